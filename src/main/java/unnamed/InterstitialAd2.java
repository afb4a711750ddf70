/*
 * An interstitial AdObject that, when it can show and is loaded, asks its InterstitialTask to
 * display it, either at once or after the configured delay, and marks it shown on success.
 */
package unnamed;

import android.content.Context;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.PlatformManager;

import org.json.JSONObject;

public class InterstitialAd2 extends AdObject {

    public InterstitialAd2(PlatformManager platformManager, JSONObject jsonObject, String location) {
        super(platformManager, jsonObject, location);
    }

    @Override
    public boolean isCanShow() {
        if (isDisplaying()) {
            return false;
        }

        return super.isCanShow();
    }

    @Override
    protected boolean isAvailable() {
        if (isDisplaying()) {
            return false;
        }

        return super.isAvailable();
    }

    public boolean showInterstitial(final Context context) {

        boolean ret = false;

        if (isCanShow() && isLoaded()) {
            // With a delay the show is posted and true is returned at once, before the outcome is
            // known; a later failure is only logged.
            if (getDelay() > 0) {
                AdEventDispatcher.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (doShow(context)) {
                            markShown();
                        } else {
                            log("展示失败");
                        }
                    }
                }, getDelay());
                ret = true;
            } else {
                ret = doShow(context);
                if (ret) {
                    markShown();
                } else {
                    log("展示失败");
                }
            }
        }

        return ret;
    }

    protected boolean doShow(Context context) {
        boolean ret = false;

        try {
            InterstitialTask interstitialTask = (InterstitialTask) getTask();
            if (needsReload()) {
                //需要重新加载时先重新加载，不展示
                interstitialTask.scheduleReload();
            } else {
                ret = interstitialTask.showAd(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays false when a reload is pending, the task refuses, or an exception is caught.
        return ret;
    }
}
