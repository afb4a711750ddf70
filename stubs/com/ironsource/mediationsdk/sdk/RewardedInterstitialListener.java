/*
 * Stand-in for the IronSource SDK (com.ironsource): the reward of a rewarded interstitial.
 */
package com.ironsource.mediationsdk.sdk;

public interface RewardedInterstitialListener {
    void onInterstitialAdRewarded();
}
