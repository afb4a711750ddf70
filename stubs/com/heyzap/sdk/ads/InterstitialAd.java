/*
 * Stand-in for the Heyzap ad SDK (com.heyzap): interstitials, plain ads (see AdUnit).
 */
package com.heyzap.sdk.ads;

import android.app.Activity;

public class InterstitialAd {
    private static final AdUnit unit = new AdUnit();

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        unit.setStatusListener(listener);
    }

    public static void fetch(String tag) {
        unit.fetch(tag);
    }

    public static boolean isAvailable(String tag) {
        return unit.isAvailable(tag);
    }

    public static void display(Activity activity, String tag) {
        unit.display(activity, tag);
    }
}
