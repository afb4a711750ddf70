package com.brinedor.adlib.ui.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.brinedor.adlib.nativead.NativeAdProxy;

/**
 * A view that shows one native ad.
 */
public abstract class BaseNativeAdView extends FrameLayout {

    public BaseNativeAdView(Context context) {
        super(context);
    }

    public abstract void displayNativeAd(NativeAdProxy ad);
}
