/*
 * Central singleton through which an app drives its ads. The init entry points build the config
 * cache (adConfig), the image loader and a network monitor. They then initialise the ad platforms
 * through manageHelper and may fetch the online ad config. Show and load calls check two in-memory
 * enable flags, log the call and its result, then hand off to manageHelper, some of them on the
 * main thread or after a per-location delay. Network callbacks flip the dispatcher's
 * intercept-enabled flag and call onNetworkChanged, which fetches the config again when the
 * network comes back. One init entry point must run first, because requestNetConfig and
 * logNetworkState use adConfig and context without a null check.
 */
package com.brinedor.adlib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.AdListener;
import com.brinedor.adlib.common.AdManageHelper;
import com.brinedor.adlib.common.BooleanResultListener;
import com.brinedor.adlib.common.ExitViewListener;
import com.brinedor.adlib.common.ExtendedConfigListener;
import com.brinedor.adlib.common.NativeAdDisplayHelper;
import com.brinedor.adlib.common.NativeAdLoadListener;
import com.brinedor.adlib.common.VideoAdListener;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.event.EventLog;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.BaseInterstitialActivity;
import com.brinedor.adlib.ui.views.BaseNativeBannerView;
import com.brinedor.adlib.utils.CommUtil;
import com.brinedor.adlib.utils.NetUtil;
import unnamed.JsonUtils;
import com.mopub.nativeads.ViewBinder;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BaseVideoAdListener;
import unnamed.AdDataReporter;
import unnamed.AdPool;
import unnamed.AdUrls;
import unnamed.AdDataCache;
import unnamed.AdLogger;
import unnamed.AdEventDispatcher;
import unnamed.LooperThread;

/**
 * All state lives in the single instance except initStartMillis; most getters fall back to 0,
 * false or null until init has assigned adConfig.
 */
public final class ADManager {

    private static ADManager instance = null;

    private ADManager() {
    }

    /**
     * Creates the instance lazily on first call; later calls return the same object.
     */
    public static ADManager getInstance() {
        if (instance == null) {
            instance = new ADManager();
        }

        return instance;
    }

    /**
     * Set only by the private init, always to the application context; null until then.
     */
    private Context context;

    /**
     * Returns null before any init has run; afterwards the stored value is already an application
     * context.
     */
    public Context getApplicationContext() {
        if (context == null) {
            return null;
        }

        return context.getApplicationContext();
    }

    /**
     * Stays null until the private init runs. Every public init entry point checks it for null, so
     * the cache, image loader and network callback are set up once.
     */
    private AdDataCache adConfig = null;
    private AdManageHelper manageHelper = new AdManageHelper();
    /**
     * Both flags default to true and are overwritten from the stored config in init. Interstitial,
     * banner, native-show, startup and app-back calls check adEnable alone. Video shows check
     * rewardAdEnable alone. Loads and lifecycle forwarding need either flag.
     */
    private boolean adEnable = true;
    private boolean rewardAdEnable = true;
    /**
     * Used for main-thread posting, delayed runs, listener registration, the test-mode flag and
     * the intercept-enabled flag that onNetworkChanged reads.
     */
    private AdEventDispatcher runtime = AdEventDispatcher.getInstance();
    //是否请求网络配置数据
    private boolean requestOnlineConfig = true;
    //记录网络是否可用的标志位，避免重复通知
    private boolean networkAvailable = false;
    /**
     * Start time for the elapsed-time logs. It is reset by init(Context, InitOptions) on every
     * call and by onAppCreate on its first run, but not by initAsync, so the request_config log
     * measures from whichever of those ran last.
     */
    static long initStartMillis = 0;

