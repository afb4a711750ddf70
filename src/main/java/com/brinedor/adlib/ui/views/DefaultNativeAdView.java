/*
 * Default native ad card: init inflates def_native_ad_layout into this view and looks up the icon,
 * title, body, action and cover views. displayNativeAd fills them from a NativeAdProxy and
 * registers them as click areas. The views are found once at construction, so each displayNativeAd
 * call reuses them.
 */
package com.brinedor.adlib.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.adlib.R;
import com.brinedor.adlib.nativead.AdClickArea;
import com.brinedor.adlib.nativead.NativeAdProxy;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DefaultNativeAdView extends BaseNativeAdView {

    private CircleImageView adIconView = null;
    private TextView adTitleView = null;
    private TextView adContentView = null;
    private TextView adActionView = null;
    private ImageView adImageView = null;

    public DefaultNativeAdView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.def_native_ad_layout, this);
        // The cast requires the layout's icon to be a CircleImageView; any other type throws
        // ClassCastException here.
        adIconView = (CircleImageView) findViewById(R.id.home_fm_ad_icon);
        adTitleView = findViewById(R.id.home_fm_ad_title);
        adContentView = findViewById(R.id.home_fm_ad_content);
        adActionView = findViewById(R.id.home_fm_ad_action);
        adImageView = findViewById(R.id.home_fm_ad_image);
    }

    @Override
    public void displayNativeAd(NativeAdProxy ad) {
        // Text views are used without null checks, so the layout must contain all three ids.
        adTitleView.setText(ad.getAdTitle());
        adContentView.setText(ad.getAdBody());
        adActionView.setText(ad.getAdAction());
        // A drawable is used before a URL. A null or empty URL leaves the icon as inflated.
        // Otherwise it loads with memory and disk caching, showing default_ad_image while loading
        // and on failure.
        if(ad.getAdIconDrawable() != null){
            adIconView.setImageDrawable(ad.getAdIconDrawable());
        } else if(!TextUtils.isEmpty(ad.getAdIconUrl())){
            ImageLoader.getInstance().displayImage(ad.getAdIconUrl(), adIconView,
                    new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.default_ad_image)
                            .cacheOnDisk(true).showImageOnLoading(R.drawable.default_ad_image).build());
        }
        // The cover follows the same rule as the icon, with the same placeholder and caching.
        if(ad.getAdCoverDrawable() != null){
            adImageView.setImageDrawable(ad.getAdCoverDrawable());
        } else if(!TextUtils.isEmpty(ad.getAdCoverUrl())){
            ImageLoader.getInstance().displayImage(ad.getAdCoverUrl(), adImageView,
                    new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.default_ad_image)
                            .cacheOnDisk(true).showImageOnLoading(R.drawable.default_ad_image).build());
        }
        // The card itself is passed as the root, alongside the five child views.
        AdClickArea.registerClickView(ad, this, adIconView
                , adTitleView, adContentView
                , adImageView, adActionView);
    }


}
