package com.brinedor.solitaire.android;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.ADManagerTest;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.AdListener;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.push.PushHelpr;
import com.brinedor.solitaire.GameWorld_And_Renderer.GameWorld;
import com.brinedor.solitaire.android.dialogs.NetFaultDialog;
import com.brinedor.solitaire.android.fragments.GameFragment;
import com.brinedor.solitaire.android.fragments.GameThemeSettingFragment;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;
import com.brinedor.solitaire.android.theme.GameThemeManagerTest;
import com.brinedor.solitaire.datastore.ChallengeManager;
import com.brinedor.standin.GameServerStandIn;
import com.heyzap.sdk.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import unnamed.AdDataCache;
import unnamed.AppHelper;
import unnamed.GameDatabaseHelper;
import unnamed.GameSession;

/** The program's jobs through AndroidLauncher, the card game being the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher launcher;
    private GameSession session;

    @After
    public void close() {
        AdDataCache.getInstance(app).setProbability("GameStart", 1f);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void launch(Intent intent) throws Exception {
        AppHelper.setAppUsed(app, true);
        start(intent);
    }

    private void start(Intent intent) throws Exception {
        GameThemeManagerTest.freshThemes(app);
        controller = Robolectric.buildActivity(AndroidLauncher.class, intent).setup();
        launcher = controller.get();
        launcher.postTask(s -> session = s);
        settle();
    }

    private void settle() throws InterruptedException {
        settle(launcher);
    }

    /** Runs the launcher's game thread and the main looper until the work between them is done. */
    static void settle(AndroidLauncher launcher) throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            launcher.postTask(s -> done.countDown());
            assertTrue(done.await(5, SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void play(int seconds) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    private void click(int id) throws InterruptedException {
        launcher.findViewById(id).performClick();
        settle();
    }

    private String text(int id) {
        TextView view = launcher.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "hidden";
    }

    private GameWorld world() {
        return session.getState().getWorld();
    }

    @Test
    public void aFirstStartOpensTheGuideAndASecondDoesNot() throws Exception {
        start(new Intent());
        Intent guide = shadowOf(launcher).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        Robolectric.buildActivity(GuideActivity.class, guide).setup();
        close();
        start(new Intent());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void theGameStartsWithTheCurrentTheme() throws Exception {
        launch(new Intent());
        assertEquals(GameThemeManager.getInstance().getCurrentGameTheme().getThemeId(), appliedTheme());
    }

    @Test
    public void theGameStartsWithItsLabelsAndTheTimeCountsOnlyWhileItRuns() throws Exception {
        launch(new Intent());
        assertEquals("Random deal", text(R.id.main_text_current_mode));
        assertEquals("Score: 0", text(R.id.main_text_score));
        assertEquals("Moves: 0", text(R.id.main_text_moves));
        play(65);
        assertEquals("Time: 01:05", text(R.id.main_text_time));

        launcher.postTask(s -> {
            s.config.vegas = true;
            s.config.showMoves = false;
            s.getState().getWorld().score = -52;
        });
        play(1);
        assertEquals("$-52", text(R.id.main_text_score));
        assertEquals("hidden", text(R.id.main_text_moves));
        launcher.findViewById(R.id.game_view).performClick();
        settle();
        assertFalse(((GameFragment) launcher.getFragmentManager().findFragmentById(R.id.fragment_container)).isMenuBarVisible());

        click(R.id.main_btn_game_pause);
        play(30);
        click(R.id.main_btn_game_resume);
        play(1);
        assertEquals("Time: 01:07", text(R.id.main_text_time));
    }

    @Test
    public void pauseShowsTheMaskAndThePauseAdAndThePluginPanelPausesToo() throws Exception {
        List<String> shown = new ArrayList<>();
        AdListener listener = new ADManagerTest.QuietListener() {
            @Override
            public void onAdDisplayed(AdPlatform p, AdKind k, String l) {
                shown.add(l);
            }
        };
        ADManagerTest.ready(Robolectric.buildActivity(Activity.class).setup().get(), "Pause", "PauseNew");
        ADManager.getInstance().addAdListener(listener);
        try {
            launch(new Intent());
            ViewGroup adSlot = launcher.findViewById(R.id.home_fm_ad_container);
            click(R.id.main_btn_game_pause);
            assertEquals(View.VISIBLE, launcher.findViewById(R.id.mask_game_paused).getVisibility());
            assertEquals(1, adSlot.getChildCount());
            assertEquals(View.VISIBLE, adSlot.getVisibility());
            long time = world().playTime();
            play(5);
            assertEquals(time, world().playTime());
            click(R.id.main_btn_game_resume);
            assertEquals(View.GONE, launcher.findViewById(R.id.mask_game_paused).getVisibility());
            assertEquals(0, adSlot.getChildCount());

            app.getSharedPreferences("app_setting", 0).edit().putBoolean("isOver7DaysUser", true).commit();
            click(R.id.main_btn_game_pause);
            assertEquals(List.of("HomeBanner", "PauseNew", "Pause"), shown);
            click(R.id.main_btn_game_resume);

            click(R.id.main_btn_to_plugins);
            assertEquals(View.VISIBLE, launcher.findViewById(R.id.part_plugins).getVisibility());
            time = world().playTime();
            play(5);
            assertEquals(time, world().playTime());
            click(R.id.part_plugins);
            assertEquals(View.GONE, launcher.findViewById(R.id.part_plugins).getVisibility());
            play(5);
            assertEquals(time + 5000, world().playTime(), 100);
        } finally {
            ADManager.getInstance().removeAdListener(listener);
        }
    }

    @Test
    public void dealButtonsDealOrRestartAndAutoCompleteTipAndUndoReachTheGame() throws Exception {
        launch(new Intent());
        launcher.postTask(s -> s.getState().getWorld().moves = 5);
        click(R.id.main_btn_replay);
        assertEquals(0, world().getMoves());
        assertTrue(world().isRandom());
        click(R.id.main_btn_continue);
        assertEquals("Winning deal", text(R.id.main_text_current_mode));
        click(R.id.main_btn_continue);
        assertEquals("Random deal", text(R.id.main_text_current_mode));

        launcher.postTask(s -> s.getState().getWorld().moves = 3);
        click(R.id.main_btn_tip);
        click(R.id.main_btn_undo);
        assertEquals(1, world().tips);
        assertEquals(2, world().getMoves());

        launcher.postTask(s -> s.getState().getWorld().gameOver = true);
        play(1);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.main_btn_auto_complete).getVisibility());
        click(R.id.main_btn_auto_complete);
        assertTrue(world().autoCompleteRequested);
        play(1);
        assertEquals(View.GONE, launcher.findViewById(R.id.main_btn_auto_complete).getVisibility());

        // the game kept in cards_moves.txt goes on in the next launch; a new game there is a winning deal
        close();
        launch(new Intent());
        assertEquals("Moves: 2", text(R.id.main_text_moves));
        click(R.id.main_btn_new_game);
        assertEquals("Winning deal", text(R.id.main_text_current_mode));
        assertEquals("Moves: 0", text(R.id.main_text_moves));
    }

    /** The theme screen's row of the theme, or null. */
    private View themeRow(int themeId) {
        ListView list = launcher.findViewById(R.id.list_view);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItem(i);
            if (item instanceof GameTheme && ((GameTheme) item).getThemeId() == themeId) {
                return rows.getView(i, null, list);
            }
        }
        return null;
    }

    @Test
    public void theThemeScreenListsTheServersThemesAndKeepsThePickedTheme() throws Exception {
        AdDataCache.getInstance(app).setProbability("GameStart", 0f);
        launch(new Intent());
        GameServerStandIn.stop();
        try {
            click(R.id.main_btn_setting);
            Thread.sleep(500);
            settle();
            assertNull(themeRow(200));
            assertNotNull(themeRow(5));
        } finally {
            GameServerStandIn.start();
        }
        launcher.onBackPressed();
        settle();
        click(R.id.main_btn_setting);
        GameThemeManagerTest.await(() -> themeRow(200) != null);
        assertNotNull(themeRow(200));

        themeRow(5).performClick();
        launcher.onBackPressed();
        settle();
        assertEquals(5, GameThemeManager.getInstance().getCurrentGameTheme().getThemeId());
        click(R.id.main_btn_setting);
        assertEquals(View.VISIBLE, themeRow(5).findViewById(R.id.theme_item_using).getVisibility());
    }

    private int appliedTheme() {
        return session.config.gameTheme.getThemeId();
    }

    @Test
    public void theSettingsPathPicksAThemeOrComposesTheCustomOneAndOfflineWarns() throws Exception {
        // the theme screen's game-start ad stays away from the ad tests' interstitial intervals
        AdDataCache.getInstance(app).setProbability("GameStart", 0f);
        launch(new Intent());
        click(R.id.main_btn_setting);
        assertEquals(View.VISIBLE, themeRow(6).findViewById(R.id.theme_item_using).getVisibility());
        themeRow(5).performClick();
        launcher.onBackPressed();
        settle();
        assertEquals(5, appliedTheme());
        assertFalse(GameThemeSettingFragment.getInstance().isAdded());

        GameThemeManager.getInstance().saveCurrentGameThemeId(4);
        app.sendBroadcast(new Intent(app.getPackageName() + ".theme_change_update"));
        settle();
        assertEquals(4, appliedTheme());
        // reopened and left without a pick, the earlier pick is not applied again
        click(R.id.main_btn_setting);
        launcher.onBackPressed();
        settle();
        assertEquals(4, appliedTheme());
        assertEquals(4, GameThemeManager.getInstance().getCurrentGameTheme().getThemeId());

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        click(R.id.main_btn_setting);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NetFaultDialog);
        click(R.id.theme_btn_custom);
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(CustomGameThemeActivity.class.getName(), request.intent.getComponent().getClassName());
        CustomGameThemeActivity custom = Robolectric.buildActivity(CustomGameThemeActivity.class, request.intent).setup().get();
        ViewGroup tables = custom.findViewById(R.id.custom_tables);
        tables.getChildAt(tables.getChildCount() - 1).performClick();
        custom.findViewById(R.id.custom_btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(custom).getResultCode());
        shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_OK, null);
        settle();
        assertEquals(-1, appliedTheme());
        assertEquals(tables.getChildAt(tables.getChildCount() - 1).getTag(), session.config.gameTheme.getCardTableID());
        assertFalse(GameThemeSettingFragment.getInstance().isAdded());
    }

    @Test
    public void theLockScreensSettingOpensTheThemesWhoseDailyChallengeIsPlayedOnTheGameScreen() throws Exception {
        launch(new Intent().putExtra("setting", true));
        assertTrue(GameThemeSettingFragment.getInstance().isAdded());
        themeRow(1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        assertFalse(request.intent.getBooleanExtra("canQuit", true));
        DailyChallengeActivity daily = Robolectric.buildActivity(DailyChallengeActivity.class, request.intent).setup().get();
        String today = ChallengeManager.formatDate(new Date());
        assertEquals("Daily challenge " + today, ((TextView) daily.findViewById(R.id.daily_text_date)).getText().toString());
        assertEquals(View.GONE, daily.findViewById(R.id.daily_btn_close).getVisibility());
        daily.findViewById(R.id.daily_btn_play).performClick();
        assertEquals(12, shadowOf(daily).getResultCode());
        shadowOf(launcher).receiveResult(request.intent, 12, shadowOf(daily).getResultIntent());
        settle();
        assertFalse(GameThemeSettingFragment.getInstance().isAdded());
        assertEquals("Winning deal", text(R.id.main_text_current_mode));
    }

    @Test
    public void aThemeNotificationOpensTheDownloadScreenOfItsTheme() throws Exception {
        launch(new Intent().putExtra("new_theme_download", true).putExtra("id", 200).putExtra("url", "http://127.0.0.1/p.png"));
        Intent download = shadowOf(launcher).getNextStartedActivity();
        assertEquals(DownloadThemeActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(200, download.getIntExtra("id", 0));
        assertEquals("http://127.0.0.1/p.png", download.getStringExtra("url"));
    }

    @Test
    public void backClosesTheAdOnScreenFirstThenAsksBeforeLeaving() throws Exception {
        launch(new Intent());
        InterstitialAd.fetch("back");
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialAd.display(launcher, "back");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        launcher.onBackPressed();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(launcher.isFinishing());
        launcher.onBackPressed();
        settle();
        launcher.findViewById(R.id.exit_no).performClick();
        assertNull(launcher.findViewById(R.id.exit_no));
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void theChallengeReminderShowsOnlyWhileTodaysChallengeIsOpen() {
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SQLiteDatabase db = GameDatabaseHelper.getInstance(app).getWritableDatabase();
        db.delete("tbl_challenge_record", null, null);
        PushHelpr.wakeUpLocal(app);
        assertEquals(app.getString(R.string.no_finish_challenge_local_message),
                shadowOf(shadowOf(notices).getAllNotifications().get(0)).getContentText().toString());
        notices.cancelAll();
        ContentValues won = new ContentValues();
        won.put("f_task_date", ChallengeManager.formatDate(new Date()));
        won.put("f_is_win", 1);
        db.insert("tbl_challenge_record", null, won);
        PushHelpr.wakeUpLocal(app);
        assertTrue(shadowOf(notices).getAllNotifications().isEmpty());
    }
}