    //初始化缓存管理器 和 运行配置
    private void init(Context context) {
        // The application context is stored, so an Activity passed in is not held after it is
        // destroyed.
        this.context = context.getApplicationContext();

        //初始化运行实例
        runtime.init(context.getApplicationContext());

        // adConfig must be assigned before initNetworkMonitor runs below, because a network
        // callback can reach requestNetConfig, which reads adConfig without a null check.
        adConfig = AdDataCache.getInstance(context);

        //广告开关设置
        manageHelper.setConfigStore(adConfig);
        // The stored flags replace the in-memory defaults, so a setAdEnable made before init is
        // lost unless it was persisted earlier.
        adEnable = adConfig.isAdEnable();
        rewardAdEnable = adConfig.isRewardAdEnable();

        //图片加载初始化
        if (!ImageLoader.getInstance().isInited()) {
            // Configured only when no one else has set up ImageLoader: 10 * 1024 * 1024 = 10485760
            // bytes of memory cache, 30 MB and at most 1000 files on disk, MD5 file names, and
            // LIFO order so the newest request is served first.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .memoryCacheSize(10 * 1024 * 1024)
                    .diskCacheSize(30 * 1024 * 1024)
                    .diskCacheFileCount(1000).tasksProcessingOrder(QueueProcessingType.LIFO).build();
            ImageLoader.getInstance().init(config);
        }

        // Runs last so the dispatcher already has its context when the intercept flags are seeded
        // and the callback is registered.
        initNetworkMonitor(context);
    }

    /**
     * Reporter init and upload run on every call. Platform setup and the config fetch run only
     * when AdPool.isEmpty() is true, so repeated calls do not initialise the platforms twice. With
     * both flags off, nothing past the reporter runs.
     */
    public void init(final Context context, final InitOptions options) {
        initStartMillis = System.currentTimeMillis();

        if (adConfig == null) {
            init(context);
        }

        //收集上报广告数据
        AdDataReporter.getInstance().init(context);
        AdDataReporter.getInstance().uploadAdData();

        if (!isAdEnable() && !isRewardAdEnable()) {
            AdLogger.log("广告库禁用，初始化停止");
        } else {
            if (AdPool.isEmpty()) {
                //平台初始化
                manageHelper.initialize(this, options);
                logNetworkState();

                //网络拉取配置
                requestOnlineConfig = options.isRequestOnlineConfig();
                if (requestOnlineConfig) {
                    requestNetConfig();
                }
            }

            // Logged only on the enabled path; the time is measured from the start of this call.
            AdLogger.log("init_take_time", "time", "" + CommUtil.secondsToStart(initStartMillis));
        }
    }

    /**
     * The private init runs on the caller's thread. Reporting, gating, platform setup and the
     * config fetch run on a new LooperThread, so this returns before any of them finish.
     */
    public void initAsync(final Context context, final InitOptions options) {
        if (adConfig == null) {
            init(context);
        }

        // Stored before the thread starts so a network change that arrives meanwhile already sees
        // the choice.
        requestOnlineConfig = options.isRequestOnlineConfig();

        new LooperThread(new Runnable() {
            @Override
            public void run() {
                //收集上报广告数据
                AdDataReporter.getInstance().init(ADManager.this.context);
                AdDataReporter.getInstance().uploadAdData();

                if (!isAdEnable() && !isRewardAdEnable()) {
                    return;
                }

                if (AdPool.isEmpty()) {
                    //平台初始化
                    manageHelper.initialize(ADManager.this, options);
                    logNetworkState();

                    //网络拉取配置
                    if (options.isRequestOnlineConfig()) {
                        requestNetConfig();
                    }
                }
            }
        }).start();
    }

    /**
     * Only the first call does anything. It sets up the cache and optionally fetches the config,
     * but does not initialise the platforms; initAfterLaunch does that later.
     */
    public void onAppCreate(final Context context, boolean requestOnlineConfig) {
        if (adConfig == null) {
            initStartMillis = System.currentTimeMillis();

            init(context);

            this.requestOnlineConfig = requestOnlineConfig;
            if (requestOnlineConfig) {
                requestNetConfig();
            }

            AdLogger.log("app_create_take_time", "time", "" + CommUtil.secondsToStart(initStartMillis));
        }
    }

