/*
 * Bridges the Heyzap SDK to the platform-manager base in two phases. init reads the publisher id
 * and creates the listener delegates, while HeyzapAds.start only runs in the first onCreate, which
 * supplies an activity. makeAd calls that arrive before an activity is set go to
 * delayMakeAdToActivityCreate, and doMakeAdWhenActivityCreate is called once the SDK is started.
 * The delegates made in init are shared by the SDK status listeners and by every ad task built, so
 * onCreate relies on init having run first.
 */
package com.brinedor.adlib.platforms.heyzap;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;
import com.heyzap.internal.Logger;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;

import org.json.JSONObject;

import unnamed.AdDataCache;
import unnamed.AdLoadTask;
import unnamed.AdLogger;
import unnamed.HeyzapInterstitialAd;
import unnamed.HeyzapListenerDelegate;
import unnamed.HeyzapRewardAd;
import unnamed.HeyzapRewardListenerDelegate;
import unnamed.InterstitialAd2;
import unnamed.VideoAdObject;

public class HeyzapPlatformManager extends APlatformManager {

    public static final String KEY_PUBLISHER_ID = "Heyzap_PublisherID";
    private String publisherId = null;
    /**
     * Makes onCreate start the SDK and register listeners only once, however many activities are
     * created.
     */
    private boolean isInited = false;
    private HeyzapListenerDelegate adListenerDelegate = null;
    private HeyzapRewardListenerDelegate rewardAdListenerDelegate = null;

    @Override
    public boolean isSdkValid() {
        boolean result = true;
        try {
            Class.forName(HeyzapAds.class.getName());

        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.heyzap;
    }

    @Override
    public void init(InitOptions initOptions) {
        super.init(initOptions);

        // The version lookup is wrapped on its own so that a failing SDK call only skips this log
        // line and init carries on.
        try {
            AdLogger.logInfo("Heyzap广告sdk版本：" + HeyzapAds.getVersion());
        } catch (Throwable throwable){

        }

        AdDataCache adDataCache = AdDataCache.getInstance(initOptions.getContext());
        Bundle bundle = adDataCache.getPlatformBundle(getAdPlatform());
        // The cached bundle is used only when it contains the publisher id; otherwise the
        // InitOptions config is tried. publisherId stays null if neither source has it.
        if(bundle == null || !bundle.containsKey(KEY_PUBLISHER_ID)) {
            bundle = initOptions.getPlatformConfig(getAdPlatform());
        }
        if(bundle != null && bundle.containsKey(KEY_PUBLISHER_ID)){
            publisherId = bundle.getString(KEY_PUBLISHER_ID);
        }

        // Logs the SDK's network callbacks
        HeyzapAds.setNetworkCallbackListener(new HeyzapAds.NetworkCallbackListener() {
            @Override
            public void onNetworkCallback(String tag, String message) {
                AdLogger.log("Heyzap Detail -- " + tag + " " + message);
            }
        });

        rewardAdListenerDelegate = new HeyzapRewardListenerDelegate();
        adListenerDelegate = new HeyzapListenerDelegate();

        // Set to true to output debug logging
        Logger.setDebugLogging(true);
    }

    @Override
    public void makeAd(JSONObject jsonObject, AdKind kind, String kindName) {
        try {
            AdLoadTask adTask = null;
            AdObject adObject = null;
            // Deferral happens only when a publisher id is known and no activity is set. With a
            // null publisherId, ads are built at once even without an activity.
            if(publisherId != null && getActivity() == null){
                delayMakeAdToActivityCreate(jsonObject);
            }else {
                HeyzapAdKind adKind = HeyzapAdKind.valueOf(kindName);
                switch (adKind) {
                    case interstitial:
                        adObject = new InterstitialAd2(this, jsonObject, "heyzap_interstitial_");
                        adTask = new HeyzapInterstitialAd(adObject, adListenerDelegate);
                        break;
                    case reward_video:
                        adObject = new VideoAdObject(this, jsonObject, "heyzap_reward_video_");
                        adTask = new HeyzapRewardAd(adObject, rewardAdListenerDelegate);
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
        Log.i("AdlibDev","onCreate: ");
        setActivity(activity);
        if(!isInited) {
            Log.i("AdlibDev", "onCreate: HeyzapAds.start " + publisherId);
            // This branch does not check publisherId, so start can receive null here.
            HeyzapAds.start(publisherId, activity, 1);
            IncentivizedAd.setOnIncentiveResultListener(rewardAdListenerDelegate);
            IncentivizedAd.setOnStatusListener(rewardAdListenerDelegate);

            InterstitialAd.setOnStatusListener(this.adListenerDelegate);

            isInited = true;

            // Runs only after the SDK is started and the listeners are registered, so deferred ads
            // are built against a started SDK.
            doMakeAdWhenActivityCreate();
        }

    }

    @Override
    public boolean onBackPressed(Activity activity) {
        return HeyzapAds.onBackPressed();
    }

    public enum HeyzapAdKind {
        interstitial,
        reward_video,
    }


}
