/*
 * Stand-in for the Heyzap ad SDK (com.heyzap): the ads of one type. A fetched tag is available
 * until shown, and is announced to the status listener, once one is set; showing it opens a plain dialog on the activity, whose button is the ad's click.
 * A rewarded ad counts as watched when its dialog is closed, and as skipped when a back press
 * (HeyzapAds.onBackPressed) closed it.
 * Callbacks run on the main thread, as from an SDK.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

class AdUnit {
    private static Dialog showing;
    private static boolean skipped;

    private final Set<String> available = new HashSet<>();
    private final Set<String> unannounced = new HashSet<>();
    HeyzapAds.OnStatusListener statusListener;
    HeyzapAds.OnIncentiveResultListener resultListener;

    void fetch(final String tag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                available.add(tag);
                if (statusListener != null) {
                    statusListener.onAvailable(tag);
                } else {
                    unannounced.add(tag);
                }
            }
        });
    }

    void setStatusListener(HeyzapAds.OnStatusListener listener) {
        statusListener = listener;
        for (String tag : unannounced) {
            listener.onAvailable(tag);
        }
        unannounced.clear();
    }

    boolean isAvailable(String tag) {
        return available.contains(tag);
    }

    void display(Activity activity, final String tag) {
        if (!available.remove(tag)) {
            if (statusListener != null) {
                statusListener.onFailedToShow(tag);
            }
            return;
        }
        showing = new AlertDialog.Builder(activity).setMessage("Ad " + tag)
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        statusListener.onClick(tag);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showing = null;
                        if (resultListener != null && skipped) {
                            resultListener.onIncomplete(tag);
                        } else if (resultListener != null) {
                            resultListener.onComplete(tag);
                        }
                        skipped = false;
                        statusListener.onHide(tag);
                    }
                }).show();
        statusListener.onShow(tag);
    }

    static boolean dismissShowing() {
        if (showing == null) {
            return false;
        }
        skipped = true;
        showing.dismiss();
        return true;
    }
}
