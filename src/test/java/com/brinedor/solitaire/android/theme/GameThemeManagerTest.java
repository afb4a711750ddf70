package com.brinedor.solitaire.android.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.brinedor.solitaire.android.HostApplication;
import com.brinedor.solitaire.android.theme.plugin.ThemePluginManager;
import com.brinedor.solitaire.datastore.ChallengeManager;
import com.brinedor.standin.GameServerStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.GameDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class GameThemeManagerTest {
    private Application app;
    private GameThemeManager manager;

    @Before
    public void setUp() throws Exception {
        GameServerStandIn.start();
        app = RuntimeEnvironment.getApplication();
        freshThemes(app);
        manager = GameThemeManager.getInstance();
    }

    /** Empties the tables other tests of the JVM fill, then seeds the themes anew. */
    public static void freshThemes(Application app) throws InterruptedException {
        HostApplication.awaitStart();
        app.getSharedPreferences("game_theme_manager", 0).edit().clear().commit();
        SQLiteDatabase db = GameDatabaseHelper.getInstance(app).getWritableDatabase();
        for (String table : new String[]{"tbl_game_theme", "tbl_theme_plugin", "tbl_record", "tbl_challenge_record", "tbl_medal_record"}) {
            db.delete(table, null, null);
        }
        ChallengeManager.getInstance(app).refreshData();
        ThemePluginManager.getInstance().init(app);
    }

    /** Runs the main looper, where the callbacks arrive, until done says so. */
    public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static List<Integer> ids(List<GameTheme> themes) {
        List<Integer> ids = new ArrayList<>();
        for (GameTheme theme : themes) ids.add(theme.getThemeId());
        return ids;
    }

    private static List<Integer> textureIds(List<GameThemeManager.TextureInfo> infos) {
        List<Integer> ids = new ArrayList<>();
        for (GameThemeManager.TextureInfo info : infos) ids.add(info.ID);
        return ids;
    }

    private GameTheme standinTheme(String zipName) throws Exception {
        return GameTheme.from(new JSONObject().put("themeId", 200).put("themeOrder", 50).put("themeName", "Standin")
                .put("storeType", 3).put("cardTableId", 200).put("cardFaceId", 200).put("cardBackId", 200)
                .put("downloadUrl", GameServerStandIn.start() + "/game/" + zipName).put("versionCode", 1));
    }

    @Test
    public void builtInThemesAreSeededInOrderWithTheCurrentOneFound() {
        List<GameTheme> themes = manager.getGameThemes();
        assertEquals(22, themes.size());
        assertEquals(List.of(152, 4, 108), ids(themes).subList(0, 3));
        assertEquals(List.of(115, 116), ids(themes).subList(20, 22));
        assertEquals(GameTheme.Type.custom, manager.getCustomGameTheme().getStoreType());
        assertEquals(6, manager.getNowGameTheme().getThemeId());
        manager.saveCurrentGameThemeId(5);
        assertEquals("Royal", manager.getNowGameTheme().getThemeName());
        assertTrue(new HashSet<>(themes).contains(GameTheme.from(themes.get(0).toJson())));
    }

    @Test
    public void serverThemesAreInsertedAndNewerVersionsMarkedForUpdate() throws Exception {
        AtomicReference<List<GameTheme>> result = new AtomicReference<>();
        GameThemeManager.RequestGameThemesListener listener = new GameThemeManager.RequestGameThemesListener() {
            public void onRequestResult(List<GameTheme> gameThemes) { result.set(gameThemes); }
            public void onRequestFailed(String errorMessage) { }
        };
        manager.requestGameThemes(listener);
        await(() -> result.get() != null);
        assertTrue(ids(result.get()).contains(200));
        assertEquals(GameTheme.Type.online, manager.findGameTheme(200).getStoreType());

        GameTheme old = GameTheme.from(manager.findGameTheme(200).toJson().put("versionCode", 0).put("storeType", 1));
        manager.saveGameThemeRecord(old);
        result.set(null);
        manager.requestGameThemes(listener);
        await(() -> result.get() != null);
        assertEquals(GameTheme.Type.update, manager.findGameTheme(200).getStoreType());
        assertEquals(1, manager.findGameTheme(200).getVersionCode());
    }

    @Test
    public void downloadUnzipsTheThemeAndMarksItLocalOrReportsTheFailure() throws Exception {
        List<String> events = new ArrayList<>();
        GameThemeManager.DownloadGameThemeListener listener = new GameThemeManager.DownloadGameThemeListener() {
            public void onStart() { events.add("start"); }
            public void onProgress(int downloaded, int total, float speed) {
                if (!events.contains("progress")) events.add("progress");
                if (!Float.isFinite(speed)) events.add("speed " + speed);
            }
            public void onComplete() { events.add("complete"); }
            public void onFailed(String message) { events.add("failed"); }
        };
        manager.downloadGameTheme(standinTheme("200Standin.zip"), listener);
        await(() -> events.contains("complete") || events.contains("failed"));
        assertEquals(List.of("start", "progress", "complete"), events);
        assertTrue(new File(app.getFilesDir(), "data/texture/card_face/200.atlas").exists());
        assertEquals(GameTheme.Type.local, manager.findGameTheme(200).getStoreType());
        assertTrue(manager.getAllCardBacks().stream().anyMatch(info -> info.ID == 200 && !info.isInAsset));

        events.clear();
        manager.downloadGameTheme(standinTheme("missing.zip"), listener);
        await(() -> events.contains("complete") || events.contains("failed"));
        assertEquals("failed", events.get(events.size() - 1));
    }

    @Test
    public void aLockedThemeUnlocksOnceItsConditionIsMet() {
        ContentValues record = new ContentValues();
        record.put("f_when", 1L);
        record.put("f_score", 6000);
        record.put("f_is_three", 0);
        record.put("f_is_challenge", 0);
        GameDatabaseHelper.getInstance(app).getWritableDatabase().insert("tbl_record", null, record);

        GameTheme unlocked = manager.checkToUnlock();
        assertEquals("Collage", unlocked.getThemeName());
        assertFalse(manager.findGameTheme(2).isLocked());
        assertTrue(manager.findGameTheme(1).isLocked());
    }

    @Test
    public void pickersListTheTexturesOfUnlockedThemesWithTheirPreviews() {
        List<GameThemeManager.TextureInfo> faces = manager.getAllCardFaces();
        assertEquals(List.of(0, 5, 6), textureIds(faces));
        assertEquals(List.of(0, 5), textureIds(manager.getAllCardBacks()));
        assertEquals(List.of(0, 5), textureIds(manager.getAllCardTables()));
        for (GameThemeManager.TextureInfo face : faces) {
            assertNotNull(manager.getCardFacePreviewImage(face));
        }
        assertNotNull(manager.getCardBackPreviewImage(manager.getAllCardBacks().get(1)));
        assertNotNull(manager.getCardTablePreviewImage(manager.getAllCardTables().get(0)));
        assertNotNull(manager.getCardTableImage(5, true));
    }
}
