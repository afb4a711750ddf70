/*
 * A native ad view for the game detail screen, shown as a banner with title, body, icon and an
 * action button. updateLayout fills the texts and binds the icon. Only the button is registered as
 * the ad's click view. The button's attention animation is restarted on every update.
 */
package com.brinedor.chargeprotection.charing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.adloadhelper.ads.AdViewBaseLayout;
import com.brinedor.chargeprotection.R;

import unnamed.AdContent;

public class BannerAdViewInGameDetail extends AdViewBaseLayout {

    private TextView mNativeBody;

    private TextView mNativeTitle;

    private Button mBtnAdView;

    private ImageView mImgAdIcon;

    /**
     * Created on first use and then reused, so repeated updates never build a second animation.
     */
    private ScaleAnimation actionBtnAnimator;

    public BannerAdViewInGameDetail(Context context) {
        super(context);
        initView();
    }

    private void initView() {

        LayoutInflater.from(getContext()).inflate(R.layout.ad_in_game_detail_layout, this, true);
        mNativeBody = (TextView) findViewById(R.id.text_native_body);
        mNativeTitle = (TextView) findViewById(R.id.txt_adview_title_in_bigadviewtype);
        mImgAdIcon = (ImageView) findViewById(R.id.img_adview_icon);
        mBtnAdView = (Button) findViewById(R.id.btn_bander_adview);

    }


    /**
     * Fetches the animation from AdAnimatorUtil only once, then restarts it on the button each
     * time this runs.
     */
    private void setAnimator(){

        if (actionBtnAnimator == null){
            actionBtnAnimator = AdAnimatorUtil.getActionBtnAnimator();
        }

        mBtnAdView.startAnimation(actionBtnAnimator);
    }


    @Override
    public void updateLayout(AdContent ad) {
        mNativeTitle.setText(ad.getTitle());
        mNativeBody.setText(ad.getBody());
        mBtnAdView.setText(ad.getButtonText());

        // Only the button is a click target here; taps on the title, body or icon are not passed
        // to the ad.
        ad.bindClickView(mBtnAdView);
        ad.bindIcon(mImgAdIcon);

        // Started after the texts are set, so the animation plays on a button that already shows
        // the new label.
        setAnimator();
        super.updateLayout(ad);
    }
}
