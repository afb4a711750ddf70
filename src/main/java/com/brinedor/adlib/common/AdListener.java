package com.brinedor.adlib.common;

import com.brinedor.adlib.platforms.AdPlatform;

public interface AdListener {
    void onAdLoaded(AdPlatform platform, AdKind adKind, String location);

    void onAdLoadFailed(AdPlatform platform, AdKind adKind, String location, int errorCode, String errorMsg);

    void onAdDisplayed(AdPlatform platform, AdKind adKind, String location);

    void onAdClicked(AdPlatform platform, AdKind adKind, String location);

    void onAdClosed(AdPlatform platform, AdKind adKind, String location);
}
