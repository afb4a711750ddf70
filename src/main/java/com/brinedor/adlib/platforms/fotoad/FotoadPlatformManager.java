/*
 * Connects the Foto ad SDK (OptHelpr) to the platform-manager base. init checks nothing itself but
 * reads an app id and token from cached platform data, or failing that from the init options, and
 * initialises the SDK with them. makeAd builds native, banner-native or interstitial-native ad
 * objects, and each one is wrapped in an OptimizeNativeAd task and saved. onCreate then calls
 * initWhenAppUsed with the activity's application context.
 */
package com.brinedor.adlib.platforms.fotoad;

import android.app.Activity;
import android.os.Bundle;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.platforms.altamob.AltamobInterstitialAdActivity;
import com.test.optimize.OptHelpr;

import org.json.JSONObject;

import unnamed.AdDataCache;
import unnamed.AdLogger;
import unnamed.NativeAdObject;
import unnamed.NativeBannerAd;
import unnamed.NativeInterstitialAd;
import unnamed.OptimizeNativeAd;

public class FotoadPlatformManager extends APlatformManager {
    /**
     * Bundle key for the id passed to OptHelpr.init. Whether this key is present in the cached
     * bundle decides if the cache is used at all.
     */
    public static final String KEY_APP_ID = "addId";
    public static final String KEY_APP_TOKEN = "addToken";

    @Override
    public boolean isSdkValid() {
        boolean result = true;
        try {
            Class.forName(OptHelpr.class.getName());

        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.fotoad;
    }

    @Override
    public void init(InitOptions initOptions) {
        super.init(initOptions);

        AdLogger.logFieldValue("Foto广告sdk版本：", OptHelpr.class, "VERSION");

        AdDataCache adDataCache = AdDataCache.getInstance(initOptions.getContext());
        Bundle bundle = adDataCache.getPlatformBundle(getAdPlatform());
        // The cached bundle wins only when it holds KEY_APP_ID; otherwise the InitOptions config
        // is used. If that is null too, the SDK is never initialised. The token key is not
        // checked, so it may be passed as null.
        if (bundle == null || !bundle.containsKey(KEY_APP_ID)) {
            bundle = initOptions.getPlatformConfig(getAdPlatform());
        }
        if (bundle != null) {
            String appId = bundle.getString(KEY_APP_ID);
            String appToken = bundle.getString(KEY_APP_TOKEN);

            OptHelpr.init(initOptions.getContext(), appId, appToken, new NoOpEventListener() );
        }
    }

    @Override
    public void makeAd(JSONObject jsonObject, AdKind kind, String kindName) {
        try {
            OptimizeNativeAd adTask = null;
            AdObject adObject = null;
            // An unknown or null kindName throws out of valueOf and is caught below, so no ad data
            // is saved for that config.
            FotoAdKind adKind = FotoAdKind.valueOf(kindName);
            switch (adKind) {
                case native_ad:
                    adObject = new NativeAdObject(this, jsonObject, "foto_native_");
                    adTask = new OptimizeNativeAd(adObject);
                    break;
                case banner_native:
                    adObject = new NativeBannerAd(this, jsonObject, "foto_banner_native_");
                    adTask = new OptimizeNativeAd(adObject);
                    break;
                case interstitial_native:
                    // Besides the config and key prefix, the Altamob interstitial activity class
                    // is passed in for this ad object.
                    adObject = new NativeInterstitialAd(this, jsonObject, "foto_interstitial_native_", AltamobInterstitialAdActivity.class);
                    adTask = new OptimizeNativeAd(adObject);
                    break;
            }

            saveAdData(adTask, adObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        OptHelpr.initWhenAppUsed(activity.getApplicationContext());

    }

    class NoOpEventListener implements OptHelpr.EventListener {
    }

    enum FotoAdKind {
        native_ad,
        banner_native,
        interstitial_native,
    }

}
