/*
 * Stand-in for the IronSource SDK (com.ironsource): rewarded video callbacks.
 */
package com.ironsource.mediationsdk.sdk;

public interface RewardedVideoListener {
    void onRewardedVideoAvailabilityChanged(boolean available);

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClicked();

    void onRewardedVideoAdRewarded();

    void onRewardedVideoAdClosed();
}