    /**
     * If nothing has been initialised, it runs onAppCreate first with the application context,
     * which also does the config fetch. Unlike init, it calls manageHelper.initialize without
     * checking AdPool.isEmpty(), and it times itself from its own local start.
     */
    public void initAfterLaunch(Context context, final InitOptions options) {
        long start = System.currentTimeMillis();

        if (adConfig == null) {
            onAppCreate(context.getApplicationContext(), options.isRequestOnlineConfig());
        }

        //收集上报广告数据
        AdDataReporter.getInstance().init(context);
        AdDataReporter.getInstance().uploadAdData();

        if (!isAdEnable() && !isRewardAdEnable()) {
            AdLogger.log("广告库禁用，初始化停止");
        } else {
            manageHelper.initialize(ADManager.this, options);
            logNetworkState();
            AdLogger.log("init_after_take_time", "time", "" + CommUtil.secondsToStart(start));
        }

    }

    /**
     * True only when the cache exists and AdPool.isEmpty() returns false; onAppCreate alone leaves
     * this false.
     */
    public boolean isInited() {
        return !(adConfig == null || AdPool.isEmpty());
    }

    //处理请求接口的参数，并且指定回调
    public void requestNetConfig() {
        final String appVer = CommUtil.getAppVer(context);

        Map<String, String> params = new HashMap<>();
        params.put("country", CommUtil.getCountryCode());
        params.put("language", CommUtil.getLangCode());
        params.put("appver", appVer);
        params.put("appvcode", "" + CommUtil.getAppVerCode(context));
        params.put("appid", CommUtil.getPackageName(context));
        params.put("os", "android");
        params.put("deviceid", "" + CommUtil.getDeviceId(context));
        params.put("groupid", "" + adConfig.getUserGroupId());//分组编码

        NetUtil.doPost(AdUrls.ADS_LIST_URL, 120000, params, new NetUtil.Callback() {
            @Override
            public void onResponse(String resp) {
                try {
                    JSONObject object = new JSONObject(resp);

                    // Missing fields fall back to defaults: code 0, version 0, data null. A body
                    // without code 200 and a non-empty data array therefore goes to onError.
                    int code = JsonUtils.getInt(object, "code", 0);
                    String errMsg = JsonUtils.getString(object, "message", null);

                    int version = JsonUtils.getInt(object, "version", 0);
                    JSONArray data = JsonUtils.getJSONArray(object, "data", null);

                    if (code == 200 && data != null && data.length() > 0) {//请求成功
                        AdLogger.logWithParams("获取成功", new AdLogger.LogParams("version", version + "").add("appver", appVer).add("param", appVer + "##" + version));

                        //是否测试模式
                        try {
                            // In its own try so a malformed configs block cannot stop
                            // updateOnlineConfig. The device flag sets test mode, and a missing
                            // group name is stored as "unknown".
                            JSONObject config = JsonUtils.getJSONObject(object, "configs", null);
                            if (config != null) {
                                runtime.setTestMode(JsonUtils.getBoolean(config, "device", false));
                                //获取用户分组
                                String groupName = JsonUtils.getString(config, "group", "unknown");
                                adConfig.setGroupName(groupName);
                            }
                        } catch (Exception e) {
                        }

                        //请求成功，初始化广告
                        manageHelper.updateOnlineConfig(data, version);
                    } else {//请求失败
                        // Calls this callback's own onError with the server message, which is null
                        // when the body has no message field.
                        onError(errMsg);
                    }

                    //广告平台初始化配置数据
                    JSONObject initObject = JsonUtils.getJSONObject(object, "init_data", null);
                    adConfig.setPlatformInitConfig(initObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(e.getMessage());
                }

                // Logged after every response, whether it was parsed or failed, but not when
                // NetUtil calls onError directly.
                AdLogger.log("request_config_take_time", "time", "" + CommUtil.secondsToStart(initStartMillis));
            }

            @Override
            public void onError(String error) {
                // The key joins network, country and error with " - ". For example, network
                // "wifi", country "DE" and error "timeout" give "wifi - DE - timeout".
                String country = CommUtil.getCountryCode();
                String network = CommUtil.getNetworkTypeText(ADManager.this.getApplicationContext());
                String key = network + " - " + country + " - " + error;
                AdLogger.logWithParams("获取失败", new AdLogger.LogParams("message", key)
                        .add("area", country + " - " + error)
                        .add("network", network + "--" + country)
                        .add("country", country)
                        .add("err", error)
                        .add("appver", appVer));
            }
        });

        // Logged right after the post is sent, before any response. Integer division buckets the
        // group id by tens: ids 1 to 10 give 0, 11 to 20 give 1, and 25 gives 2.
        AdLogger.log("广告配置组占比", "group", "" + ((adConfig.getUserGroupId() - 1) / 10));
    }

    private void logNetworkState() {
        // A network type of 0 is treated as no connection; any other value is logged with its text
        // name.
        int networkType = CommUtil.getNetworkType(this.context);
        if (networkType == 0) {
            AdLogger.logWithParams("网络异常",
                    new AdLogger.LogParams("country", CommUtil.getCountryCode()));
        } else {
            AdLogger.logWithParams("网络正常",
                    new AdLogger.LogParams("network", CommUtil.getNetworkTypeText(networkType))
                            .add("country", CommUtil.getCountryCode()));
        }
    }

    /**
     * Each lifecycle forwarder below passes the Activity to manageHelper only while at least one
     * flag is on.
     */
    public void onCreate(Activity activity) {
        if (isAdEnable() || isRewardAdEnable()) {
            manageHelper.onCreate(activity);
        }
    }

    public void onStart(Activity activity) {
        if (isAdEnable() || isRewardAdEnable()) {
            manageHelper.onStart(activity);
        }
    }

    public void onResume(Activity activity) {
        if (isAdEnable() || isRewardAdEnable()) {
            manageHelper.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (isAdEnable() || isRewardAdEnable()) {
            manageHelper.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (isAdEnable() || isRewardAdEnable()) {
            manageHelper.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (isAdEnable() || isRewardAdEnable()) {
            manageHelper.onDestroy(activity);
        }
    }

    /**
     * Returns the helper's answer, or false when both flags are off, so the caller then handles
     * back itself.
     */
    public boolean onBackPressed(Activity activity) {
        if (isAdEnable() || isRewardAdEnable()) {
            return manageHelper.onBackPressed(activity);
        }

        return false;
    }

    public String getVersion() {
        return "1.2.12";
    }

    /**
     * Null runnables are ignored. The delay comes from the stored per-location setting and is 0
     * before init. A delay of 0 or less still posts to the main thread rather than running inline.
     */
    private void runWithDelay(String location, Runnable runnable) {
        if (runnable != null) {
            int delay = adConfig != null ? adConfig.getShowDelay(location) : 0;
            if (delay <= 0) {
                runtime.runOnMainThread(runnable);
            } else {
                runtime.postDelayed(runnable, delay);
            }
        }
    }

    //外部接口

    /**
     * 广告是否准备好
     */
    public boolean isReady(String location) {
        AdLogger.log("call_manager_isReady:", "location", location);
        AdLogger.log("call_manager_isReady:" + location);

        boolean ret = false;
        if (isAdEnable() || isRewardAdEnable()) {
            ret = manageHelper.isReady(location);

            AdLogger.log("call_manager_isReady: return " + ret, "location", location);
            AdLogger.log("call_manager_isReady:" + location + " return " + ret);
        } else {
            AdLogger.log("call_manager_fail_isReady:", "location", location);
            AdLogger.log("call_manager_fail_isReady:" + location);
        }
        return ret;
    }

    /**
     * Posted to the main thread, so the load starts after this returns and no result is given
     * back.
     */
    public void loadAd(final String location) {
        AdLogger.log("call_manager_loadAd:", "location", location);
        AdLogger.log("call_manager_loadAd:" + location);

        if (isAdEnable() || isRewardAdEnable()) {
            runtime.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    manageHelper.loadAd(location);
                }
            });
        } else {
            AdLogger.log("call_manager_fail_loadAd:", "location", location);
            AdLogger.log("call_manager_fail_loadAd:" + location);
        }

    }

    /**
     * Passes a listener that ignores the result.
     */
    public void showInterstitial(String location) {
        showInterstitial(location, new BooleanResultListener() {
            @Override
            public void onResult(boolean result) {
            }
        });
    }

    /**
     * The listener receives the result after the per-location delay, on whatever thread runtime
     * runs it. When adEnable is off, it is called at once on the caller's thread with false, so
     * callers cannot rely on one thread or timing.
     */
    public void showInterstitial(final String location, final BooleanResultListener listener) {
        AdLogger.log("call_manager_showInterstitial:", "location", location);
        AdLogger.log("call_manager_showInterstitial:" + location);

        if (isAdEnable()) {
            runWithDelay(location, new Runnable() {
                @Override
                public void run() {
                    boolean ret = manageHelper.showInterstitial(location);
                    AdLogger.log("call_manager_showInterstitial return " + ret, "location", location);
                    AdLogger.log("call_manager_showInterstitial:" + location + " return " + ret);

                    if (listener != null) {
                        listener.onResult(ret);
                    }
                }
            });
        } else {
            AdLogger.log("call_manager_fail_showInterstitial:", "location", location);
            AdLogger.log("call_manager_fail_showInterstitial:" + location);
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }

    /**
     * Synchronous on the caller's thread. The three overloads differ only in which manageHelper
     * overload they call.
     */
    public boolean showBanner(String location) {
        AdLogger.log("call_manager_showBanner:", "location", location);
        AdLogger.log("call_manager_showBanner:" + location);

        boolean ret = false;
        if (isAdEnable()) {
            ret = manageHelper.showBanner(location);

            AdLogger.log("call_manager_showBanner return " + ret, "location", location);
            AdLogger.log("call_manager_showBanner:" + location + " return " + ret);
        } else {
            AdLogger.log("call_manager_fail_showBanner:", "location", location);
            AdLogger.log("call_manager_fail_showBanner:" + location);
        }
        return ret;
    }

    public boolean showBanner(ViewGroup contentView, String location) {
        AdLogger.log("call_manager_showBanner:", "location", location);
        AdLogger.log("call_manager_showBanner:" + location);

        boolean ret = false;
        if (isAdEnable()) {
            ret = manageHelper.showBanner(contentView, location);

            AdLogger.log("call_manager_showBanner return " + ret, "location", location);
            AdLogger.log("call_manager_showBanner:" + location + " return " + ret);
        } else {
            AdLogger.log("call_manager_fail_showBanner:", "location", location);
            AdLogger.log("call_manager_fail_showBanner:" + location);
        }
        return ret;
    }

    public boolean showBanner(Context context, String location) {
        AdLogger.log("call_manager_showBanner:", "location", location);
        AdLogger.log("call_manager_showBanner:" + location);

        boolean ret = false;
        if (isAdEnable()) {
            ret = manageHelper.showBanner(context, location);

            AdLogger.log("call_manager_showBanner return " + ret, "location", location);
            AdLogger.log("call_manager_showBanner:" + location + " return " + ret);
        } else {
            AdLogger.log("call_manager_fail_showBanner:", "location", location);
            AdLogger.log("call_manager_fail_showBanner:" + location);
        }
        return ret;
    }

    /**
     * Runs the synchronous overload on the main thread, so gating and logging happen there, and
     * reports its result, false when disabled, to the listener.
     */
    public void showBanner(final String location, final BooleanResultListener listener) {
        runtime.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                boolean ret = showBanner(location);

                if (listener != null) {
                    listener.onResult(ret);
                }
            }
        });
    }

    public void showBanner(final ViewGroup contentView, final String location, final BooleanResultListener listener) {
        runtime.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                boolean ret = showBanner(contentView, location);

                if (listener != null) {
                    listener.onResult(ret);
                }
            }
        });
    }

    public void showBanner(final Context context, final String location, final BooleanResultListener listener) {
        runtime.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                boolean ret = showBanner(context, location);

                if (listener != null) {
                    listener.onResult(ret);
                }
            }
        });
    }


    /**
     * Skipped while adEnable is off, even if a banner was shown before it was turned off.
     */
    public void hideBanner() {
        AdLogger.log("call_manager_hideBanner:");
        if (isAdEnable()) {
            manageHelper.hideBanner();
        } else {
            AdLogger.log("call_manager_fail_hideBanner:");
        }
    }

    /**
     * Delayed like interstitials. No result is returned here; any outcome goes through the helper
     * object.
     */
    public void showNativeAd(final String location, final NativeAdDisplayHelper helper) {
        AdLogger.log("call_manager_showNativeAd:", "location", location);
        AdLogger.log("call_manager_showNativeAd:" + location);

        if (isAdEnable()) {
            runWithDelay(location, new Runnable() {
                @Override
                public void run() {
                    manageHelper.showNativeAd(location, helper);
                }
            });
        } else {
            AdLogger.log("call_manager_fail_showNativeAd:", "location", location);
            AdLogger.log("call_manager_fail_showNativeAd:" + location);
        }
    }

    /**
     * Allowed when either flag is on and posted to the main thread; when both are off the listener
     * is never called.
     */
    public void loadNativeAd(final String location, final NativeAdLoadListener listener) {
        AdLogger.log("call_manager_loadNativeAd:", "location", location);
        AdLogger.log("call_manager_loadNativeAd:" + location);

        if (isAdEnable() || isRewardAdEnable()) {
            runtime.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    manageHelper.loadNativeAd(location, listener);
                }
            });
        } else {
            AdLogger.log("call_manager_fail_loadNativeAd:", "location", location);
            AdLogger.log("call_manager_fail_loadNativeAd:" + location);
        }
    }

    /**
     * Checks rewardAdEnable alone, so video can still play while adEnable is off. Runs
     * synchronously.
     */
    public boolean showVideoAd(String location) {
        AdLogger.log("call_manager_showVideoAd:", "location", location);
        AdLogger.log("call_manager_showVideoAd:" + location);

        boolean ret = false;
        if (isRewardAdEnable()) {
            ret = manageHelper.showVideoAd(location);

            AdLogger.log("call_manager_showVideoAd return " + ret, "location", location);
            AdLogger.log("call_manager_showVideoAd:" + location + " return " + ret);
        } else {
            AdLogger.log("call_manager_fail_showVideoAd:", "location", location);
            AdLogger.log("call_manager_fail_showVideoAd:" + location);
        }
        return ret;
    }

    /**
     * When rewardAdEnable is off, this returns false without calling the listener.
     */
    public boolean showRewardVideoAd(String location, BaseVideoAdListener listener) {
        AdLogger.log("call_manager_showRewardVideoAd:", "location", location);
        AdLogger.log("call_manager_showRewardVideoAd:" + location);

        boolean ret = false;
        if (isRewardAdEnable()) {
            ret = manageHelper.showRewardVideoAd(location, listener);

            AdLogger.log("call_manager_showRewardVideoAd return " + ret, "location", location);
            AdLogger.log("call_manager_showRewardVideoAd:" + location + " return " + ret);
        } else {
            AdLogger.log("call_manager_fail_showRewardVideoAd:", "location", location);
            AdLogger.log("call_manager_fail_showRewardVideoAd:" + location);
        }
        return ret;
    }

    /**
     * Has no flag check; the exit view is always handed to the helper on the main thread.
     */
    public void showExitView(final Activity activity, final ExitViewListener listener) {
        AdLogger.log("call_manager_showExitView:");

        runtime.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                manageHelper.showExitView(activity, listener);
            }
        });
    }

    /**
     * The in-memory flag changes at once, but it is written to adConfig only after init. A value
     * set before init is replaced when init reads the stored one.
     */
    public void setAdEnable(boolean enable) {
        adEnable = enable;
        if (adConfig != null) {
            adConfig.setAdEnable(enable);
        }
    }

    public void setRewardAdEnable(boolean enable) {
        rewardAdEnable = enable;
        if (adConfig != null) {
            adConfig.setRewardAdEnable(enable);
        }
    }

    public boolean isAdEnable() {
        return adEnable;
    }

    public boolean isRewardAdEnable() {
        return rewardAdEnable;
    }

    //手动设置日志接口
    public void updateEventLog(EventLog eventLog) {
        // Goes straight to the logger singleton, so it works before init.
        AdLogger.getInstance().setEventLog(eventLog);
    }

    public void setExtendedConfigListener(ExtendedConfigListener listener) {
        manageHelper.setExtendedConfigListener(listener);
    }

    /**
     * Ignored before init because the registry lives in adConfig; the same holds for the banner
     * view registration below.
     */
    public void registerNativeInterstitialActivity(AdPlatform platform, Class<? extends BaseInterstitialActivity> clazz) {
        if (adConfig != null) {
            adConfig.registerNativeInterstitialActivity(platform, clazz);
        }
    }

    public void registerNativeBannerView(AdPlatform platform, Class<? extends BaseNativeBannerView> clazz) {
        if (adConfig != null) {
            adConfig.registerNativeBannerView(platform, clazz);
        }
    }

    public void addAdListener(AdListener adListener) {
        runtime.addAdListener(adListener);
    }

    /**
     * Uses the same runtime.addAdListener call as addAdListener.
     */
    public void addVideoAdListener(VideoAdListener adListener) {
        runtime.addAdListener(adListener);
    }

    public void removeAdListener(AdListener adListener) {
        runtime.removeAdListener(adListener);
    }

    public void setMopubViewBinder(String adKey, ViewBinder viewBinder) {
        runtime.setMopubViewBinder(adKey, viewBinder);
    }

    /**
     * Reflects the configs.device value from the last successful config response, applied through
     * runtime.setTestMode.
     */
    public boolean isTestMode() {
        return runtime.isTestMode();
    }

    public Activity getCurActivity() {
        return manageHelper != null ? manageHelper.getCurActivity() : null;
    }

    //获取广告的总点击次数
    public int getAdClickCount() {
        // Returns 0 before init; the same applies to the per-platform, kind and entry overload
        // below.
        return adConfig != null ? adConfig.getAdClickCount() : 0;
    }

    //获取广告的点击次数
    public int getAdClickCount(AdPlatform platform, AdKind kind, String entry) {
        return adConfig != null ? adConfig.getAdClickCount(platform, kind, entry) : 0;
    }

    /**
     * 设置插屏默认间隔时间
     */
    public void setInterstitialInervalTime(final int seconds) {
        if (adConfig != null) {
            adConfig.setDefaultInterstitialIntervalTime(seconds);
        }
    }

    /**
     * Sets the default cap for the interstitial kind only; ignored before init.
     */
    public void setInterstitialMaxShowTimes(final int maxShowTimes) {
        if (adConfig != null) {
            adConfig.setDefaultMaxShowTimes(AdKind.interstitial, maxShowTimes);
        }
    }

    //配置启动广告插屏
    public void initStartupAD(AdPlatform platform, String id, int priority) {
        // Uses "interstitial" as the platform ad kind.
        initStartupAD(platform, "interstitial", id, priority);
    }

    public void initStartupAD(AdPlatform platform, String platformAdKind, String id, int priority) {
        if (isAdEnable()) {
            manageHelper.initStartupAD(platform, platformAdKind, id, priority);
        }
    }

    /**
     * Checks adEnable alone and does nothing while it is off.
     */
    public void showStartupAD() {
        if (isAdEnable()) {
            manageHelper.showStartupAD();
        }
    }

    //是否新用户
    public boolean isNewUser() {
        // These three getters return false or null before init.
        return adConfig != null ? adConfig.isNewUser() : false;
    }

    //获取用户ID
    public String getAdvertiseId() {
        return adConfig != null ? adConfig.getUserId() : null;
    }

    //获取用户分组名称
    public String getAdGroupName() {
        return adConfig != null ? adConfig.getGroupName() : null;
    }

    //设置退后台广告 是否可用
    public void setAppBackAdEnable(boolean enable) {
        if (adConfig != null) {
            adConfig.setAppBackAdEnable(enable);
        }
    }

    /**
     * Needs both adEnable and an initialised cache. A null or empty location is replaced by the
     * stored default app-back location before the helper is called on the caller's thread.
     */
    public void showAppBackAd(String location) {
        AdLogger.log("call_manager_showAppBackAd:", "location", location);
        AdLogger.log("call_manager_showAppBackAd:" + location);

        if (isAdEnable() && adConfig != null) {
            if (location == null || location.isEmpty()) {
                location = adConfig.getAppBackDefLocation();
            }
            boolean ret = manageHelper.showAppBackAd(location);
            AdLogger.log("call_manager_showAppBackAd return " + ret, "location", location);
            AdLogger.log("call_manager_showAppBackAd:" + location + " return " + ret);
        } else {
            AdLogger.log("call_manager_fail_showAppBackAd:", "location", location);
            AdLogger.log("call_manager_fail_showAppBackAd:" + location);
        }
    }

    /**
     * Same gating and default location as showAppBackAd, but calls the helper's showAppBackAdNow.
     */
    public void showAppBackAdWithoutLoading(String location) {
        AdLogger.log("call_manager_showAppBackAdWithoutLoading:", "location", location);
        AdLogger.log("call_manager_showAppBackAdWithoutLoading:" + location);

        if (isAdEnable() && adConfig != null) {
            if (location == null || location.isEmpty()) {
                location = adConfig.getAppBackDefLocation();
            }
            boolean ret = manageHelper.showAppBackAdNow(location);
            AdLogger.log("call_manager_showAppBackAdWithoutLoading return " + ret, "location", location);
            AdLogger.log("call_manager_showAppBackAdWithoutLoading:" + location + " return " + ret);
        } else {
            AdLogger.log("call_manager_fail_showAppBackAdWithoutLoading:", "location", location);
            AdLogger.log("call_manager_fail_showAppBackAdWithoutLoading:" + location);
        }
    }

    //网络切换或者重连的时候通知，用于重新发送网络拉取和加载
    public void onNetworkChanged() {
        // Acts only on a change from unavailable to available. Example: connected at init, so
        // networkAvailable is already true and the first onAvailable does nothing. After onLost
        // stores false, the next onAvailable refetches the config and notifies the helper.
        Log.i("AdlibConnectManager", "onNetworkChanged: start "+networkAvailable);

        if (!networkAvailable) {
            if (runtime.isInterceptEnabled()) {
                AdLogger.log("network changed to available");

                if (requestOnlineConfig) {
                    requestNetConfig();
                }

                manageHelper.onNetworkToAvailable();
            }
        }

        // Records the current intercept state, so a second available event in a row does not
        // refetch.
        networkAvailable = runtime.isInterceptEnabled();

        Log.i("AdlibConnectManager", "onNetworkChanged: end "+networkAvailable);
    }

    //监听网络变化，有可用网络时通知网络加载
    private void initNetworkMonitor(Context context) {
        // Seeds the dispatcher from the currently active network before any callback arrives.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        //如果已经连接上网络，则设置网络拦截可用
        if (networkInfo != null) {
            if (networkInfo.isConnected()) {
                //当前网络是移动网络
                if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI &&
                        networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    AdEventDispatcher.getInstance().setInterceptActive(false);
                }

                AdEventDispatcher.getInstance().setInterceptEnabled(true);

                //直接设置为网络可用标志位
                networkAvailable = true;

            } else {//如果没有网络，则设置不可用
                // Without a connected network, networkAvailable keeps its prior value, false on a
                // fresh instance.
                AdEventDispatcher.getInstance().setInterceptEnabled(false);
            }

        } else {
            AdEventDispatcher.getInstance().setInterceptEnabled(false);
        }

        //可以注册更改回调
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.requestNetwork(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    Log.i("AdlibConnectManager", "onAvailable: ");
                    // The flag is set before onNetworkChanged so that the method reads the new
                    // state.
                    AdEventDispatcher.getInstance().setInterceptEnabled(true);
                    onNetworkChanged();
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    Log.i("AdlibConnectManager", "onLost: ");
                    // After this, onNetworkChanged only records the network as unavailable, so the
                    // next onAvailable counts as a change.
                    AdEventDispatcher.getInstance().setInterceptEnabled(false);
                    onNetworkChanged();
                }
            });

            Log.i("AdlibConnectManager", "requestNetwork: ");
        }
    }
}
