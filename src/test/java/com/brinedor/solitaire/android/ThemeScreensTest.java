package com.brinedor.solitaire.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.adlib.ADManagerTest;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;
import com.brinedor.standin.GameServerStandIn;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ThemeScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String base;

    @Before
    public void setUp() throws Exception {
        base = GameServerStandIn.start();
        HostApplication.awaitStart();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The plugin cells' titles under view, in order. */
    private static List<String> titles(View view) {
        List<String> titles = new ArrayList<>();
        if (view.getId() == R.id.plugin_cell_title) {
            titles.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titles.addAll(titles(((ViewGroup) view).getChildAt(i)));
            }
        }
        return titles;
    }

    private DownloadThemeActivity open(int themeId, String downloadUrl) throws Exception {
        GameThemeManager.getInstance().saveGameThemeRecord(GameTheme.makeInnerOnlineGameTheme(40, themeId, "Pushed", themeId,
                themeId, themeId, base + "/bg.png", base + "/bgl.png", downloadUrl, false, null));
        ADManagerTest.ready(Robolectric.buildActivity(Activity.class).setup().get(), "download");
        Intent intent = new Intent(app, DownloadThemeActivity.class).putExtra("id", themeId).putExtra("url", base + "/preview.png");
        return Robolectric.buildActivity(DownloadThemeActivity.class, intent).create().get();
    }

    @Test
    public void downloadThenApplyNowSavesBroadcastsAndReopensTheGame() throws Exception {
        DownloadThemeActivity screen = open(301, base + "/game/301Pushed.zip");
        Button action = screen.findViewById(R.id.btn_theme_action);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress_part).getVisibility());
        await(() -> action.getVisibility() == View.VISIBLE);
        assertEquals("100%", ((TextView) screen.findViewById(R.id.download_progress)).getText().toString());
        assertEquals(screen.getString(R.string.apply_now), action.getText().toString());
        await(() -> ((ViewGroup) screen.findViewById(R.id.ad_container)).getChildCount() == 1);

        List<String> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter(app.getPackageName() + ".theme_change_update"));
        action.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(301, GameThemeManager.getInstance().getCurrentGameTheme().getThemeId());
        assertEquals(List.of(app.getPackageName() + ".theme_change_update"), received);
        assertEquals(AndroidLauncher.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFailedDownloadOffersARetryAndAnUnknownThemeCloses() throws Exception {
        DownloadThemeActivity screen = open(302, base + "/missing/302.zip");
        Button action = screen.findViewById(R.id.btn_theme_action);
        await(() -> action.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.retry_download), action.getText().toString());
        assertEquals(screen.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        action.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress_part).getVisibility());
        await(() -> action.getVisibility() == View.VISIBLE);

        DownloadThemeActivity unknown = Robolectric.buildActivity(DownloadThemeActivity.class,
                new Intent(app, DownloadThemeActivity.class).putExtra("id", 9999)).create().get();
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void oldLockScreenShowsThePluginPanelWithTheTopPluginsOnATapAndHidesIt() throws Exception {
        Activity screen = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        View panel = screen.findViewById(R.id.part_plugins);
        screen.findViewById(R.id.image_view_drag).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        View roll = screen.findViewById(R.id.plugins_top);
        await(() -> titles(roll).contains("Plugin 1"));
        assertEquals("Plugin 1", titles(roll).get(0));
        assertFalse(titles(roll).contains("Plugin 2"));
        panel.performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }
}
