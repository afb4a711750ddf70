package com.brinedor.adlib.common;

import com.brinedor.adlib.model.AdObject;

public interface AdLoadListener {
    void onAdLoaded(AdObject ad);

    void onAdLoadFailed(AdObject ad, int errorCode, String errorMsg);
}
