/*
 * Bridges the ironSource SDK to the platform-manager base. init reads the app key and registers
 * one shared static listener for rewarded video, interstitial and rewarded interstitial callbacks.
 * IronSource.init runs in the first onCreate with that activity. makeAd calls made before any
 * activity is set are deferred, and doMakeAdWhenActivityCreate follows the init. onResume and
 * onPause forward the activity lifecycle to IronSource.
 */
package com.brinedor.adlib.platforms.ironsrc;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.utils.IronSourceUtils;

import org.json.JSONObject;

import unnamed.AdDataCache;
import unnamed.AdLoadTask;
import unnamed.AdLogger;
import unnamed.InterstitialAd2;
import unnamed.IronSrcInterstitialAd;
import unnamed.IronSrcRewardAd;
import unnamed.VideoAdObject;

public class IronSrcPlatformManager extends APlatformManager {

    public static final String KEY_APP_KEY = "IronSource_appKey";
    private String appKey;
    private boolean isInited = false;
    /**
     * Static, so a single listener is kept across all manager instances. It is created lazily by
     * getIronSrcAdListener.
     */
    private static IronSrcAdListener ironSrcAdListener = null;

    @Override
    public boolean isSdkValid() {
        boolean result = true;
        try {
            Class.forName(IronSource.class.getName());

        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * If the constructor throws, the error is printed and null is returned. The field stays null,
     * so the next call tries to construct it again.
     */
    public static IronSrcAdListener getIronSrcAdListener() {
        if(ironSrcAdListener == null){
            try{
                ironSrcAdListener = new IronSrcAdListener();
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }

        return ironSrcAdListener;
    }

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.iron_source;
    }

    @Override
    public void init(InitOptions initOptions) {
        super.init(initOptions);

        try {
            AdLogger.logInfo("IronSource广告sdk版本：" + IronSourceUtils.getSDKVersion());
        }catch (Throwable throwable){

        }

        AdDataCache adDataCache = AdDataCache.getInstance(initOptions.getContext());
        Bundle bundle = adDataCache.getPlatformBundle(getAdPlatform());
        // The cached bundle is used only when it holds the app key; otherwise the InitOptions
        // config is tried. appKey stays null if neither has it, and that later skips
        // IronSource.init.
        if(bundle == null || !bundle.containsKey(KEY_APP_KEY)) {
            bundle = initOptions.getPlatformConfig(getAdPlatform());
        }
        if(bundle != null && bundle.containsKey(KEY_APP_KEY)){
            appKey = bundle.getString(KEY_APP_KEY);
        }

        // The same listener instance is registered for all three callback types, so it receives
        // every one of them.
        IronSource.setRewardedVideoListener(getIronSrcAdListener());
        IronSource.setInterstitialListener(getIronSrcAdListener());
        IronSource.setRewardedInterstitialListener(getIronSrcAdListener());

    }

    @Override
    public void makeAd(JSONObject jsonObject, AdKind kind, String kindName) {
        try {
            AdLoadTask adTask = null;
            AdObject adObject = null;
            // Without an app key, ads are built immediately even with no activity; with one, they
            // wait for onCreate.
            if(appKey != null && getActivity() == null){
                delayMakeAdToActivityCreate(jsonObject);
            }else {
                Log.i("adlib", "IronSrc make ad object");
                ISAdKind adKind = ISAdKind.valueOf(kindName);
                switch (adKind) {
                    case interstitial:
                        adObject = new InterstitialAd2(this, jsonObject, "ironsrc_interstitial_");
                        adTask = new IronSrcInterstitialAd(adObject);
                        break;
                    case reward_video:
                        adObject = new VideoAdObject(this, jsonObject, "ironsrc_reward_video_");
                        adTask = new IronSrcRewardAd(adObject);
                        break;
                }

                saveAdData(adTask, adObject);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        setActivity(activity);
        Log.i("adlib", "IronSrc onCreate");
        if(!isInited) {

            Log.i("adlib", "IronSrc start init");

            // When appKey is null the SDK is never initialised, yet isInited is still set below,
            // so later onCreate calls do not retry.
            if (appKey != null) {
                // Client-side callbacks are enabled and the cached user id is set before
                // IronSource.init is called.
                SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
                IronSource.setUserId(AdDataCache.getInstance(activity).getUserId());

                IronSource.init(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);
                // Checks the SDK and adapter integration for this activity and logs what it finds.
                IntegrationHelper.validateIntegration(activity);

                Log.i("adlib", "IronSrc init over");

            }

            isInited = true;
            // Runs whether or not an app key was present; requests are deferred only when a key
            // exists.
            doMakeAdWhenActivityCreate();
        }
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);

        // Of the lifecycle hooks, only onResume and onPause add SDK calls. The others just
        // delegate to the base class.
        IronSource.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        IronSource.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }

    @Override
    public boolean onBackPressed(Activity activity) {
        return super.onBackPressed(activity);
    }

    public enum ISAdKind {
        interstitial,
        reward_video,

    }


}
