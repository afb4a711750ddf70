package com.brinedor.adlib.platforms.ironsrc;

import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedInterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The one listener IronSource holds; it hands each event on to the interstitial and rewarded
 * video tasks that subscribed.
 */
public class IronSrcAdListener implements InterstitialListener, RewardedVideoListener, RewardedInterstitialListener {

    private final List<InterstitialListener> interstitialListeners = new ArrayList<>();
    private final List<RewardedVideoListener> videoListeners = new ArrayList<>();

    public synchronized void addInterstitialListener(InterstitialListener listener) {
        interstitialListeners.add(listener);
    }

    public synchronized void addRewardedVideoListener(RewardedVideoListener listener) {
        videoListeners.add(listener);
    }

    private synchronized List<InterstitialListener> interstitials() {
        return new ArrayList<>(interstitialListeners);
    }

    private synchronized List<RewardedVideoListener> videos() {
        return new ArrayList<>(videoListeners);
    }

    @Override
    public void onInterstitialAdReady() {
        for (InterstitialListener l : interstitials()) {
            l.onInterstitialAdReady();
        }
    }

    @Override
    public void onInterstitialAdLoadFailed(String error) {
        for (InterstitialListener l : interstitials()) {
            l.onInterstitialAdLoadFailed(error);
        }
    }

    @Override
    public void onInterstitialAdOpened() {
        for (InterstitialListener l : interstitials()) {
            l.onInterstitialAdOpened();
        }
    }

    @Override
    public void onInterstitialAdClicked() {
        for (InterstitialListener l : interstitials()) {
            l.onInterstitialAdClicked();
        }
    }

    @Override
    public void onInterstitialAdClosed() {
        for (InterstitialListener l : interstitials()) {
            l.onInterstitialAdClosed();
        }
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        for (RewardedVideoListener l : videos()) {
            l.onRewardedVideoAvailabilityChanged(available);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        for (RewardedVideoListener l : videos()) {
            l.onRewardedVideoAdOpened();
        }
    }

    @Override
    public void onRewardedVideoAdClicked() {
        for (RewardedVideoListener l : videos()) {
            l.onRewardedVideoAdClicked();
        }
    }

    @Override
    public void onRewardedVideoAdRewarded() {
        for (RewardedVideoListener l : videos()) {
            l.onRewardedVideoAdRewarded();
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        for (RewardedVideoListener l : videos()) {
            l.onRewardedVideoAdClosed();
        }
    }

    @Override
    public void onInterstitialAdRewarded() {
        for (RewardedVideoListener l : videos()) {
            l.onRewardedVideoAdRewarded();
        }
    }
}
