package com.brinedor.adlib.common;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import unnamed.BaseVideoAdListener;

/**
 * The per-location ad calls and the activity lifecycle the ad engine takes.
 */
public interface AdOption {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    boolean onBackPressed(Activity activity);

    boolean isReady(String location);

    void loadAd(String location);

    boolean showInterstitial(String location);

    boolean showBanner(String location);

    boolean showBanner(Context context, String location);

    boolean showBanner(ViewGroup container, String location);

    void hideBanner();

    void showNativeAd(String location, NativeAdDisplayHelper helper);

    void loadNativeAd(String location, NativeAdLoadListener listener);

    boolean showVideoAd(String location);

    boolean showRewardVideoAd(String location, BaseVideoAdListener listener);

    void showExitView(Activity activity, ExitViewListener listener);
}
