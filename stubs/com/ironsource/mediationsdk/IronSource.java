/*
 * Stand-in for the IronSource SDK (com.ironsource), which is not served: only the members the ad
 * library calls. One interstitial for the app, loaded on request; a rewarded video is available
 * once init asked for it. Showing opens a plain dialog on the resumed activity, whose button is
 * the ad's click. Callbacks run on the main thread, as from an SDK.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedInterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;

public class IronSource {

    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL,
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener videoListener;
    private static Activity activity;
    private static String userId;
    private static boolean interstitialReady = false;
    private static boolean videoAvailable = false;

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        videoListener = listener;
    }

    public static void setRewardedInterstitialListener(RewardedInterstitialListener listener) {
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void init(Activity act, String appKey, AD_UNIT... units) {
        activity = act;
        if (Arrays.asList(units).contains(AD_UNIT.REWARDED_VIDEO)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    videoAvailable = true;
                    videoListener.onRewardedVideoAvailabilityChanged(true);
                }
            });
        }
    }

    public static void onResume(Activity act) {
        activity = act;
    }

    public static void onPause(Activity act) {
    }

    public static void loadInterstitial() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                interstitialReady = true;
                interstitialListener.onInterstitialAdReady();
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady && activity != null;
    }

    public static void showInterstitial() {
        if (isInterstitialReady()) {
            interstitialReady = false;
            showPlainAd(new Runnable() {
                @Override
                public void run() {
                    interstitialListener.onInterstitialAdClicked();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    interstitialListener.onInterstitialAdClosed();
                }
            });
            interstitialListener.onInterstitialAdOpened();
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return videoAvailable && activity != null;
    }

    public static void showRewardedVideo() {
        if (isRewardedVideoAvailable()) {
            showPlainAd(new Runnable() {
                @Override
                public void run() {
                    videoListener.onRewardedVideoAdClicked();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    videoListener.onRewardedVideoAdRewarded();
                    videoListener.onRewardedVideoAdClosed();
                }
            });
            videoListener.onRewardedVideoAdOpened();
        }
    }

    private static void showPlainAd(final Runnable onClick, final Runnable onClose) {
        new AlertDialog.Builder(activity).setMessage("Ad")
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClick.run();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onClose.run();
                    }
                }).show();
    }
}
