/*
 * Adapts the FGMob SDK to the shared platform-manager base. It reports whether the SDK classes
 * load and starts the SDK with the manager's context during init. makeAd turns interstitial ad
 * configs into a task and object pair that it hands to saveAdData, and interstitial is the only
 * kind it builds.
 */
package com.brinedor.adlib.platforms.fgmob;

import android.app.Activity;

import com.fgmob.ads.FGMobADs;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.platforms.APlatformManager;
import com.brinedor.adlib.platforms.AdPlatform;

import org.json.JSONObject;

import unnamed.AdLogger;
import unnamed.FgInterstitialAd;
import unnamed.InterstitialAd2;

public class FGMobPlatformManager extends APlatformManager {

    /**
     * Referencing the SDK class inside the try lets a missing SDK (for example a
     * NoClassDefFoundError) be caught as a Throwable and reported as false instead of crashing the
     * caller.
     */
    @Override
    public boolean isSdkValid() {
        boolean result = true;
        try {
            Class.forName(FGMobADs.class.getName());

        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.fgmob;
    }

    @Override
    public void init(InitOptions initOptions) {
        // Runs the base setup before the SDK is started with getContext().
        super.init(initOptions);
        AdLogger.logInfo("FGMob广告sdk版本：" + FGMobADs.getVersionName());
        FGMobADs.init(getContext());
    }

    @Override
    public void makeAd(JSONObject jsonObject, AdKind kind, String kindName) {
        try {
            FgInterstitialAd adTask = null;
            InterstitialAd2 adObject = null;
            // Any kindName other than "interstitial" makes valueOf throw, and so does a null one.
            // The catch below prints the error, so that config is skipped and nothing is saved.
            FGMobAdKind adKind = FGMobAdKind.valueOf(kindName);
            switch (adKind) {
                case interstitial:
                    adObject = new InterstitialAd2(this, jsonObject, "fgmob_interstitial_");
                    adTask = new FgInterstitialAd(adObject);
                    break;
            }

            saveAdData(adTask, adObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed(Activity activity) {
        return super.onBackPressed(activity);
    }

    enum FGMobAdKind {
        interstitial,
    }
}
