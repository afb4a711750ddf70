/*
 * A game list cell that shows one game's wide promo image from GameConfig.getIconRec. The
 * constructor binds the views and hides them. It marks the holder initialized only if every one of
 * those steps succeeds. bindData stores the config and, when the holder is initialized, loads the
 * image with Picasso and shows the views again. A tap opens the stored config's URL through
 * AppHelper.openMarketPage, using the image view's context.
 */
package com.brinedor.chargeprotection.charing;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brinedor.chargeprotection.ChargeLockUtil;
import com.brinedor.chargeprotection.R;
import com.brinedor.chargeprotection.charing.games.base.GameConfig;
import com.brinedor.chargeprotection.charing.games.holder.AbsWeatherItemHolder;

import com.squareup.picasso.Picasso;

import unnamed.AppHelper;

/**
 * Game list cell that shows a promo image. Tapping it opens the bound game's URL through
 * AppHelper.openMarketPage.
 */
public class MarketHolderForGameList extends AbsWeatherItemHolder {

    /**
     * Stays false if binding, hiding or the listener setup throws, and bindData then loads no
     * image.
     */
    private boolean isInitialized = false;

    ImageView imageView;
    private GameConfig config;

    public MarketHolderForGameList(View view) {
        super(view);
        // Looked up before ButterKnife.bind, so the field is set even when binding later fails.
        imageView = (ImageView) view.findViewById(R.id.img);
        try {
            ButterKnife.bind(this, view);
            hindViews();
            isInitialized = true;
            imageView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before any bindData call the config is null, so the tap does nothing.
                    if (config!=null){
                        AppHelper.openMarketPage(getContextView().getContext(), config.getUrl(), false, true);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void bindData(GameConfig adConfig) {
        // The config is stored even when the holder is not initialized, but then no image is
        // loaded and the views are not shown.
        this.config = adConfig;
        if (isInitialized) {
            try {
                // Uses the application context, so the request does not hold on to an activity.
                // Picasso failures are caught, and showViews still runs afterwards.
                Picasso.with(ChargeLockUtil.getApplication())
                        .load(adConfig.getIconRec())
                        .placeholder(R.color.transparent_black_20)
                        .fit()
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            showViews();
        }
    }

    @Override
    protected void onAttached() {
        super.onAttached();
    }

    public View getContextView() {
        return imageView;
    }

    @Override
    public void onDestory() {

    }

}
