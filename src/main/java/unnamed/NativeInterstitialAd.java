/*
 * An interstitial that shows a native ad from its AbstractNativeAd task inside an activity and
 * listens for that activity's display and dismissal. The activity class is chosen by a weighted
 * random pick from the interstitial_activity extension, then by the per-platform class cached in
 * AdDataCache, then by the class given to the constructor. Dismissal resets the task's display
 * state.
 */
package unnamed;

import android.content.Context;

import com.brinedor.adlib.common.NativeInterstitialAdDisplayListener;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.PlatformManager;
import com.brinedor.adlib.ui.BaseInterstitialActivity;
import com.brinedor.adlib.ui.InterstitialAdActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeInterstitialAd extends InterstitialAd2 implements NativeInterstitialAdDisplayListener {

    /**
     * Last-choice activity class, used when neither the extension nor the cache names one.
     */
    Class<? extends BaseInterstitialActivity> activityClass;

    public NativeInterstitialAd(PlatformManager platformManager, JSONObject jsonObject, String location, Class<? extends BaseInterstitialActivity> activityClass) {
        super(platformManager, jsonObject, location);
        this.activityClass = activityClass;
    }

    protected NativeAdProxy requestAdProxy() {
        NativeAdProxy proxy = null;
        try {
            AbstractNativeAd nativeAdManager = (AbstractNativeAd) getTask();
            // Unlike InterstitialAd2.doShow, this path resets the task's display state instead of
            // scheduling a reload, and shows nothing.
            if (needsReload()) {
                nativeAdManager.resetDisplay();
            } else {
                proxy = nativeAdManager.showAndReturn(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return proxy;
    }

    @Override
    public void onInterstitialDisplayed(NativeAdProxy ad) {

    }

    @Override
    public void onInterstitialDismissed(NativeAdProxy ad) {
        //当前NativeAd结束
        try {
            AbstractNativeAd nativeAdManager = (AbstractNativeAd) getTask();
            // Frees the task to hand out a native ad again.
            nativeAdManager.resetDisplay();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean doShow(Context context) {
        boolean ret = false;

        try {
            NativeAdProxy proxy = requestAdProxy();
            if (proxy != null) {
                Class<? extends BaseInterstitialActivity> clazz = pickActivityClass();
                if (clazz == null) {
                    clazz = AdDataCache.getInstance(getManager().getContext()).getNativeInterstitialActivity(this.getPlatform());
                }
                if (clazz == null) {
                    clazz = activityClass;
                }

                // This ad is passed as the display listener, so the activity reports displayed and
                // dismissed back here.
                ret = InterstitialAdActivity.show(context, clazz, proxy, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message goes into the event log and the method returns false.
            logEvent("展示异常", new AdLogger.LogParams("exception", e.getMessage()));
        }

        return ret;
    }

    private Class<? extends BaseInterstitialActivity> pickActivityClass() {

        Class<? extends BaseInterstitialActivity> clazz = null;

        JSONObject extension = getExtensionJson();
        if (extension != null) {
            try {
                JSONArray array = getExtensionJson().getJSONArray("interstitial_activity");
                double s = 0;
                // Same cumulative-probability pick as the banner view: for weights 0.5 and 0.5, r
                // = 0.7 passes 0.5 and stops at 1.0, choosing the second class.
                double r = Math.random();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    s += obj.getDouble("probability");
                    if (r < s) {
                        try {
                            Class<?> found = Class.forName(obj.getString("class_name"));
                            if (BaseInterstitialActivity.class.isAssignableFrom(found)) {
                                clazz = (Class<? extends BaseInterstitialActivity>) found;
                            }
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            } catch (Exception ignore) {
            }
        }
        return clazz;
    }

}
