/*
 * Stand-in for the IronSource SDK (com.ironsource): the integration check, which logs.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IronSource", "integration: stand-in SDK in " + activity.getClass().getName());
    }
}
