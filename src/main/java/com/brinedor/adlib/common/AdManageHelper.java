/*
 * Runs the ad library at runtime. It loads the ad configuration, builds ad objects through
 * per-network platform managers, and decides whether to show an ad for a named location and which
 * pooled ad to use. initialize picks the stored or bundled JSON config and feeds it through
 * applyConfigItems: "ad" entries become pooled ads and the other keys become pacing settings in
 * the AdDataCache store, and updateOnlineConfig later merges a changed config into the live pools.
 * Each show path first runs its pacing gates, such as daily cap, global and per-location
 * intervals, skip counts and probability. It then walks the location's pool in order, shows the
 * first valid ad, and queues or loads the others. Activity lifecycle calls go out to the platform
 * managers, or are remembered and replayed by initialize when they arrive before any manager
 * exists, while ad event callbacks feed back the on-screen kind, daily counts and interval
 * timestamps that the gates read.
 */
package com.brinedor.adlib.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.banner.BannerHelper;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.event.EventLevel;
import com.brinedor.adlib.event.EventLog;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.platforms.PlatformManager;
import com.brinedor.adlib.ui.AppBackLoadingActivity;
import com.brinedor.adlib.ui.views.BaseExitView;
import com.brinedor.adlib.ui.views.BaseNativeAdView;
import com.brinedor.adlib.ui.views.DefaultExitView;
import com.brinedor.adlib.utils.CommUtil;
import unnamed.JsonUtils;
import com.brinedor.adlib.utils.jsonparse.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BaseVideoAdListener;
import unnamed.LogcatEventLog;
import unnamed.BannerAd;
import unnamed.InterstitialAd2;
import unnamed.NativeAdObject;
import unnamed.VideoAdObject;
import unnamed.PlatformManagerFactory;
import unnamed.AdPool;
import unnamed.AdDataCache;
import unnamed.AdLogger;
import unnamed.AdEventDispatcher;
import unnamed.SerialAdLoader;

/**
 * initialize registers this class with AdEventDispatcher, so the AdListener callbacks at the end
 * receive display, close and click events for every ad kind and location.
 */
public class AdManageHelper implements AdListener, AdOption {

    /**
     * Kept from initialize so that managers created later, while config entries are applied, are
     * initialised with the same options.
     */
    private InitOptions options;
    private String appVersion;

    /**
     * Holds only managers whose SDK reported valid. The lifecycle methods treat an empty list as
     * the sign that no manager is set up yet and defer the call.
     */
    private List<PlatformManager> platformManagers = new ArrayList<>();
    /**
     * Optional hook that may claim "ad" entries before a platform manager sees them. It also
     * receives every config entry whose key applyConfigItems does not handle itself.
     */
    private ExtendedConfigListener extendedConfigListener = null;
    /**
     * The config array last applied, null until initialize parses one. ensureConfigLoaded
     * re-applies it when the pools are empty, and updateOnlineConfig merges changes live only once
     * it is set.
     */
    private JSONArray onlineConfig = null;

    /**
     * Persistent store for the config JSON, its version and every pacing setting. It can be
     * injected through setConfigStore before initialize, which otherwise creates it.
     */
    private AdDataCache configStore = null;

    /**
     * Set by onCreate and onResume. Interstitials, app-back ads, two banner variants and the
     * app-back loading screen all use it.
     */
    private Activity curActivity = null;
    private BannerHelper bannerHelper = new BannerHelper();

    /**
     * Per-location time in milliseconds of the last show, close or click, read by
     * checkShowInterval.
     */
    private HashMap<String, Long> lastShowTimeByLocation = new HashMap<>();
    /**
     * Per-location number of rejected calls since the last successful show, used by
     * checkShowCount. A success resets it to 0 and each skip-count rejection raises it by one.
     */
    private HashMap<String, Integer> showCountByLocation = new HashMap<>();

    /**
     * The exit view currently handed out, if any, so a second showExitView call can close it
     * instead of opening another.
     */
    private BaseExitView exitView = null;
    /**
     * Time of the last interstitial show, close or click. Starting at 0 makes the first global
     * interval check pass, because the elapsed time then exceeds any int interval.
     */
    private long lastInterstitialTime = 0;

    /**
     * Each flag is set when its lifecycle call arrives before any platform manager exists, so
     * initialize can replay it. It is cleared when the call reaches managers, or when the opposite
     * call (destroy, stop or pause respectively) arrives first.
     */
    private boolean createPending = false;
    private boolean startPending = false;
    private boolean resumePending = false;

    /**
     * Marks the app as backgrounded so that the next onResume tries an app-back ad.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // The screen turning off counts only when no interstitial, app-back or video ad is
                // on screen.
                if (!AdManageHelper.this.isFullScreenAdShowing()) {
                    AdManageHelper.this.inBackground = true;
                    AdLogger.log("APP进入后台");
                }
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // A close-system-dialogs broadcast counts only while an activity is resumed.
                if (!AdManageHelper.this.paused) {
                    AdManageHelper.this.inBackground = true;
                    AdLogger.log("APP进入后台");
                }
            }
        }
    };

    private boolean inBackground = false;
    /**
     * Starts true because no activity has resumed yet. onResume clears it and onPause sets it
     * again.
     */
    private boolean paused = true;
    /**
     * Kind of the ad last reported as displayed, cleared when an ad of that same kind closes.
     * isFullScreenAdShowing reads it.
     */
    private AdKind currentAdKind = null;
    /**
     * Same role as lastInterstitialTime, but for the app-back gates in showAppBackAd and
     * showAppBackAdNow.
     */
    private long lastAppBackTime = 0;


    /**
     * Snapshot of the "AppLaunch" pool taken after initStartupAD builds the startup ad.
     * showStartupAD puts it back if the pools were cleared in the meantime.
     */
    private List<InterstitialAd2> startupAds = null;


