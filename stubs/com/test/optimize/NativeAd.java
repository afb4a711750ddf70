/*
 * Stand-in for the "optimize" native ad SDK (com.test.optimize): loads one plain native ad (texts
 * and a solid icon) while the device has a network, and fails without one. Callbacks run on the
 * main thread, as from an SDK.
 */
package com.test.optimize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class NativeAd {

    public interface NativeAdListener {
        void onAdLoaded();

        void onAdError(String message);

        void onAdClicked();
    }

    public interface NativeAdImageCallback {
        void run(Bitmap bitmap);
    }

    private final Context context;
    private NativeAdListener listener;
    private boolean loaded = false;

    public NativeAd(Context context) {
        this.context = context;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    listener.onAdError("no network");
                } else {
                    loaded = true;
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void getIcon(NativeAdImageCallback callback) {
        Bitmap icon = null;
        if (loaded) {
            icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            icon.eraseColor(Color.rgb(46, 125, 50));
        }
        callback.run(icon);
    }

    public String getTitle() {
        return loaded ? "Sample app" : null;
    }

    public String getDescription() {
        return loaded ? "A plain ad from the stand-in SDK" : null;
    }

    public String getCallToAction() {
        return loaded ? "Install" : null;
    }
}
