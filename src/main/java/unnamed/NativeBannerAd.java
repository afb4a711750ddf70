/*
 * A banner that binds a native ad obtained from its AbstractNativeAd task to a
 * BaseNativeBannerView instead of asking the task for a view. The view class comes from a weighted
 * random pick in the native_banner_view extension, else the per-platform class cached in
 * AdDataCache, else createFallbackBannerView, else DefaultBannerView. The displayed flag, set when
 * a view is built and cleared by hide, replaces the inherited display state. An optional timer
 * rebinds a fresh native ad into the same view.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.PlatformManager;
import com.brinedor.adlib.ui.views.BaseNativeBannerView;
import com.brinedor.adlib.ui.views.DefaultBannerView;

import java.lang.reflect.Constructor;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeBannerAd extends BannerAd {

    private BaseNativeBannerView nativeBannerView = null;
    private boolean displayed = false;
    private Timer timer = null;

    public NativeBannerAd(PlatformManager platformManager, JSONObject jsonObject, String location) {
        super(platformManager, jsonObject, location);
    }

    @Override
    public boolean isDisplaying() {
        return displayed;
    }

    @Override
    protected View getBannerView() {

        NativeAdProxy ad = requestNativeAd();
        if (ad == null) {
            return null;
        }

        try {
            Class<? extends BaseNativeBannerView> clazz = pickBannerViewClass();
            if (clazz == null) {
                // Used when the extension names no class or the pick fails.
                clazz = AdDataCache.getInstance(getContext()).getNativeBannerView(this.getPlatform());
            }
            if (clazz != null) {
                // Each candidate class needs a public constructor taking only a Context.
                Constructor<? extends BaseNativeBannerView> ctor = clazz.getConstructor(Context.class);
                nativeBannerView = ctor.newInstance(getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (nativeBannerView == null) {
            nativeBannerView = createFallbackBannerView();
        }

        if (nativeBannerView == null) {
            nativeBannerView = new DefaultBannerView(getContext());
        }
        nativeBannerView.setNativeAd(ad);
        displayed = true;

        scheduleAutoRefresh();

        return nativeBannerView;
    }

    @Override
    public void hide() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // The view is destroyed before super.hide, which cancels the replace timer and notifies
        // the task.
        if (nativeBannerView != null) {
            nativeBannerView.destroy();
            nativeBannerView = null;
        }
        super.hide();

        displayed = false;
    }


    /**
     * 创建默认的Banner View
     *
     * @return
     */
    protected BaseNativeBannerView createFallbackBannerView() {
        // Returns null here, which sends getBannerView on to DefaultBannerView; subclasses can
        // supply their own view.
        return null;
    }

    private NativeAdProxy requestNativeAd() {
        NativeAdProxy proxy = null;
        try {
            AbstractNativeAd nativeAdManager = (AbstractNativeAd) getTask();
            // A pending reload resets the task's display state and returns null, so no view is
            // made this time.
            if (needsReload()) {
                //let it reset
                nativeAdManager.resetDisplay();
            } else {
                proxy = nativeAdManager.beginShow(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return proxy;
    }

    private void scheduleAutoRefresh() {
        boolean refresh = false;
        // Default refresh period of 60000 ms, used unless the extension supplies one.
        long interval = 60000;
        if (getExtensionJson() != null) {
            try {
                JSONObject jsonObject = getExtensionJson().getJSONObject("native_banner");
                if (jsonObject != null) {
                    // If auto_refresh is true but period is missing, getLong throws after refresh
                    // is already set, so refreshing runs at the 60000 ms default.
                    refresh = jsonObject.getBoolean("auto_refresh");
                    interval = jsonObject.getLong("period");
                }
            } catch (Exception ignored) {
            }
        }
        if (refresh) {
            log("banner广告开始自动刷新");
            // The timer thread is named after the location.
            timer = new Timer(this.getLocation());
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    AdEventDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NativeAdProxy ad = requestNativeAd();
                            // Needs both a new ad and a live view; after hide the view is null and
                            // a tick changes nothing.
                            if (ad != null && nativeBannerView != null) {
                                nativeBannerView.destroy();
                                nativeBannerView.setNativeAd(ad);
                                log("banner广告刷新");
                            }
                        }
                    });
                }
            }, interval, interval);
        }
    }

    private Class<? extends BaseNativeBannerView> pickBannerViewClass() {

        Class<? extends BaseNativeBannerView> clazz = null;

        JSONObject extension = getExtensionJson();
        if (extension != null) {
            try {
                JSONArray array = getExtensionJson().getJSONArray("native_banner_view");
                double s = 0;
                // Weighted pick: with probabilities 0.3 and 0.5 and r = 0.6, the sums are 0.3 then
                // 0.8, so the second entry wins; an r at or above the total picks nothing.
                double r = Math.random();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    s += obj.getDouble("probability");
                    if (r < s) {
                        try {
                            Class<?> found = Class.forName(obj.getString("class_name"));
                            // The first winning entry ends the search even when its class is
                            // missing or of the wrong type, which leaves null.
                            if (BaseNativeBannerView.class.isAssignableFrom(found)) {
                                clazz = (Class<? extends BaseNativeBannerView>) found;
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
