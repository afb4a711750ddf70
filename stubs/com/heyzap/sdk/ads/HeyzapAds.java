/*
 * Stand-in for the Heyzap ad SDK (com.heyzap), which is not served: only the members the ad
 * library calls. Its ads are plain dialogs (see AdUnit).
 */
package com.heyzap.sdk.ads;

import android.app.Activity;

public class HeyzapAds {

    public interface NetworkCallbackListener {
        void onNetworkCallback(String tag, String message);
    }

    public interface OnStatusListener {
        void onShow(String tag);

        void onClick(String tag);

        void onHide(String tag);

        void onFailedToShow(String tag);

        void onAvailable(String tag);

        void onFailedToFetch(String tag);

        void onAudioStarted();

        void onAudioFinished();
    }

    public interface OnIncentiveResultListener {
        void onComplete(String tag);

        void onIncomplete(String tag);
    }

    static NetworkCallbackListener networkListener;

    public static String getVersion() {
        return "stand-in";
    }

    public static void setNetworkCallbackListener(NetworkCallbackListener listener) {
        networkListener = listener;
    }

    public static void start(String publisherId, Activity activity, int flags) {
        if (networkListener != null) {
            networkListener.onNetworkCallback("start", "publisher " + publisherId);
        }
    }

    /**
     * Closes the ad on screen, if any; true when it did.
     */
    public static boolean onBackPressed() {
        return AdUnit.dismissShowing();
    }
}
