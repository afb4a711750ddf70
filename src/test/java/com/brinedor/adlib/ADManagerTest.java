package com.brinedor.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.AdListener;
import com.brinedor.adlib.common.BooleanResultListener;
import com.brinedor.adlib.common.ExitViewListener;
import com.brinedor.adlib.common.NativeAdDisplayHelper;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.event.EventLog;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.platforms.altamob.AltamobInterstitialAdActivity;
import com.brinedor.adlib.platforms.ironsrc.IronSrcPlatformManager;
import com.brinedor.adlib.ui.AppBackLoadingActivity;
import com.brinedor.adlib.ui.views.BaseExitView;
import com.brinedor.adlib.ui.views.BaseNativeAdView;
import com.brinedor.adlib.ui.views.DefaultBannerView;
import com.brinedor.adlib.ui.views.DefaultExitView;
import com.brinedor.adlib.utils.BaseCache;
import com.brinedor.adlib.utils.CommUtil;
import com.brinedor.solitaire.android.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.AdServerStandIn;
import unnamed.AdDataCache;
import unnamed.AdPool;
import unnamed.SerialAdLoader;
import unnamed.BaseVideoAdListener;

/**
 * The ad jobs through ADManager. ADManager is a process singleton: the first test inits it once
 * with the bundled config and waits for the online config of the stand-in server; every test
 * leaves the switches as it found them. It runs on a plain Application, without the app's own
 * start-up, so that only this test's init makes the ads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ADManagerTest {

    private static boolean inited = false;
    private Activity activity;

    private static InitOptions options(final Context context) {
        return new InitOptions() {
            @Override
            public EventLog eventLog() {
                return null;
            }

            @Override
            public Bundle getPlatformConfig(AdPlatform platform) {
                Bundle bundle = new Bundle();
                bundle.putString(IronSrcPlatformManager.KEY_APP_KEY, "app_key");
                return platform == AdPlatform.iron_source ? bundle : null;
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
                return CommUtil.readAssetsFile(context.getAssets(), "config.json");
            }

            @Override
            public Context getContext() {
                return context;
            }
        };
    }

    /**
     * The bundled items plus a serial group at "LevelEnd" whose first ad has no ad unit id, and
     * a video, a reward video and a native interstitial location.
     */
    private static JSONArray onlineConfig(Context context) throws Exception {
        JSONArray items = new JSONArray(CommUtil.readAssetsFile(context.getAssets(), "config.json"));
        String ad = "{'key':'ad','platform':'fg','ad_kind':'interstitial','platform_ad_kind':'interstitial',"
                + "'location':'LevelEnd','serial_group':'g1','priority':'%s','value':'%s'}";
        items.put(new JSONObject(String.format(ad, "10", "")));
        items.put(new JSONObject(String.format(ad, "5", "level_end")));
        items.put(new JSONObject("{'key':'sys_serial_max_wait_time','location':'LevelEnd','serial_group':'g1','value':'3000'}"));
        String other = "{'key':'ad','platform':'%s','ad_kind':'%s','platform_ad_kind':'%s','location':'%s','value':'%s','pre_load':true}";
        items.put(new JSONObject(String.format(other, "is", "video", "reward_video", "Video", "video")));
        items.put(new JSONObject(String.format(other, "hz", "reward_video", "reward_video", "RewardVideo", "reward")));
        items.put(new JSONObject(String.format(other, "foto", "interstitial", "interstitial_native", "NativeInterstitial", "native_full")));
        return items;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ready(activity, "GameStart", "MoreApps", "HomeBanner", "DialogBanner", "Pause");
    }

    /**
     * Inits ADManager once, hands it the activity and loads the locations.
     */
    public static void ready(Activity activity, String... locations) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!inited) {
            inited = true;
            AdServerStandIn.start();
            AdServerStandIn.setConfig(onlineConfig(app), 6, "group_b", null);
            // the application's init came first, its loads posted in an earlier test: with its
            // ads made and the pool emptied, this init loads anew
            ADManager.getInstance().onCreate(activity);
            AdPool.clearPools();
            ADManager.getInstance().init(app, options(app));
        }
        ADManager.getInstance().onCreate(activity);
        ADManager.getInstance().onResume(activity);
        // the pre-loads and the online config arrive before the test ends the posts in flight
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdPool.getAds("LevelEnd") != null;
            }
        });
        for (String location : locations) {
            prepare(location);
        }
        // no time between interstitials unless a test sets one
        store().setInterstitialIntervalTime(0);
    }

    /**
     * Loads the location and waits until it is ready.
     */
    private static void prepare(final String location) throws Exception {
        ADManager.getInstance().loadAd(location);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ADManager.getInstance().isReady(location);
            }
        });
    }

    private static boolean showInterstitial(String location) {
        final boolean[] result = {false};
        ADManager.getInstance().showInterstitial(location, new BooleanResultListener() {
            @Override
            public void onResult(boolean r) {
                result[0] = r;
            }
        });
        return result[0];
    }

    private static AdDataCache store() {
        return AdDataCache.getInstance(null);
    }

    @Test
    public void initAppliesBundledConfigThenOnlineConfig() {
        assertTrue(ADManager.getInstance().isInited());
        assertEquals(6, store().getAdConfigVersion());
        assertEquals("group_b", ADManager.getInstance().getAdGroupName());
        assertEquals(2, AdPool.getAds("LevelEnd").size());
        for (String location : new String[]{"GameStart", "MoreApps", "HomeBanner", "DialogBanner", "Pause",
                "PauseNew", "download", "GameOver", "app_back", "AppLaunch"}) {
            assertEquals(location, 1, AdPool.getAds(location).size());
        }
        assertEquals("android", AdServerStandIn.configRequests().get(0).get("os"));
    }

    @Test
    public void bannersGoIntoContainerOrActivityAndHide() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        assertTrue(ADManager.getInstance().showBanner(container, "HomeBanner"));
        View banner = container.getChildAt(0);
        assertTrue(banner instanceof DefaultBannerView);
        assertEquals("Sample app", ((TextView) banner.findViewById(R.id.banner_ad_title)).getText().toString());

        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        assertTrue(ADManager.getInstance().showBanner(new Dialog(activity).getContext(), "DialogBanner"));
        assertEquals(0, container.getChildCount());
        assertEquals(before + 1, content.getChildCount());

        ADManager.getInstance().hideBanner();
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void nativeAdReachesDisplayHelperAndClicksAreCounted() throws Exception {
        final List<String> events = new ArrayList<>();
        AdListener listener = new QuietListener() {
            @Override
            public void onAdDisplayed(AdPlatform platform, AdKind adKind, String location) {
                events.add("displayed " + platform + " " + adKind + " " + location);
            }

            @Override
            public void onAdClicked(AdPlatform platform, AdKind adKind, String location) {
                events.add("clicked " + location + " " + ADManager.getInstance().getAdClickCount());
            }
        };
        ADManager.getInstance().addAdListener(listener);
        final BaseNativeAdView[] view = {null};
        ADManager.getInstance().showNativeAd("Pause", new NativeAdDisplayHelper() {
            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public int getViewStyle(AdPlatform platform) {
                return 0;
            }

            @Override
            public void onViewPrepared(BaseNativeAdView v) {
                view[0] = v;
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view[0] != null;
            }
        });
        ADManager.getInstance().removeAdListener(listener);
        assertEquals("Sample app", ((TextView) view[0].findViewById(R.id.home_fm_ad_title)).getText().toString());

        int clicks = ADManager.getInstance().getAdClickCount();
        view[0].findViewById(R.id.home_fm_ad_action).performClick();
        ADManager.getInstance().addAdListener(listener);
        view[0].performClick();
        ADManager.getInstance().removeAdListener(listener);
        assertEquals(clicks + 2, ADManager.getInstance().getAdClickCount());
        assertEquals(2, ADManager.getInstance().getAdClickCount(AdPlatform.fotoad, AdKind.native_ad, "Pause"));
        assertEquals("displayed fotoad native_ad Pause", events.get(0));
        assertEquals("clicked Pause " + (clicks + 2), events.get(1));
    }

    @Test
    public void loadAdMakesALocationReady() throws Exception {
        assertFalse(ADManager.getInstance().isReady("GameOver"));
        ADManager.getInstance().loadAd("GameOver");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ADManager.getInstance().isReady("GameOver");
            }
        });
    }

    @Test
    public void aFailedLoadInASerialGroupMovesOnToTheNextAd() throws Exception {
        prepare("LevelEnd");
        assertFalse(AdPool.getAds("LevelEnd").get(0).isValid());
        assertTrue(AdPool.getAds("LevelEnd").get(1).isValid());

        // an ad added after the group's queue ran out gets a loader of its own
        SerialAdLoader loader = new SerialAdLoader("LevelEnd");
        loader.addAd(AdPool.getAds("LevelEnd").get(0));
        // past the group's 3 s wait for the ad that fails
        Thread.sleep(3500);
        loader.addAd(AdPool.getAds("LevelEnd").get(1));
    }

    @Test
    public void interstitialFollowsProbabilityIntervalAndDailyCap() throws Exception {
        store().setProbability("GameStart", 0f);
        assertFalse(showInterstitial("GameStart"));
        store().setProbability("GameStart", 1f);
        assertTrue(showInterstitial("GameStart"));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // 1 s between any interstitials, 2 s at GameStart, counted from the close
        store().setInterstitialIntervalTime(1000);
        store().setIntervalTime("GameStart", 2000);
        prepare("GameStart");
        assertFalse(showInterstitial("GameStart"));
        Thread.sleep(1100);
        assertFalse(showInterstitial("GameStart"));
        Thread.sleep(1000);

        int shown = store().getDailyShowCount(AdKind.interstitial);
        store().setMaxShowTimes(AdKind.interstitial, shown);
        assertFalse(showInterstitial("GameStart"));
        store().setMaxShowTimes(AdKind.interstitial, 20);
        assertTrue(showInterstitial("GameStart"));
        assertEquals(shown + 1, store().getDailyShowCount(AdKind.interstitial));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        store().setInterstitialIntervalTime(30000);
        store().setIntervalTime("GameStart", 60000);
    }

    @Test
    public void adsOffStopsShows() throws Exception {
        ADManager.getInstance().setAdEnable(false);
        try {
            assertFalse(showInterstitial("MoreApps"));
            assertFalse(ADManager.getInstance().showBanner(new FrameLayout(activity), "HomeBanner"));
            assertFalse(store().isAdEnable());
        } finally {
            ADManager.getInstance().setAdEnable(true);
        }
    }

    @Test
    public void closedAdRecordsAreUploaded() throws Exception {
        // records go to the store of the context of the latest init
        Application app = RuntimeEnvironment.getApplication();
        ADManager.getInstance().init(app, options(app));
        ADManager.getInstance().showBanner(activity, "DialogBanner");
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick();
        ADManager.getInstance().hideBanner();

        ADManager.getInstance().init(app, options(app));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AdServerStandIn.uploads().isEmpty();
            }
        });
        JSONObject batch = new JSONObject(AdServerStandIn.uploads().get(0));
        JSONObject record = null;
        JSONArray data = batch.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            if ("DialogBanner".equals(data.getJSONObject(i).getString("ad_location"))) {
                record = data.getJSONObject(i);
            }
        }
        assertNotNull(record);
        assertEquals("fotoad", record.getString("platform"));
        assertEquals("Install", record.getString("actionText"));
        assertTrue(record.getLong("showTime") > 0 && record.getLong("clickTime") > 0 && record.getLong("closeTime") > 0);
        assertNull(app.getSharedPreferences("ad_data_statistics_sec", 0).getString("ad_data", null));
    }

    /**
     * An ad listener that hears nothing; a test overrides the events it records. Not a video
     * listener, so it hears the other ad kinds.
     */
    public static class QuietListener implements AdListener {
        @Override
        public void onAdLoaded(AdPlatform platform, AdKind adKind, String location) {
        }

        @Override
        public void onAdLoadFailed(AdPlatform platform, AdKind adKind, String location, int code, String msg) {
        }

        @Override
        public void onAdDisplayed(AdPlatform platform, AdKind adKind, String location) {
        }

        @Override
        public void onAdClicked(AdPlatform platform, AdKind adKind, String location) {
        }

        @Override
        public void onAdClosed(AdPlatform platform, AdKind adKind, String location) {
        }
    }

    /**
     * Records the completions and closes that reach a video listener.
     */
    private static BaseVideoAdListener videoListener(final List<String> heard) {
        return new BaseVideoAdListener() {
            @Override
            public void onVideoAdComplete(AdPlatform platform, AdKind adKind, String location) {
                heard.add("reward " + platform + " " + location);
            }

            @Override
            public void onAdLoaded(AdPlatform platform, AdKind adKind, String location) {
            }

            @Override
            public void onAdLoadFailed(AdPlatform platform, AdKind adKind, String location, int code, String msg) {
            }

            @Override
            public void onAdDisplayed(AdPlatform platform, AdKind adKind, String location) {
            }

            @Override
            public void onAdClicked(AdPlatform platform, AdKind adKind, String location) {
            }

            @Override
            public void onAdClosed(AdPlatform platform, AdKind adKind, String location) {
                heard.add("closed " + location);
            }
        };
    }

    private static void closeLatestDialog() {
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoAdPlaysAndItsCompletionIsHeard() throws Exception {
        List<String> heard = new ArrayList<>();
        BaseVideoAdListener listener = videoListener(heard);
        ADManager.getInstance().addVideoAdListener(listener);
        try {
            prepare("Video");
            assertTrue(ADManager.getInstance().showVideoAd("Video"));
            closeLatestDialog();
        } finally {
            ADManager.getInstance().removeAdListener(listener);
        }
        assertEquals("[reward iron_source Video, closed Video]", heard.toString());
    }

    @Test
    public void rewardVideoRewardsOnlyAWatchedVideo() throws Exception {
        List<String> heard = new ArrayList<>();
        BaseVideoAdListener listener = videoListener(heard);
        try {
            prepare("RewardVideo");
            assertTrue(ADManager.getInstance().showRewardVideoAd("RewardVideo", listener));
            // skipped with the back key
            assertTrue(ADManager.getInstance().onBackPressed(activity));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[closed RewardVideo]", heard.toString());

            prepare("RewardVideo");
            assertTrue(ADManager.getInstance().showRewardVideoAd("RewardVideo", listener));
            closeLatestDialog();
        } finally {
            ADManager.getInstance().removeAdListener(listener);
        }
        assertEquals("[closed RewardVideo, reward heyzap RewardVideo, closed RewardVideo]", heard.toString());
        assertFalse(ADManager.getInstance().onBackPressed(activity));
    }

    @Test
    public void nativeInterstitialFillsItsScreenUntilClosed() throws Exception {
        prepare("NativeInterstitial");
        assertTrue(showInterstitial("NativeInterstitial"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<AltamobInterstitialAdActivity> screen =
                Robolectric.buildActivity(AltamobInterstitialAdActivity.class, intent).setup();
        Activity shown = screen.get();
        assertEquals("Sample app", ((TextView) shown.findViewById(R.id.interstitial_ad_title)).getText().toString());
        assertEquals("Install", ((TextView) shown.findViewById(R.id.interstitial_ad_action)).getText().toString());
        shown.findViewById(R.id.interstitial_ad_close).performClick();
        assertTrue(shown.isFinishing());
        screen.pause().stop().destroy();
        // dismissed: the slot gives its next ad
        prepare("NativeInterstitial");
    }

    private static Activity startedLoadingScreen() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppBackLoadingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AppBackLoadingActivity.class, intent).setup().get();
    }

    @Test
    public void appBackAdShowsOnTheResumeAfterTheAppLeft() throws Exception {
        ADManager.getInstance().setAppBackAdEnable(true);
        try {
            prepare("app_back");
            int shown = store().getDailyShowCount(AdKind.app_back);
            // the screen went off; the ad is ready and shows at once
            activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idle();
            ADManager.getInstance().onResume(activity);
            Activity loading = startedLoadingScreen();
            assertTrue(loading.isFinishing());
            assertEquals(shown + 1, store().getDailyShowCount(AdKind.app_back));
            closeLatestDialog();
            ADManager.getInstance().onResume(activity);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            // the home key; the screen waits for the ad to load
            activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ADManager.getInstance().isReady("app_back"));
            ADManager.getInstance().onResume(activity);
            loading = startedLoadingScreen();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(loading.isFinishing());
            assertEquals(shown + 2, store().getDailyShowCount(AdKind.app_back));
            closeLatestDialog();
        } finally {
            ADManager.getInstance().setAppBackAdEnable(false);
        }
    }

    @Test
    public void appBackAdKeepsItsIntervalAndDailyCap() throws Exception {
        ADManager.getInstance().setAppBackAdEnable(true);
        try {
            prepare("app_back");
            int shown = store().getDailyShowCount(AdKind.app_back);
            ADManager.getInstance().showAppBackAdWithoutLoading(null);
            assertEquals(shown + 1, store().getDailyShowCount(AdKind.app_back));
            closeLatestDialog();
            prepare("app_back");

            // 60 s from the close
            store().setAdIntervalTime(AdKind.app_back, 60000);
            ADManager.getInstance().showAppBackAdWithoutLoading(null);
            assertEquals(shown + 1, store().getDailyShowCount(AdKind.app_back));
            store().setAdIntervalTime(AdKind.app_back, 0);
            // at most as many a day as were shown
            store().setMaxShowTimes(AdKind.app_back, shown + 1);
            ADManager.getInstance().showAppBackAdWithoutLoading(null);
            assertEquals(shown + 1, store().getDailyShowCount(AdKind.app_back));
            store().setMaxShowTimes(AdKind.app_back, 0);
            ADManager.getInstance().showAppBackAdWithoutLoading(null);
            assertEquals(shown + 2, store().getDailyShowCount(AdKind.app_back));
            closeLatestDialog();
        } finally {
            ADManager.getInstance().setAppBackAdEnable(false);
        }
    }

    @Test
    public void startupAdIsAddedAndShownAtAppLaunch() throws Exception {
        final List<String> events = new ArrayList<>();
        AdListener listener = new QuietListener() {
            @Override
            public void onAdClosed(AdPlatform platform, AdKind adKind, String location) {
                events.add("closed " + platform + " " + location);
            }
        };
        // a listener that leaves on the close does not keep the next one from hearing it
        AdListener leaving = new QuietListener() {
            @Override
            public void onAdClosed(AdPlatform platform, AdKind adKind, String location) {
                ADManager.getInstance().removeAdListener(this);
            }
        };
        ADManager.getInstance().initStartupAD(AdPlatform.fgmob, "launch", 20);
        assertEquals("launch", AdPool.getAds("AppLaunch").get(0).getId());
        prepare("AppLaunch");
        ADManager.getInstance().addAdListener(leaving);
        ADManager.getInstance().addAdListener(listener);
        try {
            ADManager.getInstance().showStartupAD();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ADManager.getInstance().removeAdListener(listener);
            // the bundled AppLaunch ad stays alone
            AdPool.filterPool(new AdPool.PoolFilter() {
                @Override
                public boolean isLocationExpired(String location) {
                    return false;
                }

                @Override
                public boolean shouldRemove(String location, AdObject ad) {
                    return "launch".equals(ad.getId());
                }
            });
        }
        assertEquals("[closed fgmob AppLaunch]", events.toString());
    }

    @Test
    public void aUserFirstSeenOnThisDayOfAnotherYearIsNotNew() throws Exception {
        // the store the cache opened in the JVM's first test
        Field preferences = BaseCache.class.getDeclaredField("sp");
        preferences.setAccessible(true);
        SharedPreferences store = (SharedPreferences) preferences.get(store());
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        store.edit().putLong("firstUseTime", lastYear.getTimeInMillis()).commit();
        assertFalse(ADManager.getInstance().isNewUser());
        store.edit().putLong("firstUseTime", System.currentTimeMillis()).commit();
        assertTrue(ADManager.getInstance().isNewUser());
    }

    @Test
    public void exitViewShowsAndIsCancelledOrLeft() {
        ExitViewListener ownView = new ExitViewListener() {
            @Override
            public BaseExitView getExitView() {
                return null;
            }
        };
        ViewGroup content = activity.findViewById(android.R.id.content);
        ADManager.getInstance().showExitView(activity, ownView);
        View exit = content.getChildAt(content.getChildCount() - 1);
        assertTrue(exit instanceof DefaultExitView);
        // a second call cancels it
        ADManager.getInstance().showExitView(activity, ownView);
        assertNull(exit.getParent());

        ADManager.getInstance().showExitView(activity, ownView);
        exit = content.getChildAt(content.getChildCount() - 1);
        exit.findViewById(R.id.exit_view_cancel).performClick();
        assertNull(exit.getParent());
        assertFalse(activity.isFinishing());

        ADManager.getInstance().showExitView(activity, ownView);
        content.getChildAt(content.getChildCount() - 1).findViewById(R.id.exit_view_confirm).performClick();
        assertTrue(activity.isFinishing());
        // cancelled again for the next test
        ADManager.getInstance().showExitView(activity, ownView);
    }

    @Test
    public void lifecycleForwardsFollowTheActivity() throws Exception {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        ADManager.getInstance().onCreate(other);
        ADManager.getInstance().onStart(other);
        ADManager.getInstance().onResume(other);
        assertSame(other, ADManager.getInstance().getCurActivity());
        prepare("Video");
        assertTrue(ADManager.getInstance().showVideoAd("Video"));
        assertSame(other, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        closeLatestDialog();

        // gone with its activity: Heyzap has none to show on
        ADManager.getInstance().onPause(other);
        ADManager.getInstance().onStop(other);
        ADManager.getInstance().onDestroy(other);
        prepare("RewardVideo");
        assertFalse(ADManager.getInstance().showVideoAd("RewardVideo"));
    }
}
