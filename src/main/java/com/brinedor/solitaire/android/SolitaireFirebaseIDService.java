/*
 * Receives Firebase instance-ID token refreshes, logs the new token, passes it to
 * sendRegistrationToServer, and hands it to AppsFlyer as the uninstall-tracking token.
 */
package com.brinedor.solitaire.android;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class SolitaireFirebaseIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FirebaseIDService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.i(TAG, "onTokenRefresh: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
        // A null token is logged and passed on above but never sent to AppsFlyer.
        if (refreshedToken != null) {
            AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), refreshedToken);
        }
    }

    private void sendRegistrationToServer(String refreshedToken) {
    }
}
