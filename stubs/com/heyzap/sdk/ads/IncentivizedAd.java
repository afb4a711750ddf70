/*
 * Stand-in for the Heyzap ad SDK (com.heyzap): rewarded ads, plain ads (see AdUnit) that count as
 * watched when closed, and as skipped when a back press closed them.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;

public class IncentivizedAd {
    private static final AdUnit unit = new AdUnit();

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        unit.setStatusListener(listener);
    }

    public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener listener) {
        unit.resultListener = listener;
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
