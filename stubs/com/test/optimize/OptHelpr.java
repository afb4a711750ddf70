/*
 * Stand-in for the "optimize" native ad SDK (com.test.optimize), which is not served: only the
 * members the ad library calls.
 */
package com.test.optimize;

import android.content.Context;

public class OptHelpr {
    public static final String VERSION = "stand-in";

    private static String appId;

    public interface EventListener {
    }

    public static void init(Context context, String id, String token, EventListener listener) {
        appId = id;
    }

    public static void initWhenAppUsed(Context context) {
    }
}
