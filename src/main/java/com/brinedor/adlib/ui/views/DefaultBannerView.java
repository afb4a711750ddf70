/*
 * Default native banner: inflates a fixed layout into itself and fills title, body, action and
 * icon from a NativeAdProxy. It then registers the whole banner for interaction.
 */
package com.brinedor.adlib.ui.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.adlib.R;
import com.brinedor.adlib.nativead.NativeAdProxy;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DefaultBannerView extends BaseNativeBannerView {

    private ImageView adIconView;
    private TextView adTitleView;
    private TextView adContentView;
    private TextView adActionView;

    public DefaultBannerView(@NonNull Context context) {
        super(context);
        // Inflating in the constructor means the four views exist before displayNativeAd uses them
        // without null checks.
        LayoutInflater.from(context).inflate(R.layout.def_banner_ad_layout, this);
        adIconView = this.findViewById(R.id.banner_ad_icon);
        adTitleView = this.findViewById(R.id.banner_ad_title);
        adContentView = this.findViewById(R.id.banner_ad_content);
        adActionView = this.findViewById(R.id.banner_ad_action);
    }

    @Override
    public void displayNativeAd(NativeAdProxy ad) {
        adTitleView.setText(ad.getAdTitle());
        adContentView.setText(ad.getAdBody());
        adActionView.setText(ad.getAdAction());
        // A drawable is used before a URL. A null or empty URL leaves the icon as inflated.
        // Otherwise the icon loads with memory and disk caching, with default_ad_image while
        // loading and on failure.
        if(ad.getAdIconDrawable() != null){
            adIconView.setImageDrawable(ad.getAdIconDrawable());
        } else if(!TextUtils.isEmpty(ad.getAdIconUrl())){
            ImageLoader.getInstance().displayImage(ad.getAdIconUrl(), adIconView,
                    new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.default_ad_image)
                            .cacheOnDisk(true).showImageOnLoading(R.drawable.default_ad_image).build());
        }
        // The banner as a whole is registered, unlike the per-view click areas used by
        // DefaultNativeAdView.
        ad.registerViewForInteraction(this);
    }
}
