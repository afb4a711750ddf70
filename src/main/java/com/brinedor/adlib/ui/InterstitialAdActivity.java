/*
 * Binds native interstitial content to views that subclasses supply. Subclasses give a layout id
 * and getters for its title, body, action, icon, cover, click and close views. displayAdView fills
 * those views, wires click areas and the close button, and can start a pulse on the action view.
 * Because the base class calls displayAdView after every inflate, the getters are queried anew
 * each time.
 */
package com.brinedor.adlib.ui;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.adlib.R;
import com.brinedor.adlib.nativead.AdClickArea;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.utils.CommUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class InterstitialAdActivity extends BaseInterstitialActivity {

    //////////////////////////////////////////////////////////

    public abstract View adClickView();

    public abstract TextView adTitleView();

    public abstract TextView adContentView();

    public abstract TextView adActionView();

    public abstract ImageView adIconView();

    public abstract ImageView adImageView();

    public abstract View adCloseView();

    /**
     * Override to return true to pulse the action view; the pulse runs only in portrait.
     */
    public boolean isActionAnimEnable(){
        return false;
    }


    @Override
    public void displayAdView(NativeAdProxy ad, int orientation) {
        View clickView = adClickView();
        ImageView adImgView = adImageView();
        ImageView adIconView = adIconView();
        TextView adTitleView = adTitleView();
        TextView adContentView = adContentView();
        TextView adActionView = adActionView();
        // Any getter may return null. Null text and image views are skipped below.
        View adCloseView = adCloseView();
        // display ad
        if(adTitleView != null)
            adTitleView.setText(ad.getAdTitle());
        if(adContentView != null)
            adContentView.setText(ad.getAdBody());
        if(adActionView != null)
            adActionView.setText(ad.getAdAction());
        // icon
        if(adIconView != null) {
            // A drawable is used before a URL. A URL is loaded with memory caching only, showing
            // default_image while loading and on failure. With neither, the view keeps its layout
            // content.
            if(ad.getAdIconDrawable() != null){
                adIconView.setImageDrawable(ad.getAdIconDrawable());
            } else if(ad.getAdIconUrl() != null){
                ImageLoader.getInstance().displayImage(ad.getAdIconUrl(), adIconView,
                        new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.default_image).cacheOnDisk(false).showImageOnLoading(R.drawable.default_image).build());
            }
        }
        // image
        if(adImgView != null) {
            // The cover image follows the same drawable-then-URL rule as the icon.
            if(ad.getAdCoverDrawable() != null){
                adImgView.setImageDrawable(ad.getAdCoverDrawable());
            } else if(ad.getAdCoverUrl() != null){
                ImageLoader.getInstance().displayImage(ad.getAdCoverUrl(), adImgView,
                        new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.default_image).cacheOnDisk(false).showImageOnLoading(R.drawable.default_image).build());
            }
        }
        // Registers the listed views as click targets on the ad. clickView is passed without a
        // null check.
        AdClickArea.registerClickView(ad, clickView, adIconView, adTitleView, adContentView,
                adImgView, adActionView);
        // Close only finishes the activity; the dismissed callback comes from the base onDestroy.
        if(adCloseView != null)
            adCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InterstitialAdActivity.this.finish();
                }
            });
        // Needs both the opt-in and portrait orientation, so landscape never pulses.
        if(isActionAnimEnable() && orientation == Configuration.ORIENTATION_PORTRAIT){
            CommUtil.startBreathAnimation(adActionView);
        }
    }
}
