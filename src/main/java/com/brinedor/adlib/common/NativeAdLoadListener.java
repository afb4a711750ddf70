package com.brinedor.adlib.common;

import com.brinedor.adlib.nativead.NativeAdProxy;

public interface NativeAdLoadListener {
    /**
     * Returns true when the ad was used, so it is marked shown.
     */
    boolean onLoaded(NativeAdProxy ad);

    void onFailed(int errorCode, String errorMsg);
}
