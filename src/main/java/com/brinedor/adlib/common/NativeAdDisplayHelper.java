package com.brinedor.adlib.common;

import android.content.Context;

import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.views.BaseNativeAdView;

/**
 * Supplied by the caller of showNativeAd; it receives the ready view or the failure.
 */
public interface NativeAdDisplayHelper {
    Context getContext();

    int getViewStyle(AdPlatform platform);

    void onViewPrepared(BaseNativeAdView view);

    void onFailed(int errorCode, String errorMsg);
}
