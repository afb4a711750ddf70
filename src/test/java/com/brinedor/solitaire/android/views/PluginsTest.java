package com.brinedor.solitaire.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinedor.solitaire.android.PluginApplyReceiver;
import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;
import com.brinedor.solitaire.android.theme.GameThemeManagerTest;
import com.brinedor.solitaire.android.theme.plugin.PluginModel;
import com.brinedor.solitaire.android.theme.plugin.ThemePlugin;
import com.brinedor.solitaire.android.theme.plugin.ThemePluginManager;
import com.brinedor.standin.GameServerStandIn;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    private static final String UPDATE_ACTION = "com.brinedor.solitaire.theme_change_update";
    private Application app;
    private ThemePluginManager plugins;

    @Before
    public void setUp() throws Exception {
        GameServerStandIn.start();
        app = RuntimeEnvironment.getApplication();
        GameThemeManagerTest.freshThemes(app);
        plugins = ThemePluginManager.getInstance();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
    }

    /** Runs the main looper, frames included, until done says so. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private static JSONObject plugin(String pkg, int themeId) throws Exception {
        GameTheme theme = GameTheme.makeInnerOnlineGameTheme(60, themeId, "Plugin theme", themeId, themeId, themeId, "", "", "", false, null);
        theme.setStoreType(GameTheme.Type.external);
        return new JSONObject().put("package", pkg).put("version", 1).put("theme", theme.toJson());
    }

    private List<PluginModel> requestPlugins() throws InterruptedException {
        AtomicReference<List<PluginModel>> result = new AtomicReference<>();
        plugins.requestPlugins(result::set);
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void pluginListComesFromTheServerOrFromTheCacheWhenItIsDown() throws Exception {
        assertEquals("Plugin 2", requestPlugins().get(1).getTitle());
        GameServerStandIn.stop();
        try {
            List<PluginModel> cached = requestPlugins();
            assertEquals(2, cached.size());
            assertEquals("com.brinedor.standin.plugin1", cached.get(0).getPackageName());
        } finally {
            GameServerStandIn.start();
        }
    }

    @Test
    public void gridCellsApplyAStoredPluginOpenTheMarketOrTheDeveloperPage() throws Exception {
        assertTrue(plugins.addPlugin(ThemePlugin.from(plugin("com.brinedor.standin.plugin1", 300))));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginsContainer container = new PluginsContainer(activity);
        container.setTopRollEnable(false);
        activity.setContentView(container);
        container.startLoadData();

        RecyclerView grid = (RecyclerView) container.findViewById(R.id.plugin_recycler_view);
        View[] cells = new View[3];
        await(() -> grid.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            cells[i] = grid.findViewHolderForAdapterPosition(i).itemView;
        }
        assertEquals("More themes", ((TextView) cells[2].findViewById(R.id.plugin_cell_title)).getText().toString());
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        await(() -> cells[1].findViewById(R.id.plugin_cell_tag_download).getVisibility() == View.VISIBLE
                && pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, cells[0].findViewById(R.id.plugin_cell_tag_download).getVisibility());

        cells[0].performClick();
        assertEquals(300, GameThemeManager.getInstance().getNowGameTheme().getThemeId());
        assertEquals(UPDATE_ACTION, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        cells[1].performClick();
        assertEquals("market://details?id=com.brinedor.standin.plugin2", shadowOf(activity).getNextStartedActivity().getDataString());
        cells[2].performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Classic+Solitaire+Games",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // a cell rebound to the "more themes" entry forgets the plugin it showed
        ((PluginsCellView) cells[0]).setPluginModel(null);
        cells[0].performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Classic+Solitaire+Games",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void topRollShowsInPortraitAndHidesInLandscape() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginsContainer container = new PluginsContainer(activity);
        activity.setContentView(container);
        container.startLoadData();
        container.changeOrientation(Configuration.ORIENTATION_PORTRAIT);
        assertEquals(View.VISIBLE, container.findViewById(R.id.plugins_top).getVisibility());
        container.changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(View.GONE, container.findViewById(R.id.plugins_top).getVisibility());
    }

    @Test
    public void appliedPluginBroadcastAddsThePluginsCopiesTheirArtAndAppliesTheFirst() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.themeplugin";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // the plugin's APK: one whose assets hold data/** (the app's own resource APK)
        info.applicationInfo.sourceDir = new File("target/resources.ap_").getAbsolutePath();
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent intent = new Intent().putExtra("packageName", "com.example.themeplugin")
                .putExtra("plugin_data", new JSONArray().put(plugin("com.example.themeplugin", 301))
                        .put(plugin("com.example.themeplugin.night", 302)).toString());
        new PluginApplyReceiver().onReceive(app, intent);

        assertNotNull(plugins.findThemePlugin("com.example.themeplugin.night"));
        assertEquals(301, GameThemeManager.getInstance().getNowGameTheme().getThemeId());
        assertEquals(UPDATE_ACTION, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(new File(app.getFilesDir(), "data/texture/card_face/000.atlas").exists());
    }

    @Test
    public void broadcastWithoutPluginDataAppliesNothing() {
        new PluginApplyReceiver().onReceive(app, new Intent().putExtra("packageName", "com.example.themeplugin"));
        assertEquals(6, GameThemeManager.getInstance().getNowGameTheme().getThemeId());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
