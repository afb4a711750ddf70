/*
 * Stand-in for the FGMob ad SDK (com.fgmob.ads): the interstitial's callbacks.
 */
package com.fgmob.ads.interstitial;

public interface InterstitialAdListener {
    void onAdLoaded(InterstitialAdInfo adInfo);

    void onAdLoadError(String errorMessage);

    void onAdDisplay(InterstitialAdInfo adInfo);

    void onAdClick(InterstitialAdInfo adInfo);

    void onInterstitialAdImpression(InterstitialAdInfo adInfo);

    void onAdDismissed(InterstitialAdInfo adInfo);
}
