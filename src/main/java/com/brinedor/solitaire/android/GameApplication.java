package com.brinedor.solitaire.android;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.AdListener;
import com.brinedor.adlib.common.ExtendedConfigListener;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.event.EventLevel;
import com.brinedor.adlib.event.EventLog;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.utils.CommUtil;
import com.brinedor.push.PushHelpr;
import com.brinedor.push.PushHelprLisener;
import com.brinedor.solitaire.android.daemon.Service1;
import com.brinedor.solitaire.android.theme.plugin.ThemePluginManager;
import com.brinedor.solitaire.datastore.ChallengeManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import unnamed.DataInitializer;
import unnamed.ErrorLogger;
import unnamed.ErrorReporter;
import unnamed.AppHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.JsonUtils;
import unnamed.LaunchTimeLogger;
import unnamed.NotificationMaker;
import unnamed.TopicManager;
import unnamed.UserPrefs;

/**
 * Application entry point. Sets up crash reporting, analytics, ads, push, image loading and
 * background data, but only in the main process.
 */
public class GameApplication extends Application implements PushHelprLisener {

    private static GameApplication instance;

    public static String userID = "";
    public static boolean adIDValid = false;


    @Override
    public void onCreate() {
        LaunchTimeLogger.log("Application onCreate start");
        super.onCreate();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute();
        // When the name is null, all setup below is skipped and instance stays null.
        String processName = getProcessName(this, android.os.Process.myPid());
        if (processName != null) {
            // Only the main process initializes the SDKs
            boolean defaultProcess = "com.brinedor.solitaire".equalsIgnoreCase(processName);
            // instance is assigned only here, so getInstance() returns null in every other
            // process.
            if (defaultProcess) {
                instance = this;
                ErrorReporter.install(this, new ErrorLogger());
                FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
                FlurryAgent.setReportLocation(false);

                // Facebook setup failures are caught so the rest of onCreate still runs.
                try {
                    FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
                    FacebookSdk.sdkInitialize(getApplicationContext());
                    AppEventsLogger.activateApp(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Set before ADManager.init() is called. Only custom configs are handled;
                // dealAdConfig returns false for every platform.
                ADManager.getInstance().setExtendedConfigListener(new ExtendedConfigListener() {
                    @Override
                    public boolean dealAdConfig(JSONObject object, String platform) {
                        return false;
                    }

                    @Override
                    public void dealCustomConfig(JSONObject object) {
                        String key = JsonUtils.getString(object, "key", "");
                        String val = JsonUtils.getString(object, "value", "");
                        // The key match ignores case. A missing key defaults to "" and matches
                        // neither branch. Any casing of "true" enables history loading; anything
                        // else disables it.
                        if (key.equalsIgnoreCase("isIgnoreLastSteps")) {
                            AppHelper.setHistoryLoading(val.equalsIgnoreCase("true"));
                        } else if (key.equalsIgnoreCase("GameOverDelay")) {
                            // A non-integer value only prints a stack trace, and
                            // AppHelper.setTimeoutMillis is not called.
                            try {
                                int delay = Integer.parseInt(val);
                                AppHelper.setTimeoutMillis(delay);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                ADManager.getInstance().init(getApplicationContext(), new InitOptions() {

                    @Override
                    public EventLog eventLog() {
                        return new EventLog() {
                            @Override
                            public void event(EventLevel level, String message) {
                                // Normal-level events go to logFabricEvent, which skips Flurry and
                                // AppsFlyer. Every other level goes to logEvent and reaches all
                                // sinks.
                                if (level == EventLevel.normal) {
                                    EventLogUtil.logFabricEvent(message);
                                } else {
                                    EventLogUtil.logEvent(message);
                                }
                            }

                            @Override
                            public void event(EventLevel level, String type, String key, String value) {
                                if (level == EventLevel.normal) {
                                    EventLogUtil.logFabricEvent(type, key, value);
                                } else {
                                    EventLogUtil.logEvent(type, key, value);
                                }
                            }

                            @Override
                            public void event(EventLevel level, String type, Map<String, String> map) {
                                if (level == EventLevel.normal) {
                                    EventLogUtil.logFabricEvent(type, map);
                                } else {
                                    EventLogUtil.logEvent(type, map);
                                }
                            }
                        };
                    }

                    @Override
                    public Bundle getPlatformConfig(AdPlatform platform) {
                        Bundle bundle = new Bundle();
                        // Each platform gets its own bundle keys, and baidu reads its whole config
                        // from assets/baidu.json. Platforms not listed get null rather than an
                        // empty Bundle.
                        switch (platform) {
                            case admob:
                                String admobAppId = "YOUR_ADMOB_APP_ID";
                                bundle.putString("AdmobAppId", admobAppId);
                                break;
                            case mobvista:
                                int appId = 0;
                                String appKey = "YOUR_MOBVISTA_APP_KEY";
                                bundle.putInt("mobvista_appId", appId);
                                bundle.putString("mobvista_appKey", appKey);
                                break;
                            case amazon:
                                String amazonAppKey = "YOUR_AMAZON_APP_KEY";
                                bundle.putString("app_key", amazonAppKey);
                                break;
                            case chart_boost:
                                String cappId = "YOUR_CHARTBOOST_APP_ID";
                                String cappSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
                                bundle.putString("chartboost_appId", cappId);
                                bundle.putString("chartboost_appSignature", cappSignature);
                                break;
                            case iron_source:
                                String IronSourceKey = "YOUR_IRONSOURCE_APP_KEY";
                                bundle.putString("IronSource_appKey", IronSourceKey);
                                break;
                            case baidu:
                                String baiduConfigJson = CommUtil.readAssetsFile(getAssets(), "baidu.json");
                                bundle.putString("baiduConfigJson", baiduConfigJson);
                                break;
                            default:
                                return null;
                        }
                        return bundle;
                    }

                    @Override
                    public boolean isRequestOnlineConfig() {
                        return true;
                    }

                    @Override
                    public int localConfigVersion() {
                        return 5;
                    }

                    @Override
                    public String localConfigData() {
                        return CommUtil.readAssetsFile(getAssets(), "config.json");
                    }

                    @Override
                    public Context getContext() {
                        return GameApplication.this.getApplicationContext();
                    }
                });


                ADManager.getInstance().addAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded(AdPlatform adPlatform, AdKind adKind, String location) {

                    }

                    @Override
                    public void onAdLoadFailed(AdPlatform adPlatform, AdKind adKind, String location, int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onAdDisplayed(AdPlatform adPlatform, AdKind adKind, String location) {

                    }

                    @Override
                    public void onAdClicked(AdPlatform adPlatform, AdKind adKind, String location) {
                        // Only these click totals are sent to Facebook, each as an event named by
                        // the number, e.g. "5". Any other count sends nothing.
                        int clickCount = ADManager.getInstance().getAdClickCount();
                        if (clickCount == 5 || clickCount == 10 || clickCount == 15 || clickCount == 20 || clickCount == 21) {
                            try {
                                AppEventsLogger logger = AppEventsLogger.newLogger(GameApplication.this.getApplicationContext());
                                logger.logEvent(clickCount + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onAdClosed(AdPlatform adPlatform, AdKind adKind, String location) {

                    }
                });


                ClickSoundUtil.getInstance().init(getApplicationContext(), new int[]{R.raw.sfx_btn_click, R.raw.switch_sound,
                        R.raw.win, R.raw.undo, R.raw.button_switch, R.raw.datebtn
                });

                // With no stored ID, the lookup runs off the main thread, as getAdvertisingIdInfo
                // requires, and ChallengeManager refreshes only after it finishes. With a stored
                // ID, the refresh starts at once.
                userID = UserPrefs.getInstance(this).getUserId();
                if (userID == null || "".equalsIgnoreCase(userID) || userID.length() == 0) {

                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            AdvertisingIdClient.Info adInfo = null;
                            // Throwable is caught rather than Exception, so any failure leaves
                            // adInfo null and falls through to the ANDROID_ID branch.
                            try {
                                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(GameApplication.getInstance());
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }

                            // adIDValid becomes true only for a non-empty advertising ID. An info
                            // object with a null or empty ID leaves userID empty, so nothing is
                            // stored and the next launch looks it up again.
                            if (adInfo != null) {
                                userID = adInfo.getId();

                                if (!TextUtils.isEmpty(userID)) {
                                    adIDValid = true;
                                }
                            } else {
                                userID = Settings.Secure.getString(GameApplication.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                            }
                            if (userID != null && userID.length() > 0) {
                                UserPrefs.getInstance(GameApplication.this).setUserId(userID);
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            // onPostExecute runs on the main thread, so the refresh itself is
                            // moved onto a LooperThread.
                            new LooperThread() {
                                @Override
                                public void doRun() {
                                    ChallengeManager.getInstance(getApplicationContext()).refreshData();
                                }
                            }.start();
                            super.onPostExecute(aVoid);
                        }
                    }.execute();
                } else {
                    new LooperThread() {
                        @Override
                        public void doRun() {
                            ChallengeManager.getInstance(getApplicationContext()).refreshData();
                        }
                    }.start();
                }
                new LooperThread() {

                    @Override
                    public void doRun() {
                        ThemePluginManager.getInstance().init(GameApplication.getInstance().getApplicationContext());
                    }
                }.start();

                // The guard skips init when ImageLoader is already set up. Limits: 3 loader
                // threads and a 10 MiB (10,485,760 bytes) memory cache. On disk, 30 MiB
                // (31,457,280 bytes) and at most 1000 files. LIFO loads the most recently
                // requested image first.
                if (!ImageLoader.getInstance().isInited()) {
                    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPoolSize(3)
                            .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                            .memoryCacheSize(10 * 1024 * 1024)
                            .diskCacheSize(30 * 1024 * 1024)
                            .diskCacheFileCount(1000)
                            .tasksProcessingOrder(QueueProcessingType.LIFO)
                            .build();
                    ImageLoader.getInstance().init(config);
                }
                // Push setup failures are caught so the steps below still run.
                try {
                    PushHelpr.init(getApplicationContext(),
                            getString(R.string.app_name),
                            AndroidLauncher.class, R.drawable.logo,
                            R.drawable.logo, "YOUR_GCM_SENDER_ID", false,
                            this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The background service starts only when the lock screen option is on.
                if (AppHelper.isLockscreenEnabled(this)) {
                    BackgroundService.startService(this);
                }
                startService(new Intent(this, Service1.class));


                try {
                    String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    AppsFlyerLib.getInstance().setAndroidIdData(androidId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // One try covers all three calls, so if DataInitializer.init throws, neither topic
                // is subscribed. The second topic carries the language code, e.g.
                // "com.brinedor.solitaire-in-en" for English.
                try {
                    DataInitializer.init(getApplicationContext());
                    TopicManager.getInstance().subscribe("com.brinedor.solitaire");
                    TopicManager.getInstance().subscribe("com.brinedor.solitaire-in-" + Locale.getDefault().getLanguage());
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
                LaunchTimeLogger.log("Application onCreate end");
            }
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes from secondary dex files can be
        // loaded by everything that follows.
        MultiDex.install(this);

    }

    /**
     * Null outside the main process, or before onCreate has assigned it.
     */
    public static GameApplication getInstance() {
        return instance;
    }

    /**
     * Builds a local reminder only when today's challenge is not finished; otherwise it returns
     * null. The incoming strings, number and bitmap are not used.
     */
    @Override
    public Notification getNotification(Context context, String title, String text, int icon, Bitmap bitmap) {

        Notification notification = null;

        if (!(ChallengeManager.getInstance(getApplicationContext()).isFinishedOn(new Date()))) {
            notification = NotificationMaker.buildNotification(getApplicationContext(), null, null, getResources().getString(R.string.no_finish_challenge_local_message), null);
        }

        return notification;
    }

    @Override
    public String getCountryCode() {
        return null;
    }

    @Override
    public void logException(Throwable throwable) {
        Log.e("GCMToken", "token2:" + throwable.getMessage());
        ErrorLogger.logException(throwable);
    }

    @Override
    public void logFabricEvent(String event) {
        Log.e("GCMToken", "token1:" + event);
    }

    @Override
    public void logFabricEvent(String category, String action, String content) {
        if (category.equalsIgnoreCase(PushHelpr.GCMTOKENTAG)) {
        }
    }

    /**
     * Returns null when the process list is unavailable or no entry has this pid.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    // Thread with its own Looper, so the work in doRun can use Handlers
    abstract class LooperThread extends Thread {

        /**
         * Looper.prepare must come before doRun so Handlers created there bind to this thread.
         * super.run() does nothing because no Runnable was passed in. Looper.loop() then blocks,
         * so the thread stays alive until its Looper is quit.
         */
        @Override
        public void run() {
            Looper.prepare();
            doRun();
            super.run();
            Looper.loop();
        }

        public abstract void doRun();
    }
}