    /**
     * The show and gate methods read configStore, which is created here unless it was injected
     * earlier through setConfigStore.
     */
    public synchronized void initialize(ADManager adm, InitOptions options) {
        this.options = options;

        EventLog eventLog = options.eventLog();
        // Falls back to logging through Logcat when the options supply no event log.
        adm.updateEventLog(eventLog != null ? eventLog : new LogcatEventLog());

        if (configStore == null) {
            configStore = AdDataCache.getInstance(options.getContext());
        }
        // The first-init date is recorded and the init counter raised in the persistent store on
        // every call of this method.
        configStore.recordFirstInitDate();
        configStore.incrementInitCount();

        // Subscribes to ad events so display, close and click callbacks can update the pacing
        // state.
        AdEventDispatcher.getInstance().addAdListener(this);

        appVersion = CommUtil.getAppVer(options.getContext());

        // These two managers are created before any config is read, so lifecycle calls can reach
        // them even when the config names none of their ads. Each is kept only if its SDK is
        // valid.
        getPlatformManager(AdPlatform.mobvista);
        getPlatformManager(AdPlatform.fotoad);

        AdLogger.logInfo("应用版本：" + appVersion);
        AdLogger.logInfo("广告库版本：" + adm.getVersion());

        // stored config, replaced by the bundled one when missing or older
        String configData = configStore.getAdConfigJson();
        int configVersion = configStore.getAdConfigVersion();

        // The bundled config wins when nothing is stored or the stored version is older. With
        // stored version 5 and bundled 7, the bundled data is loaded and both are saved. With
        // stored 8 and bundled 7, the stored data stays, possibly written by updateOnlineConfig.
        if (configData == null || configVersion < options.localConfigVersion()) {
            configData = options.localConfigData();
            configStore.setAdConfigJson(configData);

            configVersion = options.localConfigVersion();
            configStore.setAdConfigVersion(configVersion);

            AdLogger.log("广告库使用本地配置", "param", appVersion + "--config:" + configVersion);
        }

        AdLogger.logInfo("本地广告配置版本：" + options.localConfigVersion());
        AdLogger.logInfo("使用广告配置版本：" + configVersion);
        AdLogger.logEvent(EventLevel.important, "广告策略名称_" + configStore.getGroupName());

        try {
            // Clears the pools and rebuilds them from this config. A JSON syntax error throws
            // before that, so pools and onlineConfig stay as they were and the error is only
            // logged.
            applyOnlineConfig(new JSONArray(configData));

            AdLogger.logWithParams("初始化完成", new AdLogger.LogParams("config_version", "" + configVersion)
                    .put("app_version", appVersion)
                    .put("country", CommUtil.getCountryCode())
                    .put("adlib_version", adm.getVersion())
                    .put("pair", "app:" + appVersion + "--lib:" + adm.getVersion() + "--config:" + configVersion));

        } catch (Exception exe) {
            exe.printStackTrace();
            Log.e("adlib", "广告库初始化异常，检查广告配置json" + configData);
            AdLogger.log("广告库初始化异常", "error", exe.getMessage());
        }

        // Replays lifecycle calls that arrived before any manager existed, in create, start,
        // resume order and with the activity recorded at that time. Each replay clears its own
        // flag if managers now exist.
        if (createPending) {
            onCreate(getCurActivity());
        }
        if (startPending) {
            onStart(getCurActivity());
        }
        if (resumePending) {
            onResume(getCurActivity());
        }

    }

    /**
     * To affect initialize it must be called before it, because initialize creates a store only
     * when none is set.
     */
    public void setConfigStore(AdDataCache configStore) {
        this.configStore = configStore;
    }

    /**
     * Null runnables are ignored. NativeAdLoader uses this to deliver a loaded ad on the UI
     * thread.
     */
    private void postToUiThread(Runnable runnable) {
        if (runnable != null) {
            AdEventDispatcher.runOnUiThread(runnable);
        }
    }

    /**
     * Looks up a manager by the platform's numeric value and creates one on first use. A new
     * manager is stored and initialised only when its SDK is valid. An invalid one is still
     * returned but not kept, so the next call builds it again, which is why callers check
     * isSdkValid themselves. Returns null for a null platform or when the factory yields none.
     */
    private synchronized PlatformManager getPlatformManager(AdPlatform platform) {
        PlatformManager manager = null;
        if (platform != null) {
            for (PlatformManager m : platformManagers) {
                if (m.getAdPlatform().getValue() == platform.getValue()) {
                    manager = m;
                    break;
                }
            }
            if (manager == null) {
                manager = PlatformManagerFactory.createManager(platform);
                if (manager != null && manager.isSdkValid()) {
                    platformManagers.add(manager);
                    manager.init(options);
                }
            }
        }
        return manager;
    }

    public Activity getCurActivity() {
        return curActivity;
    }

