/*
 * Stand-in for the FGMob ad SDK (com.fgmob.ads), which is not served: only the members the ad
 * library calls. Its interstitials are plain ads (see interstitial.FGInterstitialAd).
 */
package com.fgmob.ads;

import android.content.Context;

public class FGMobADs {
    private static Context context;

    public static String getVersionName() {
        return "stand-in";
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
