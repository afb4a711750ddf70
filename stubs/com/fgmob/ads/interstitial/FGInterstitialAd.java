/*
 * Stand-in for the FGMob ad SDK (com.fgmob.ads): an interstitial that loads a plain ad for any
 * non-empty ad unit id. Showing it reports the display and impression, and the ad closes at once.
 * Callbacks run on the main thread, as from an SDK.
 */
package com.fgmob.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FGInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final InterstitialAdInfo info;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready = false;

    public FGInterstitialAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
        this.info = new InterstitialAdInfo(adUnitId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    listener.onAdLoadError("no ad unit id");
                } else {
                    ready = true;
                    listener.onAdLoaded(info);
                }
            }
        });
    }

    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        listener.onAdDisplay(info);
        listener.onInterstitialAdImpression(info);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed(info);
            }
        });
        return true;
    }
}
