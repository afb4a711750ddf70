package com.brinedor.adlib.nativead;

public interface NativeAdListener {
    void onAdDisplay(NativeAdProxy ad);

    void onAdClicked(NativeAdProxy ad);

    void onAdDismissed(NativeAdProxy ad);

    void onAdDestroyed(NativeAdProxy ad);
}
