package com.brinedor.adlib.common;

import com.brinedor.adlib.nativead.NativeAdProxy;

public interface NativeInterstitialAdDisplayListener {
    void onInterstitialDisplayed(NativeAdProxy ad);

    void onInterstitialDismissed(NativeAdProxy ad);
}
