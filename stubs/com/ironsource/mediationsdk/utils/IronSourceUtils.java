/*
 * Stand-in for the IronSource SDK (com.ironsource): its version.
 */
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    public static String getSDKVersion() {
        return "stand-in";
    }
}
