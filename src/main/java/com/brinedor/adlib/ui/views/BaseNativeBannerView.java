package com.brinedor.adlib.ui.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.brinedor.adlib.nativead.NativeAdProxy;

/**
 * A banner built from a native ad; it can take a new ad after destroy.
 */
public abstract class BaseNativeBannerView extends FrameLayout {

    private NativeAdProxy ad = null;

    public BaseNativeBannerView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAdProxy ad) {
        this.ad = ad;
        displayNativeAd(ad);
    }

    /**
     * Lets go of the ad shown.
     */
    public void destroy() {
        if (ad != null) {
            ad.unregisterView();
            ad.destroyAd();
            ad = null;
        }
    }

    public abstract void displayNativeAd(NativeAdProxy ad);
}
