/*
 * Stand-in for the IronSource SDK (com.ironsource), which is not served: interstitial callbacks.
 */
package com.ironsource.mediationsdk.sdk;

public interface InterstitialListener {
    void onInterstitialAdReady();

    void onInterstitialAdLoadFailed(String error);

    void onInterstitialAdOpened();

    void onInterstitialAdClicked();

    void onInterstitialAdClosed();
}
