// Stand-in for Flurry's analytics SDK (com.flurry.android): no served version has init(Context, String).
// It keeps no data and sends nothing; events go to logcat under the "FlurryAgent" tag.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void init(Context context, String apiKey) {
        Log.i(TAG, "init");
    }

    public static void setReportLocation(boolean reportLocation) {
    }

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }

    public static void logEvent(String event, Map<String, String> params) {
        Log.i(TAG, event + " " + params);
    }
}
