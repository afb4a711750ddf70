package com.brinedor.adlib.platforms;

import android.app.Activity;
import android.content.Context;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;

import org.json.JSONObject;

/**
 * One ad platform: its SDK's setup and lifecycle, and the ads it makes from config entries.
 */
public interface PlatformManager {
    AdPlatform getAdPlatform();

    boolean isSdkValid();

    void init(InitOptions options);

    Context getContext();

    Activity getActivity();

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    boolean onBackPressed(Activity activity);

    void onNetworkToAvailable();

    /**
     * Builds the ad of a config entry; kindName is the platform's own kind ("platform_ad_kind").
     */
    void makeAd(JSONObject json, AdKind kind, String kindName);
}