    @Override
    public void onCreate(Activity activity) {
        // Recorded before the pending check, so a replay from initialize uses this activity.
        this.curActivity = activity;

        // No manager yet means initialize has not run or no SDK was valid, so the call is
        // remembered.
        if (platformManagers == null || platformManagers.isEmpty()) {
            createPending = true;
        } else {
            for (PlatformManager manager : platformManagers) {
                manager.onCreate(activity);
            }
            createPending = false;
        }

        // Registered on each created activity and removed in onDestroy. A registration error is
        // swallowed so it cannot break the activity's lifecycle.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            activity.registerReceiver(screenReceiver, filter);
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (platformManagers == null || platformManagers.isEmpty()) {
            startPending = true;
        } else {
            for (PlatformManager manager : platformManagers) {
                manager.onStart(activity);
            }
            startPending = false;
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Marks the app as foreground, so a later close-system-dialogs broadcast counts as leaving
        // it.
        this.paused = false;
        this.curActivity = activity;

        if (platformManagers == null || platformManagers.isEmpty()) {
            resumePending = true;
        } else {
            for (PlatformManager manager : platformManagers) {
                manager.onResume(activity);
            }
            resumePending = false;
        }

        // A return from the background tries one app-back ad at the configured default location
        // when ads are enabled. The flag is cleared first, so one return leads to at most one
        // attempt.
        if (inBackground) {
            inBackground = false;
            AdLogger.log("APP从后台唤醒");
            if (configStore.isAdEnable()) {
                showAppBackAd(configStore.getAppBackDefLocation());
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        this.paused = true;

        // A pause before any manager exists cancels a deferred resume, so initialize will not
        // replay it.
        if (platformManagers == null || platformManagers.isEmpty()) {
            resumePending = false;
        } else {
            for (PlatformManager manager : platformManagers) {
                manager.onPause(activity);
            }
        }
    }

    @Override
    public void onStop(Activity activity) {
        // A stop before any manager exists cancels a deferred start.
        if (platformManagers == null || platformManagers.isEmpty()) {
            startPending = false;
        } else {
            for (PlatformManager manager : platformManagers) {
                manager.onStop(activity);
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // A destroy before any manager exists cancels a deferred create.
        if (platformManagers == null || platformManagers.isEmpty()) {
            createPending = false;
        } else {
            for (PlatformManager manager : platformManagers) {
                manager.onDestroy(activity);
            }
        }

        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is ignored here.
            activity.unregisterReceiver(screenReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Asks each manager in turn and stops at the first that consumes the press. Returns false when
     * none does, leaving the back press to the caller.
     */
    @Override
    public boolean onBackPressed(Activity activity) {
        if (platformManagers != null) {
            for (PlatformManager manager : platformManagers) {
                if (manager.onBackPressed(activity)) {
                    return true;
                }
            }
        }
        return false;
    }




    /**
     * Interstitial, app-back and video count as full screen; banners and any other kind do not.
     */
    public boolean isFullScreenAdShowing() {
        return currentAdKind != null
                && (currentAdKind == AdKind.interstitial
                || currentAdKind == AdKind.app_back
                || currentAdKind == AdKind.video);
    }

    /**
     * True as soon as any pooled ad for the location reports valid. A location with no list gives
     * false. ensureConfigLoaded first refills emptied pools from the last config.
     */
    @Override
    public boolean isReady(String location) {
        ensureConfigLoaded();
        List<AdObject> list = AdPool.getAds(location);
        if (list != null) {
            for (AdObject ad : list) {
                if (ad.isValid()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts loading every pooled ad for the location, with nothing shown. Serial ads go to a
     * SerialAdLoader made for this call and the others load directly. A location with no list does
     * nothing.
     */
    @Override
    public void loadAd(String location) {
        AdLogger.log("call loadAd: " + location);
        ensureConfigLoaded();

        List<AdObject> list = AdPool.getAds(location);
        if (list != null) {
            SerialAdLoader serialLoader = new SerialAdLoader(location);
            for (AdObject ad : list) {
                if (ad.isSerial()) {
                    serialLoader.addAd(ad);
                } else {
                    ad.loadAd();
                }
            }
        }
    }

    /**
     * Rejects a random share of calls. With probability 0.3, Math.random() draws from [0, 1) and
     * the call passes only for a draw of 0.3 or less, about 30% of the time. A value of 1 or more
     * always passes.
     */
    private boolean checkShowProbability(String location) {
        float probability = configStore.getProbability(location);
        if (probability < 1 && Math.random() > probability) {
            AdLogger.logWithParams("not match show probability", new AdLogger.LogParams("location", location).put("probability", probability + ""));
            AdLogger.log("not match show probability:" + location, "probability", probability + "");
            return false;
        }
        return true;
    }

    /**
     * Enforces a minimum time between shows at one location, in milliseconds since that is what
     * the difference of System.currentTimeMillis() values measures. An interval of 0 disables it,
     * and a location never shown passes. Equal time still rejects. The logged distance counts
     * whole 10-second blocks: 25,000 ms since the last show logs 2.
     */
    private boolean checkShowInterval(String location) {
        int intervalTime = configStore.getIntervalTime(location);
        if (intervalTime != 0) {
            Long lastShowTime = lastShowTimeByLocation.get(location);
            if (lastShowTime != null) {
                long duration = System.currentTimeMillis() - lastShowTime;
                if (duration <= intervalTime) {
                    int distance = (int) (duration / 10000);
                    AdLogger.logWithParams("not out interval time", new AdLogger.LogParams("location", location).put("interval 10s", distance + ""));
                    AdLogger.log("not out interval time:" + location, "interval 10s", distance + "");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Makes a location skip calls after each show. With interval count 3, a show resets the count
     * to 0; the next three calls see 0, 1 and 2, each below 3, are rejected and raised by
     * recordShowAttempt, and the fourth sees 3 and passes. A location with no count yet, as before
     * its first show, passes at once.
     */
    private boolean checkShowCount(String location) {
        int intervalCount = configStore.getIntervalCount(location);
        if (intervalCount != 0) {
            Integer showCount = showCountByLocation.get(location);
            if (showCount != null && showCount < intervalCount) {
                AdLogger.logWithParams("not out interval count", new AdLogger.LogParams("location", location).put("param", showCount + "/" + intervalCount));
                AdLogger.log("not out interval count:" + location, "param", showCount + "/" + intervalCount);
                return false;
            }
        }
        return true;
    }

    /**
     * Counts one rejected call for checkShowCount; a missing entry becomes 1.
     */
    private void recordShowAttempt(String location) {
        Integer showCount = showCountByLocation.get(location);
        if (showCount == null) {
            showCount = 0;
        }
        showCount ++;
        showCountByLocation.put(location, showCount);
    }

    /**
     * Gates run from global to per-location: daily cap, interval since any interstitial, the
     * location's skip count, probability, then the location's own interval. Only the skip-count
     * gate records the rejected call.
     */
    @Override
    public boolean showInterstitial(String location) {
        AdLogger.log("call showInterstitial: " + location + " start");
        int showTimesLimit = configStore.getMaxShowTimes(AdKind.interstitial);
        // A cap of 0 or less means unlimited. The daily count compared here is raised in
        // onAdDisplayed, not by this method.
        if (showTimesLimit > 0 && configStore.getDailyShowCount(AdKind.interstitial) >= showTimesLimit) {
            AdLogger.logWithParams("reach interval max show times", new AdLogger.LogParams("location", location).put("max_limit", showTimesLimit+""));
            return false;
        }

        long distance = System.currentTimeMillis() - lastInterstitialTime;
        // Global spacing across all locations, measured from the last interstitial show, close or
        // click.
        if (distance < configStore.getInterstitialIntervalTime()) {
            int dis = (int) (distance / 10000);
            AdLogger.logWithParams("not out all location interval time", new AdLogger.LogParams("location", location).put("interval 10s", dis + ""));
            AdLogger.log("not out all location interval time:" + location, "interval 10s", dis + "");
            return false;
        }
        if (!checkShowCount(location)) {
            recordShowAttempt(location);
            return false;
        }
        if (!checkShowProbability(location)) {
            return false;
        }
        if (!checkShowInterval(location)) {
            return false;
        }
        boolean success = false;
        // Refills the pools from the last applied config if they were emptied.
        ensureConfigLoaded();
        SerialAdLoader serialLoader = new SerialAdLoader(location);
        List<InterstitialAd2> list = AdPool.getInterstitialAds(location);
        String adNet = null;
        String adId = null;
        int count = 0;
        // Walks the pool in stored order, and the first valid ad that actually shows wins. Without
        // cache-low mode the walk stops there and later ads are left alone. With it, the walk goes
        // on, so remaining valid serial ads are queued and invalid ones reloaded.
        for (InterstitialAd2 ad : list) {
            if (ad.isValid()) {
                count ++;
                if (!success) {
                    // An ad can report valid yet fail to show; a serial one is then queued for
                    // loading and the walk tries the next ad.
                    if (ad.showInterstitial(curActivity)) {
                        success = true;
                        adNet = ad.getPlatform().getName();
                        adId = ad.getId();
                        if (!configStore.isCacheLowAdEnabled()) {
                            break;
                        }
                    } else if (ad.isSerial()) {
                        serialLoader.addAd(ad);
                    }
                } else if (ad.isSerial()) {
                    serialLoader.addAd(ad);
                }
            } else {
                // Invalid ads reached by the walk are queued or loaded, so a failed call still
                // prepares the pool for the next one.
                if (ad.isSerial()) {
                    serialLoader.addAd(ad);
                } else {
                    ad.loadAd();
                }
            }
        }
        // prepare_all reports valid ads seen out of the pool size, for example 2/5. After an early
        // break it counts only the ads up to the winner.
        AdLogger.logWithParams("call showInterstitial: " + location + " return " + success, new AdLogger.LogParams("prepare_all",count+"/"+list.size())
                .put("all", list.size()+"")
                .put("network", CommUtil.getNetworkTypeText(curActivity))
                .put("param", appVersion+"--"+location + " " + list.size() + " ADs show " + adNet + ": " + adId));
        // A success starts the global and location interval clocks and resets the location's skip
        // count to 0. onAdClosed and onAdClicked move the timestamps again later.
        if (success) {
            lastInterstitialTime = System.currentTimeMillis();
            lastShowTimeByLocation.put(location, lastInterstitialTime);
            showCountByLocation.put(location, 0);
        }

        return success;
    }

    /**
     * Probability is the only gate for a banner. The walk matches showInterstitial, but success
     * means an ad returned a view, which bannerHelper then attaches to the current activity.
     */
    @Override
    public boolean showBanner(String location) {
        AdLogger.log("call showBanner: " + location + " start");
        if (!checkShowProbability(location)) {
            return false;
        }
        ensureConfigLoaded();
        SerialAdLoader serialLoader = new SerialAdLoader(location);
        List<BannerAd> list = AdPool.getBannerAds(location);
        View banner = null;
        String adNet = null;
        String adId = null;
        int count = 0;
        for (BannerAd ad : list) {
            if (ad.isValid()) {
                count++;
                if (banner == null) {
                    // A null view counts as a failed show, and the walk moves on to the next ad.
                    banner = ad.showBanner(curActivity);
                    if (banner != null) {
                        adNet = ad.getPlatform().getName();
                        adId = ad.getId();
                        if (!configStore.isCacheLowAdEnabled()) {
                            break;
                        }
                    }
                } else if (ad.isSerial()) {
                    serialLoader.addAd(ad);
                }
            } else {
                if (ad.isSerial()) {
                    serialLoader.addAd(ad);
                } else {
                    ad.loadAd();
                }
            }
        }
        AdLogger.logWithParams("call showBanner: " + location + " return " + (banner != null), new AdLogger.LogParams("prepare_all",count+"/"+list.size())
                .put("all", list.size()+"")
                .put("network", CommUtil.getNetworkTypeText(curActivity))
                .put("param", appVersion+"--"+location + " " + list.size() + " ADs show " + adNet + ": " + adId));
        if (banner != null) {
            bannerHelper.attachBanner(curActivity, banner);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Variant that builds and attaches the banner with the given context, which is also used for
     * the network type in the log.
     */
    @Override
    public boolean showBanner(Context context, String location) {
        AdLogger.log("call showBanner: " + location + " start");
        if (!checkShowProbability(location)) {
            return false;
        }
        ensureConfigLoaded();
        SerialAdLoader serialLoader = new SerialAdLoader(location);
        List<BannerAd> list = AdPool.getBannerAds(location);
        View banner = null;
        String adNet = null;
        String adId = null;
        int count = 0;
        for (BannerAd ad : list) {
            if (ad.isValid()) {
                count++;
                if (banner == null) {
                    banner = ad.showBanner(context);
                    if (banner != null) {
                        adNet = ad.getPlatform().getName();
                        adId = ad.getId();
                        if (!configStore.isCacheLowAdEnabled()) {
                            break;
                        }
                    }
                } else if (ad.isSerial()) {
                    serialLoader.addAd(ad);
                }
            } else {
                if (ad.isSerial()) {
                    serialLoader.addAd(ad);
                } else {
                    ad.loadAd();
                }
            }
        }
        AdLogger.logWithParams("call showBanner: " + location + " return " + (banner != null), new AdLogger.LogParams("prepare_all",count+"/"+list.size())
                .put("all", list.size()+"")
                .put("network", CommUtil.getNetworkTypeText(context))
                .put("param", appVersion+"--"+location + " " + list.size() + " ADs show " + adNet + ": " + adId));
        if (banner != null) {
            bannerHelper.attachBanner(context, banner);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Variant that builds the banner view against curActivity but attaches it inside the given
     * container.
     */
    @Override
    public boolean showBanner(ViewGroup container, String location) {
        AdLogger.log("call showBanner: " + location + " start");
        if (!checkShowProbability(location)) {
            return false;
        }
        ensureConfigLoaded();
        SerialAdLoader serialLoader = new SerialAdLoader(location);
        List<BannerAd> list = AdPool.getBannerAds(location);
        View banner = null;
        String adNet = null;
        String adId = null;
        int count = 0;
        for (BannerAd ad : list) {
            if (ad.isValid()) {
                count++;
                if (banner == null) {
                    banner = ad.showBanner(curActivity);
                    if (banner != null) {
                        adNet = ad.getPlatform().getName();
                        adId = ad.getId();
                        if (!configStore.isCacheLowAdEnabled()) {
                            break;
                        }
                    }
                } else if (ad.isSerial()) {
                    serialLoader.addAd(ad);
                }
            } else {
                if (ad.isSerial()) {
                    serialLoader.addAd(ad);
                } else {
                    ad.loadAd();
                }
            }
        }
        AdLogger.logWithParams("call showBanner: " + location + " return " + (banner != null), new AdLogger.LogParams("prepare_all",count+"/"+list.size())
                .put("all", list.size()+"")
                .put("network", CommUtil.getNetworkTypeText(curActivity))
                .put("param", appVersion+"--"+location + " " + list.size() + " ADs show " + adNet + ": " + adId));
        if (banner != null) {
            bannerHelper.attachBanner(container, banner);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void hideBanner() {
        // Removal of the attached banner is left to bannerHelper.
        bannerHelper.hideBanner();
    }

    /**
     * Adapts a NativeAdDisplayHelper to the load listener, turning a delivered ad into a default
     * view styled for its platform. The helper gets code 1 for no ad, 2 for no context and 0 for
     * no view, while load failures pass on their own code and message. The boolean returned to the
     * loader says whether the view was handed over.
     */
    @Override
    public void showNativeAd(String location, final NativeAdDisplayHelper displayHelper) {
        AdLogger.log("call showNativeAd: " + location + " start");
        loadNativeAd(location, new NativeAdLoadListener() {
            @Override
            public boolean onLoaded(NativeAdProxy ad) {
                boolean success = false;
                if (displayHelper != null) {
                    if (ad == null) {
                        displayHelper.onFailed(1, "no ad data");
                    } else if (displayHelper.getContext() == null) {
                        displayHelper.onFailed(2, "context is null");
                    } else {
                        BaseNativeAdView nativeAdView = ad.getDefaultView(displayHelper.getContext(), displayHelper.getViewStyle(ad.getAdPlatform()));
                        if (nativeAdView != null) {
                            displayHelper.onViewPrepared(nativeAdView);
                            success = true;
                        } else {
                            displayHelper.onFailed(0, "no ad view");
                        }
                    }
                }
                return success;
            }

            @Override
            public void onFailed(int code, String msg) {
                if (displayHelper != null) {
                    displayHelper.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * Delivers at most one ready native ad per call through a NativeAdLoader. A probability
     * rejection returns with no callback at all.
     */
    @Override
    public void loadNativeAd(String location, NativeAdLoadListener listener) {
        AdLogger.log("call loadNativeAd: " + location + " start");
        if (!checkShowProbability(location)) {
            return;
        }
        AdLogger.log("call loadNativeAd: " + location);
        ensureConfigLoaded();
        SerialAdLoader serialLoader = new SerialAdLoader(location);
        NativeAdLoader nativeLoader = new NativeAdLoader(location, listener);
        List<NativeAdObject> list = AdPool.getNativeAds(location);
        boolean loaded = false;
        for (NativeAdObject ad : list) {
            // Each pooled ad gets this call's loader as its load listener, so an ad that finishes
            // loading later can still deliver if nothing was delivered yet.
            ad.setLoadListener(nativeLoader);

            // An ad ready now is handed over at once. It is marked shown only when the loader
            // reports the handover succeeded.
            if (ad.isValid() && ad.isCanShow()) {
                if (!loaded) {
                    loaded = true;
                    if (nativeLoader.onLoaded(ad.getAdProxy())) {
                        ad.markAdShown();
                    }
                    // Without cache-low mode the method returns here, so ads after the delivered
                    // one are neither queued nor loaded.
                    if (!configStore.isCacheLowAdEnabled()) {
                        return;
                    }
                } else if (ad.isSerial()) {
                    serialLoader.addAd(ad);
                }
            } else {
                if (ad.isSerial()) {
                    serialLoader.addAd(ad);
                } else {
                    ad.loadAd();
                }
            }
        }
    }


    /**
     * Passes a regained network connection on to every kept manager.
     */
    public void onNetworkToAvailable() {
        if (platformManagers != null) {
            for (PlatformManager manager : platformManagers) {
                manager.onNetworkToAvailable();
            }
        }
    }



    /**
     * Video is gated only by probability and records no interval or count state, so repeated calls
     * are limited only by probability and ad availability. The walk matches showInterstitial,
     * using showWithDelay as the show step.
     */
    @Override
    public boolean showVideoAd(String location) {
        AdLogger.log("call showVideoAd: " + location + " start");
        if (!checkShowProbability(location)) {
            return false;
        }
        AdLogger.log("call showVideoAd: " + location);
        ensureConfigLoaded();
        SerialAdLoader serialLoader = new SerialAdLoader(location);
        List<VideoAdObject> list = AdPool.getVideoAds(location);
        boolean success = false;
        String adNet = null;
        String adId = null;
        int count = 0;
        for (VideoAdObject ad : list) {
            if (ad.isValid()) {
                count++;
                if (!success) {
                    if (ad.showWithDelay()) {
                        adNet = ad.getPlatform().getName();
                        adId = ad.getId();
                        success = true;
                        if (!configStore.isCacheLowAdEnabled()) {
                            break;
                        }
                    } else if (ad.isSerial()) {
                        serialLoader.addAd(ad);
                    }
                } else if (ad.isSerial()) {
                    serialLoader.addAd(ad);
                }
            } else {
                if (ad.isSerial()) {
                    serialLoader.addAd(ad);
                } else {
                    ad.loadAd();
                }
            }
        }
        AdLogger.logWithParams("call showVideoAd: " + location + " return " + success, new AdLogger.LogParams("prepare_all",count+"/"+list.size())
                .put("all", list.size()+"")
                .put("network", CommUtil.getNetworkTypeText(curActivity))
                .put("param", appVersion+"--"+location + " " + list.size() + " ADs show " + adNet + ": " + adId));
        return success;
    }

    /**
     * Registers the caller's listener with the dispatcher on every call, so it gets this video's
     * events; this method never removes it.
     */
    @Override
    public boolean showRewardVideoAd(String location, BaseVideoAdListener listener) {
        AdEventDispatcher.getInstance().addAdListener(listener);
        return showVideoAd(location);
    }

    @Override
    public void showExitView(Activity activity, ExitViewListener listener) {
        // A view still attached to a parent means a second call, which cancels it and returns, so
        // this method toggles the exit view. A detached leftover is dropped and a new one is
        // built.
        if (exitView != null) {
            if (exitView.getParent() != null) {
                exitView.cancel();
                exitView = null;
                return;
            } else {
                exitView = null;
            }
        }
        if (activity != null) {
            if (listener != null) {
                // The listener may supply its own view; DefaultExitView is the fallback. A null
                // activity shows nothing.
                exitView = listener.getExitView();
            }
            if (exitView == null) {
                exitView = new DefaultExitView(activity, listener);
            }
            exitView.show(activity);
        }
    }

    /**
     * Builds one interstitial for location "AppLaunch" from a config entry assembled in code:
     * probability 1, no delay, no daily limit and preloading on. Nothing happens for a null
     * platform or a manager whose SDK is invalid, and JSON errors are printed and skipped.
     */
    public void initStartupAD(AdPlatform adPlatform, String platformAdKind, String id, int priority) {
        if (adPlatform != null) {
            PlatformManager manager = getPlatformManager(adPlatform);
            if (manager != null && manager.isSdkValid()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("value", id + "");
                    jsonObject.put("location", "AppLaunch");
                    jsonObject.put("ad_kind", AdKind.interstitial.toString());
                    jsonObject.put("platform", adPlatform.getShortName());
                    jsonObject.put("platform_ad_kind", platformAdKind);
                    jsonObject.put("priority", priority);
                    jsonObject.put("probability", 1.0);
                    jsonObject.put("delay", 0);
                    jsonObject.put("duration", 60);
                    jsonObject.put("max_times", 0);
                    jsonObject.put("pre_load", true);

                    manager.makeAd(jsonObject, AdKind.interstitial, platformAdKind);

                    // Snapshots the AppLaunch pool so showStartupAD can restore it after a full
                    // pool rebuild.
                    startupAds = AdPool.getInterstitialAds("AppLaunch");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * If the AppLaunch pool is empty, as after applyOnlineConfig cleared all pools, the snapshot
     * from initStartupAD is put back first. The show then passes every interstitial gate, so the
     * daily cap or global interval can still refuse it.
     */
    public void showStartupAD() {
        List<InterstitialAd2> list = AdPool.getInterstitialAds("AppLaunch");
        if (list.isEmpty() && startupAds != null) {
            for (AdObject ad : startupAds) {
                AdPool.addToPool(ad);
            }
        }
        showInterstitial("AppLaunch");
    }



    /**
     * Refills the pools from the last applied config only when they are entirely empty; before
     * initialize has parsed a config it does nothing.
     */
    private void ensureConfigLoaded() {
        if (AdPool.isEmpty() && onlineConfig != null) {
            applyOnlineConfig(onlineConfig);
        }
    }

    /**
     * Full rebuild: every pool is cleared, then each "ad" entry is offered to
     * extendedConfigListener and, if not claimed, built by the manager for its platform. Entries
     * with an unknown platform short name or an invalid SDK are dropped.
     */
    private void applyOnlineConfig(JSONArray configJson) {
        this.onlineConfig = configJson;
        AdPool.clearPools();
        applyConfigItems(configJson, new DealAdConfig() {
            @Override
            public void dealAd(JSONObject json) {
                String platformName = JsonUtils.getString(json, "platform", null);
                // AdKind.valueOf runs before the extension listener is asked and throws on a
                // missing or unknown ad_kind. applyConfigItems catches that, so the whole entry is
                // skipped, even one the listener would claim.
                AdKind adKind = AdKind.valueOf(JsonUtils.getString(json, "ad_kind", null));
                String adKindName = JsonUtils.getString(json, "platform_ad_kind", null);
                String location = JsonUtils.getString(json, "location", null);
                AdPlatform platform = AdPlatform.fromShortName(platformName);
                if (!(extendedConfigListener != null && extendedConfigListener.dealAdConfig(json, location))) {
                    if (platform != null) {
                        PlatformManager manager = getPlatformManager(platform);
                        if (manager != null && manager.isSdkValid()) {
                            manager.makeAd(json, adKind, adKindName);
                        }
                    }
                }
            }
        });
    }

    /**
     * Dispatches each entry on its "key", compared ignoring case. "ad" entries go to the given
     * callback and known system keys are written to configStore. Each entry has its own try, so
     * one malformed entry is logged and skipped without stopping the rest.
     */
    public void applyConfigItems(JSONArray configJson, DealAdConfig dealAdConfig) {
        int size = configJson.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject json = configJson.getJSONObject(i);
                String key = JsonUtils.getString(json, "key", null);
                if (StringUtils.isEqualsIgnoreCase(key, "ad")) {
                    if (dealAdConfig != null) {
                        dealAdConfig.dealAd(json);
                    }
                } else if (StringUtils.isEqualsIgnoreCase(key, "sys_location_probability")) {
                    String location = JsonUtils.getString(json, "location", null);
                    // Probability defaults to 1, meaning always show, when the entry omits it.
                    float probability = (float) JsonUtils.getDouble(json, "probability", 1);
                    if (location != null) {
                        configStore.setProbability(location, probability);
                    }
                } else if (StringUtils.isEqualsIgnoreCase(key, "sys_location_delay")) {
                    String location = JsonUtils.getString(json, "location", null);
                    int delay = JsonUtils.getInt(json, "delay", 0);
                    if (location != null) {
                        configStore.setShowDelay(location, delay);
                    }
                } else if (StringUtils.isEqualsIgnoreCase(key, "sys_baidu_config_json")) {
                    String baiduJson = JsonUtils.getString(json, "value", null);
                    if (baiduJson != null) {
                        configStore.setBaiduConfig(baiduJson);
                    }
                } else if (StringUtils.isEqualsIgnoreCase(key, "sys_location_interval_time")) {
                    String location = JsonUtils.getString(json, "location", null);
                    // Numeric settings arrive as strings. A non-numeric value prints a stack trace
                    // and leaves the stored setting as it was.
                    String value = JsonUtils.getString(json, "value", null);
                    if (value != null && location != null) {
                        try {
                            int interval = Integer.parseInt(value);
                            configStore.setIntervalTime(location, interval);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (StringUtils.isEqualsIgnoreCase(key, "sys_location_interval_count")) {
                    String location = JsonUtils.getString(json, "location", null);
                    String value = JsonUtils.getString(json, "value", null);
                    if (value != null && location != null) {
                        try {
                            int times = Integer.parseInt(value);
                            configStore.setIntervalCount(location, times);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (StringUtils.isEqualsIgnoreCase(key, "sys_enable_cache_low_ad")) {
                    String value = JsonUtils.getString(json, "value", null);
                    if (value != null) {
                        // Any value other than "true", ignoring case, turns cache-low mode off.
                        configStore.setCacheLowAdEnabled("true".equalsIgnoreCase(value));
                    }
                } else if (StringUtils.isEqualsIgnoreCase(key, "sys_interstitial_interval_time")) {
                    String value = JsonUtils.getString(json, "value", null);
                    if (value != null) {
                        try {
                            int interval = Integer.parseInt(value);
                            configStore.setInterstitialIntervalTime(interval);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (StringUtils.isEqualsIgnoreCase(key, "sys_ads_interval_time")) {
                    String value = JsonUtils.getString(json, "value", null);
                    // AdKind.valueOf throws on a missing or unknown kind, which the per-entry
                    // handler catches.
                    AdKind adKind = AdKind.valueOf(JsonUtils.getString(json, "ad_kind", null));
                    if (adKind != null && value != null) {
                        try {
                            int interval = Integer.parseInt(value);
                            configStore.setAdIntervalTime(adKind, interval);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (StringUtils.isEqualsIgnoreCase(key, "sys_interstitial_max_of_day")) {
                    String value = JsonUtils.getString(json, "value", null);
                    if (value != null) {
                        try {
                            int times = Integer.parseInt(value);
                            configStore.setMaxShowTimes(AdKind.interstitial, times);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (StringUtils.isEqualsIgnoreCase(key, "sys_external_policy_enable")) {
                    String value = JsonUtils.getString(json, "value", null);
                    if (value != null) {
                        configStore.setExternalAdPolicyEnabled("true".equalsIgnoreCase(value));
                    }
                } else if (StringUtils.isEqualsIgnoreCase(key, "sys_ads_show_max_of_day")) {
                    String value = JsonUtils.getString(json, "value", null);
                    AdKind adKind = AdKind.valueOf(JsonUtils.getString(json, "ad_kind", null));
                    if (adKind != null && value != null) {
                        try {
                            int times = Integer.parseInt(value);
                            configStore.setMaxShowTimes(adKind, times);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (StringUtils.isEqualsIgnoreCase(key, "sys_serial_max_wait_time")) {
                    String location = JsonUtils.getString(json, "location", null);
                    String group = JsonUtils.getString(json, "serial_group", null);
                    String value = JsonUtils.getString(json, "value", null);
                    // The serial wait time is stored per location and serial group, so all three
                    // fields must be present.
                    if (value != null && location != null && group != null) {
                        try {
                            int time = Integer.parseInt(value);
                            configStore.setSerialWaitTime(location, group, time);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (StringUtils.isEqualsIgnoreCase(key, "sys_app_back_location")) {
                    String value = JsonUtils.getString(json, "value", null);
                    if (value != null) {
                        configStore.setAppBackDefLocation(value);
                    }
                } else if (StringUtils.isEqualsIgnoreCase(key, "sys_app_back_loading_wait_seconds")) {
                    String value = JsonUtils.getString(json, "value", null);
                    if (value != null) {
                        try {
                            int waitSecs = Integer.parseInt(value);
                            configStore.setAppBackLoadingWaitSecs(waitSecs);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (extendedConfigListener != null) {
                    extendedConfigListener.dealCustomConfig(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AdLogger.log("广告配置解析异常" + e.getMessage());
            }
        }
    }

    /**
     * The version is stored every time, but the JSON is saved and processed only when its text
     * differs, ignoring case, from the stored one. Live merging needs a config already applied by
     * initialize. Until then the new JSON waits in the store, and the next initialize uses it
     * unless its version is older than the bundled one.
     */
    public synchronized  void updateOnlineConfig(JSONArray jsonConfig, int configVersion) {
        configStore.setAdConfigVersion(configVersion);
        String jsonStr = jsonConfig.toString();
        if (!StringUtils.isEqualsIgnoreCase(jsonStr, configStore.getAdConfigJson())) {
            configStore.setAdConfigJson(jsonStr);
            if (this.onlineConfig != null) {
                AdLogger.log("立即应用线上配置", "version", configVersion + "");
                AdLogger.logEvent(EventLevel.important, "广告策略名称_" + configStore.getGroupName());
                this.onlineConfig = jsonConfig;

                // Collects the new layout by location, from "ad" entries not claimed by the
                // extension listener, for the pruning pass below.
                final Map<String, List<AdObject>> adsByLocation = new HashMap<>();
                applyConfigItems(jsonConfig, new DealAdConfig() {
                    @Override
                    public void dealAd(JSONObject json) {
                        String platformName = JsonUtils.getString(json, "platform", null);
                        AdKind adKind = AdKind.valueOf(JsonUtils.getString(json, "ad_kind", null));
                        String adKindName = JsonUtils.getString(json, "platform_ad_kind", null);
                        String location = JsonUtils.getString(json, "location", null);
                        AdPlatform platform = AdPlatform.fromShortName(platformName);
                        if (!(extendedConfigListener != null && extendedConfigListener.dealAdConfig(json, location))) {
                            if (platform != null) {
                                List<AdObject> list = AdPool.getAds(location);

                                // Built only to be compared with pooled ads through equals and
                                // contains, never shown.
                                AdObject newAd = new AdObject(null, json, null);
                                List<AdObject> adList = adsByLocation.get(location);
                                if (adList != null) {
                                    adList.add(newAd);
                                } else {
                                    adList = new ArrayList<>();
                                    adList.add(newAd);
                                    adsByLocation.put(location, adList);
                                }

                                // Unlike applyOnlineConfig, pools are not cleared. An existing
                                // equal ad is updated in place when its data differs, and an entry
                                // without an equal ad is built by its platform manager.
                                if (list != null && list.contains(newAd)) {
                                    AdObject ad = list.get(list.indexOf(newAd));
                                    if (ad != null && !ad.isSameTo(newAd)) {
                                        ad.update(newAd.getDataJson());
                                    }
                                } else {
                                    PlatformManager manager = getPlatformManager(platform);
                                    if (manager != null && manager.isSdkValid()) {
                                        manager.makeAd(json, adKind, adKindName);
                                    }
                                }
                            }
                        }
                    }
                });

                // Applied after the pass above so that pruning uses the complete new layout. A
                // location with no "ad" entry in the new config is expired as a whole. Any ad not
                // equal to one of the new entries is removed.
                AdPool.filterPool(new AdPool.PoolFilter() {
                    @Override
                    public boolean isLocationExpired(String location) {
                        return adsByLocation.get(location) == null;
                    }

                    @Override
                    public boolean shouldRemove(String location, AdObject ad) {
                        List<AdObject> list = adsByLocation.get(location);
                        return list == null || !list.contains(ad);
                    }
                });
            }
        }
    }

    /**
     * Must be set before initialize for the initial config's entries to reach it.
     */
    public void setExtendedConfigListener(ExtendedConfigListener extendedConfigListener) {
        this.extendedConfigListener = extendedConfigListener;
    }

    /**
     * One per loadNativeAd call, set as the load listener of every native ad in the pool, so the
     * first non-null ad wins whether delivered at once or by a later load.
     */
    class NativeAdLoader implements NativeAdLoadListener, Runnable {
        String location;
        NativeAdLoadListener listener;
        /**
         * Checked and set under this object's monitor, so two ads finishing together on different
         * threads cannot both deliver.
         */
        private boolean loadDone = false;
        private NativeAdProxy loadedAd = null;

        NativeAdLoader(String location, NativeAdLoadListener listener) {
            this.location = location;
            this.listener = listener;
        }

        @Override
        public boolean onLoaded(NativeAdProxy ad) {
            // A null ad does not set loadDone, so a later real ad can still be delivered.
            if (ad == null) {
                AdLogger.log("call loadNativeAd: " + location + " null ad");
            } else {
                synchronized (this) {
                    if (loadDone) {
                        return false;
                    }
                    loadDone = true;
                }
                AdLogger.log("call loadNativeAd: " + location + " success");

                loadedAd = ad;

                if (listener != null) {
                    // Off the main thread, delivery is posted to the UI thread through run(), and
                    // true is returned before the listener has seen the ad.
                    if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                        AdManageHelper.this.postToUiThread(this);
                    } else {
                        // on the main thread the listener's answer is the loader's
                        return listener.onLoaded(loadedAd);
                    }
                }

                return true;

            }

            return false;
        }

        /**
         * Failures are forwarded every time, even after an ad was delivered, because loadDone is
         * not checked here.
         */
        @Override
        public void onFailed(int errorCode, String errorMsg) {
            if (listener != null) {
                listener.onFailed(errorCode, errorMsg);
            }
        }

        @Override
        public void run() {
            // Runs on the UI thread after a background load, and the listener's answer is dropped.
            if (listener != null) {
                listener.onLoaded(loadedAd);
            }
        }
    }


    /**
     * Decides whether to open the app-back loading screen. The master switch and daily cap always
     * apply. The global interval, skip count, probability and location interval apply only when an
     * ad is already ready; when none is, the loading screen opens regardless. The result of
     * AppBackLoadingActivity.show is returned.
     */
    public boolean showAppBackAd(String location) {
        // 检查总开关
        if (!configStore.isAppBackAdEnabled()) {
            AdLogger.log("AppBackAd not enable");
            return false;
        }
        // 检查每日最大展示次数
        int showTimesLimit = configStore.getMaxShowTimes(AdKind.app_back);
        if (showTimesLimit > 0 && configStore.getDailyShowCount(AdKind.app_back) >= showTimesLimit) {
            AdLogger.logWithParams("reach appbackad max show times", new AdLogger.LogParams("location", location).put("max_limit", showTimesLimit+""));
            return false;
        }

        // 检查广告能否展示
        if (isReady(location)) {
            long distance = System.currentTimeMillis() - lastAppBackTime;
            // 检查全局间隔时间
            if (distance < configStore.getAdIntervalTime(AdKind.app_back)) {
                int dis = (int) (distance / 10000);
                AdLogger.logWithParams("not out all location interval time", new AdLogger.LogParams("location", location).put("interval 10s", dis + ""));
                AdLogger.log("not out all location interval time:" + location, "interval 10s", dis + "");
                return false;
            }
            if (!checkShowCount(location)) {
                recordShowAttempt(location);
                return false;
            }
            // 检查展示概率
            if (!checkShowProbability(location)) {
                return false;
            }
            // 检查间隔时间
            if (!checkShowInterval(location)) {
                return false;
            }
        }

        // The loading screen opens against the activity recorded by onCreate or onResume.
        return AppBackLoadingActivity.show(getCurActivity(), location);
    }

    /**
     * Shows an app-back ad directly from the app-back pool with every gate applied. It mirrors
     * showInterstitial but uses lastAppBackTime and the app-back interval setting.
     */
    public boolean showAppBackAdNow(String location) {
        // 检查总开关
        AdLogger.log("call showAppBackAd: start");
        if (!configStore.isAppBackAdEnabled()) {
            AdLogger.log("AppBackAd not enable");
            return false;
        }
        int showTimesLimit = configStore.getMaxShowTimes(AdKind.app_back);
        if (showTimesLimit > 0 && configStore.getDailyShowCount(AdKind.app_back) >= showTimesLimit) {
            AdLogger.logWithParams("reach appbackad max show times", new AdLogger.LogParams("location", location).put("max_limit", showTimesLimit+""));
            return false;
        }
        long distance = System.currentTimeMillis() - lastAppBackTime;
        if (distance < configStore.getAdIntervalTime(AdKind.app_back)) {
            int dis = (int) (distance / 10000);
            AdLogger.logWithParams("not out all location interval time", new AdLogger.LogParams("location", location).put("interval 10s", dis + ""));
            AdLogger.log("not out all location interval time:" + location, "interval 10s", dis + "");
            return false;
        }
        if (!checkShowCount(location)) {
            recordShowAttempt(location);
            return false;
        }
        if (!checkShowProbability(location)) {
            return false;
        }
        if (!checkShowInterval(location)) {
            return false;
        }
        boolean success = false;
        ensureConfigLoaded();
        SerialAdLoader serialLoader = new SerialAdLoader(location);
        // App-back ads sit in their own pool, separate from the interstitials of the same
        // location.
        List<InterstitialAd2> list = AdPool.getAppBackAds(location);
        String adNet = null;
        String adId = null;
        int count = 0;
        for (InterstitialAd2 ad : list) {
            if (ad.isValid()) {
                count ++;
                if (!success) {
                    if (ad.showInterstitial(curActivity)) {
                        success = true;
                        adNet = ad.getPlatform().getName();
                        adId = ad.getId();
                        if (!configStore.isCacheLowAdEnabled()) {
                            break;
                        }
                    } else if (ad.isSerial()) {
                        serialLoader.addAd(ad);
                    }
                } else if (ad.isSerial()) {
                    serialLoader.addAd(ad);
                }
            } else {
                if (ad.isSerial()) {
                    serialLoader.addAd(ad);
                } else {
                    ad.loadAd();
                }
            }
        }
        AdLogger.logWithParams("call showAppBackAd: " + location + " return " + success, new AdLogger.LogParams("prepare_all",count+"/"+list.size())
                .put("all", list.size()+"")
                .put("network", CommUtil.getNetworkTypeText(curActivity))
                .put("param", appVersion+"--"+location + " " + list.size() + " ADs show " + adNet + ": " + adId));
        // A success starts the app-back and location clocks and resets the location's skip count
        // to 0.
        if (success) {
            lastAppBackTime = System.currentTimeMillis();
            lastShowTimeByLocation.put(location, lastAppBackTime);
            showCountByLocation.put(location, 0);
        }
        return success;
    }








    /**
     * Callback through which applyConfigItems hands each "ad" entry to its caller, so a full
     * rebuild and a live merge share one parse of the other keys.
     */
    interface DealAdConfig {
        void dealAd(JSONObject json);
    }



    /**
     * Load results need no bookkeeping here, since the show paths check the pools themselves.
     */
    @Override
    public void onAdLoaded(AdPlatform platform, AdKind adKind, String location) {

    }

    @Override
    public void onAdLoadFailed(AdPlatform platform, AdKind adKind, String location, int errorCode, String errorMsg) {

    }

    /**
     * Marks the kind as on screen for isFullScreenAdShowing and raises its daily count, which the
     * daily caps in showInterstitial and both app-back methods compare against.
     */
    @Override
    public void onAdDisplayed(AdPlatform platform, AdKind adKind, String location) {
        currentAdKind = adKind;
        configStore.incrementDailyShowCount(adKind);
        if (adKind == AdKind.interstitial) {
            AdLogger.logEvent(EventLevel.important, "插屏广告展示成功");
        } else if (adKind == AdKind.banner) {
            AdLogger.logEvent(EventLevel.important, "横幅广告展示成功");
        } else if (adKind == AdKind.app_back) {
            AdLogger.logEvent(EventLevel.important, "开屏广告展示成功");
        }
    }

    @Override
    public void onAdClosed(AdPlatform platform, AdKind adKind, String location) {
        // Cleared only when the closing kind matches, so a banner closing does not hide a
        // full-screen ad still showing.
        if (adKind == currentAdKind) {
            currentAdKind = null;
        }
        // Restarting the clocks at close measures spacing from when the ad was dismissed, not from
        // when it appeared.
        if (adKind == AdKind.interstitial) {
            lastInterstitialTime = System.currentTimeMillis();
            lastShowTimeByLocation.put(location, lastInterstitialTime);
        } else if (adKind == AdKind.app_back) {
            lastAppBackTime = System.currentTimeMillis();
            lastShowTimeByLocation.put(location, lastAppBackTime);
        }
    }

    /**
     * A click also restarts the clocks, so the next interstitial or app-back ad waits a full
     * interval from the click.
     */
    @Override
    public void onAdClicked(AdPlatform platform, AdKind adKind, String location) {
        if (adKind == AdKind.interstitial) {
            lastInterstitialTime = System.currentTimeMillis();
            lastShowTimeByLocation.put(location, lastInterstitialTime);
        } else if (adKind == AdKind.app_back) {
            lastAppBackTime = System.currentTimeMillis();
            lastShowTimeByLocation.put(location, lastAppBackTime);
        }
    }
}
