/*
 * Manages the game's visual themes, kept as rows in the SQLite table tbl_game_theme, along with
 * the texture files they use, which come either from bundled assets or from the app files
 * directory. SharedPreferences hold the chosen theme id and one-shot flags that seed or migrate
 * the table. init must run first: it records the main thread and a main-looper Handler, seeds the
 * table under the preferences lock and creates the texture and temp directories. A download goes
 * from downloadGameTheme through AsyncHttpDownloadHandle to DealZipTask, which saves and unzips
 * the archive off the main thread, then marks the record local and notifies a listener stored per
 * theme id in a shared map. Texture and preview getters read from assets for ids below 100 and
 * from the files directory otherwise.
 */
package com.brinedor.solitaire.android.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.badlogic.gdx.graphics.Texture;
import com.brinedor.solitaire.datastore.ChallengeManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;

import unnamed.ThemeAssetFiles;
import unnamed.ThemeFileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import unnamed.ErrorLogger;
import unnamed.ZipUtil;
import unnamed.AdPurchaseStore;
import unnamed.AppHelper;
import unnamed.ChallengeRecord;
import unnamed.GameDatabaseHelper;
import unnamed.GameRecord;
import unnamed.ScoreManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import unnamed.ServerApi;

/**
 * <p>
 *     游戏主题管理器
 * </p>
 */
public class GameThemeManager {
    /**
     * Relative root for every texture path; it is used as-is for asset lookups and, prefixed with
     * the files directory, as the unzip target in DealZipTask.
     */
    public static final String TEX_PATH = "data/texture";
    /**
     * Downloaded zip archives are written here before they are unzipped into TEX_PATH.
     */
    public static final String TEX_DOWNLOAD_PATH = TEX_PATH + "/temp";
    public static final String TEXT_CARD_TABLE_PATH = TEX_PATH + "/card_table";
    public static final String TEXT_CARD_FACE_PATH = TEX_PATH + "/card_face";
    public static final String TEXT_CARD_BACK_PATH = TEX_PATH + "/card_back";
    /**
     * Table textures are split by orientation; getCardTableTexture and getCardTableImage fall back
     * to the other orientation when the requested one is missing.
     */
    public static final String TEXT_CARD_TABLE_LAND_PATH = TEXT_CARD_TABLE_PATH + "/land";
    public static final String TEXT_CARD_TABLE_PORTRAIT_PATH = TEXT_CARD_TABLE_PATH + "/portrait";

    /**
     * Extensions passed to getFilePath: png for single textures, atlas for card faces.
     */
    public static final String FILE_TEXTURE = "png";
    public static final String FILE_TEXTURE_ATLAS = "atlas";

    private static final String TAG = "GameThemeManager";
    /**
     * Created lazily by getInstance; init must be called on it before other methods, because they
     * rely on context, preferences and dbHelper.
     */
    static GameThemeManager instance = null;

    private Context context = null;
    /**
     * Handler and mainThread are set in init; getCurrentGameTheme compares the calling thread with
     * mainThread to decide whether to start a download directly or post it through the handler.
     */
    private Handler handler = null;
    private Thread mainThread = null;

    private GameDatabaseHelper dbHelper = null;
    /**
     * 游戏主题保存的SharedPreferences对象
     */
    private SharedPreferences preferences = null;
    /**
     * rootPath is filled by initDirs and used by getDrawable to build absolute paths for local
     * images.
     */
    private String rootPath = "";
    /**
     * Set to null by initDirs when the directory cannot be created, which makes DealZipTask skip
     * its work and report failure.
     */
    private String tempFilePath = "";// 纹理的解压临时路径:应用文件路径+"data/texture/temp"
    private String textureFilePath = "";//纹理的目标路径:应用文件路径+"data/texture"

    private AssetManager assetManager = null;
    private ThemeAssetFiles files = null;
    /**
     * Download listeners keyed by theme id, present while a download with a listener is running;
     * every access synchronizes on the map itself, and getCurrentGameTheme uses an entry's
     * presence to avoid starting a second download.
     */
    private Map<Integer, DownloadGameThemeListener> downloadGameThemeListenerMap = new HashMap<>();

    /**
     * Checks and assigns the static field without locking and returns the same instance on later
     * calls.
     */
    public static GameThemeManager getInstance() {
        if (instance == null)
            instance = new GameThemeManager();
        return instance;
    }

    /**
     * Builds "<path>/<id padded to three digits>.<ext>"; for example id 5, TEXT_CARD_FACE_PATH and
     * "atlas" give "data/texture/card_face/005.atlas", and id 115 stays "115".
     */
    private static String getFilePath(int id, String path, String ext) {
        return String.format(Locale.getDefault(), "%s/%03d.%s", path, id, ext);
    }

    /**
     * Builds "<path>/<three-digit id>preview.png", e.g. id 7 under card_back gives
     * "data/texture/card_back/007preview.png"; getTextureInfos parses the first three characters
     * of such names back into ids.
     */
    private static String getPrevFilePath(int id, String path) {
        return String.format(Locale.getDefault(), "%s/%03dpreview.png", path, id);
    }

    /**
     * The base comes from the system property solitaire.cdn.base, with a built-in fallback, and
     * the result is "<base>/game/<name>".
     */
    private static String makeUrl(String name) {
        return System.getProperty("solitaire.cdn.base", "https://cdn.assets.example") + "/game/" + name;
    }

    /**
     * Runs once at startup on the thread that will count as the main thread; every other method
     * depends on the fields set here.
     */
    public void init(Context context) {
        // 主线程
        mainThread = Thread.currentThread();
        this.context = context;
        // Bound to the main looper, so runOnUiThread reaches the UI thread whichever thread posts
        // to it.
        handler = new Handler(context.getMainLooper());

        // A failure here is only logged; getFiles creates the ThemeAssetFiles again on first use
        // if it is still null.
        try {
            assetManager = context.getAssets();
            files = new ThemeAssetFiles(assetManager, context.getFilesDir().getAbsolutePath());
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        // 获取数据库帮助类实例
        dbHelper = GameDatabaseHelper.getInstance(context);
        // 获取提供的SharedPreferences对象
        preferences = context.getSharedPreferences("game_theme_manager", Context.MODE_PRIVATE);

        // Seeding holds the same preferences lock as getNowGameTheme and saveCurrentGameThemeId,
        // so reads of the theme id wait for it. Each block commits its flag only after writing its
        // records, so it runs once per install; if the process dies before the commit, the block
        // reruns and saveGameThemeRecord updates the existing rows rather than inserting
        // duplicates.
        synchronized (preferences) {
            // 以前没保存过默认数据，则保存默认数据
            if (!preferences.getBoolean("isDefaultDataAdded", false)) {
                // 初始化默认主题到数据库里
                saveGameThemeRecord(GameTheme.makeCustomGameTheme(0, 0, 0));
                saveGameThemeRecord(GameTheme.makeInnerGameTheme(10, 0, "Classic", 0, 0, 0, "bg_theme_classic", "bg_theme_land_classic", false, null));
                saveGameThemeRecord(GameTheme.makeInnerGameTheme(5, 5, "Royal", 5, 5, 5, "bg_theme_royal", "bg_theme_land_royal", false, null));
                saveGameThemeRecord(GameTheme.makeInnerGameTheme(11, 6, "Classic2", 0, 6, 0, "bg_theme_classic2", "bg_theme_land_classic2", false, null));
                // Romance
                GameTheme.UnlockCondition romance = new GameTheme.UnlockCondition();
                romance.mustPraiseUs = true;
                saveGameThemeRecord(GameTheme.makeInnerGameTheme(15, 4, "Romance", 4, 4, 4, "bg_theme_romance", "bg_theme_land_romance", true, romance));
                // Collage
                GameTheme.UnlockCondition collage = new GameTheme.UnlockCondition();
                collage.extend = "5000,0";
                saveGameThemeRecord(GameTheme.makeInnerGameTheme(20, 2, "Collage", 2, 2, 2, "bg_theme_collage", "bg_theme_land_collage", true, collage));
                // Candy
                GameTheme.UnlockCondition candy = new GameTheme.UnlockCondition();
                candy.diamondCount = 1;
                saveGameThemeRecord(GameTheme.makeInnerGameTheme(30, 1, "Candy", 1, 1, 1, "bg_theme_candy", "bg_theme_land_candy", true, candy));
                // Mystery
                GameTheme.UnlockCondition mystery = new GameTheme.UnlockCondition();
                mystery.extend = "0,20";
                saveGameThemeRecord(GameTheme.makeInnerOnlineGameTheme(36 - 1, 101, "Mystery", 101, 101, 101,
                        makeUrl("101mystery_bg.png"),
                        makeUrl("101mystery_bg_land.png"),
                        makeUrl("101mystery.zip"), true, mystery));
                // Classical
                GameTheme.UnlockCondition classical = new GameTheme.UnlockCondition();
                classical.medalCount = 5;
                saveGameThemeRecord(GameTheme.makeInnerOnlineGameTheme(26 - 1, 102, "Classical", 102, 102, 102,
                        makeUrl("102Classical_bg.png"),
                        makeUrl("102Classical_bg_land.png"),
                        makeUrl("102Classical.zip"), true, classical));

                SharedPreferences.Editor editor = preferences.edit();
                // 标记以前保存过默认数据
                editor.putBoolean("isDefaultDataAdded", true);
                editor.putBoolean("isDefaultDataSorted", true);
                editor.putBoolean("isUpdate1", true);
                editor.commit();

                // 检查是否有条件全满足
                checkToUnlock();
            } else {
                // 以前没排序过默认数据，则排序
                if (!preferences.getBoolean("isDefaultDataSorted", false)) {
                    // Rewrites themeOrder for a fixed set of ids; the flag keeps this to one run.
                    sortDefaultGameTheme();

                    preferences.edit().putBoolean("isDefaultDataSorted", true).commit();
                }
                // For older installs this saves the Classic2 record and moves themes 101 and 102
                // from local to update if they were already downloaded; update still counts as
                // usable in getValidGameThemes.
                if (!preferences.getBoolean("isUpdate1", false)) {
                    saveGameThemeRecord(GameTheme.makeInnerGameTheme(11, 6, "Classic2", 0, 6, 0, "bg_theme_classic2", "bg_theme_land_classic2", false, null));

                    GameTheme theme = findGameTheme(101);
                    if (theme != null && theme.getStoreType() == GameTheme.Type.local) {
                        theme.setStoreType(GameTheme.Type.update);
                        updateGameTheme(theme);
                    }

                    theme = findGameTheme(102);
                    if (theme != null && theme.getStoreType() == GameTheme.Type.local) {
                        theme.setStoreType(GameTheme.Type.update);
                        updateGameTheme(theme);
                    }

                    preferences.edit().putBoolean("isUpdate1", true).commit();
                }
            }
            // Second batch of four online themes, followed by order changes; updateGameThemeOrder
            // skips any id that has no row, so the order calls cannot fail on a missing theme.
            if (!preferences.getBoolean("isDefaultDataAdded2", false)) {
                // Castle-城堡
                saveGameThemeRecord(GameTheme.makeInnerOnlineGameTheme(10, 104, "Castle", 104, 104, 104,
                        makeUrl("104Castle_bg.jpg"),
                        makeUrl("104Castle_bg_land.jpg"),
                        makeUrl("104Castle.zip"), false, null));
                // Sunset-日落
                saveGameThemeRecord(GameTheme.makeInnerOnlineGameTheme(17, 105, "Sunset", 105, 105, 105,
                        makeUrl("105Sunset_bg.jpg"),
                        makeUrl("105Sunset_bg_land.jpg"),
                        makeUrl("105Sunset.zip"), false, null));
                // Bright-阳光
                saveGameThemeRecord(GameTheme.makeInnerOnlineGameTheme(10, 106, "Bright", 106, 106, 106,
                        makeUrl("106Bright_bg.jpg"),
                        makeUrl("106Bright_bg_land.jpg"),
                        makeUrl("106Bright.zip"), false, null));
                // Flowers-花海
                saveGameThemeRecord(GameTheme.makeInnerOnlineGameTheme(10, 107, "Flowers", 107, 6, 107,
                        makeUrl("107Flowers_bg.jpg"),
                        makeUrl("107Flowers_bg_land.jpg"),
                        makeUrl("107Flowers.zip"), false, null));

                updateGameThemeOrder(0, 16);
                updateGameThemeOrder(5, 16);
                updateGameThemeOrder(6, 16);

                SharedPreferences.Editor editor = preferences.edit();
                // 标记以前保存过默认数据
                editor.putBoolean("isDefaultDataAdded2", true);
                editor.commit();
            }

            // In the else-if, the isUpdate3 step runs only for installs that already had batch 3,
            // and it downloads theme 108 again if that theme is stored locally.
            if (!preferences.getBoolean("isDefaultDataAdded3", false)) {
                // Halloween
                saveGameThemeRecord(GameTheme.makeInnerOnlineGameTheme(9, 112, "Halloween", 112, 112, 112,
                        makeUrl("112Halloween_bg.png"),
                        makeUrl("112Halloween_bg_land.png"),
                        makeUrl("112Halloween.zip"), false, null));

                // Hallowmas
                saveGameThemeRecord(GameTheme.makeInnerOnlineGameTheme(9, 109, "Hallowmas", 109, 109, 109,
                        makeUrl("109Hallowmas_bg.png"),
                        makeUrl("109Hallowmas_bg_land.png"),
                        makeUrl("109Hallowmas.zip"), false, null));

                // Mountain
                saveGameThemeRecord(GameTheme.makeInnerOnlineGameTheme(10, 108, "Mountain", 108, 108, 108,
                        makeUrl("108Mountain_bg.png"),
                        makeUrl("108Mountain_bg_land.png"),
                        makeUrl("108Mountain.zip"), false, null));

                // TajMahal
                saveGameThemeRecord(GameTheme.makeInnerOnlineGameTheme(15, 110, "TajMahal", 110, 109, 110,
                        makeUrl("110TajMahal_bg.png"),
                        makeUrl("110TajMahal_bg_land.png"),
                        makeUrl("110TajMahal.zip"), false, null));

                // Pavilion
                saveGameThemeRecord(GameTheme.makeInnerOnlineGameTheme(15, 111, "Pavilion", 111, 111, 111,
                        makeUrl("111Pavilion_bg.png"),
                        makeUrl("111Pavilion_bg_land.png"),
                        makeUrl("111Pavilion.zip"), false, null));

                updateGameThemeOrder(4, 11);
                updateGameThemeOrder(104, 16);
                updateGameThemeOrder(106, 16);
                updateGameThemeOrder(107, 16);

                SharedPreferences.Editor editor = preferences.edit();
                // 标记以前保存过默认数据
                editor.putBoolean("isDefaultDataAdded3", true);
                editor.commit();
            } else if (!preferences.getBoolean("isUpdate3", false)) {
                GameTheme theme = findGameTheme(108);
                if (theme != null && theme.getStoreType() == GameTheme.Type.local) {
                    // With a null listener nothing enters the listener map, so
                    // getDownloadGameThemeListener cannot see this download.
                    downloadGameTheme(theme, null);
                }

                preferences.edit().putBoolean("isUpdate3", true).commit();
            }

            if (!preferences.getBoolean("isDefaultDataAdded4", false)) {
                saveGameThemeRecord(GameTheme.makeInnerOnlineGameTheme(9, 113, "Halloween", 113, 6, 113,
                        makeUrl("113Halloween_bg.png"),
                        makeUrl("113Halloween_bg_land.png"),
                        makeUrl("113Halloween.zip"), false, null));

                saveGameThemeRecord(GameTheme.makeInnerOnlineGameTheme(9, 114, "Halloween", 114, 6, 114,
                        makeUrl("114Halloween_bg.png"),
                        makeUrl("114Halloween_bg_land.png"),
                        makeUrl("114Halloween.zip"), false, null));

                updateGameThemeOrder(109, 14);
                updateGameThemeOrder(108, 14);

                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isDefaultDataAdded4", true);
                editor.commit();
            }

            // Not tied to any seeding flag, so it runs once on every install, fresh or old, and
            // sets themeOrder 36 for the four listed themes.
            if (!preferences.getBoolean("isUpdate4", false)) {

                updateGameThemeOrder(109, 36);
                updateGameThemeOrder(112, 36);
                updateGameThemeOrder(113, 36);
                updateGameThemeOrder(114, 36);

                preferences.edit().putBoolean("isUpdate4", true).commit();
            }
            // Fresh seeding of themes 115 and 116; the else branch runs on every later init and
            // resets their themeOrder to 115 and 116.
            if (!preferences.getBoolean("isDefaultDataAdded5", false)) {
                //115Christmas_bg.png
                saveGameThemeRecord(GameTheme.makeInnerOnlineGameTheme(115, 115, "Christmas", 115, 115, 115, makeUrl("115Christmas_bg.png"),
                        makeUrl("115Christmas_bg_land.png"),
                        makeUrl("115Christmas.zip"), false, null));

                //116
                saveGameThemeRecord(GameTheme.makeInnerOnlineGameTheme(116, 116, "Christmas", 116, 116, 116, makeUrl("116Christmas_bg.png"),
                        makeUrl("116Christmas_bg_land.png"),
                        makeUrl("116Christmas.zip"), false, null));

                SharedPreferences.Editor editor = preferences.edit();
                // 标记以前保存过默认数据
                editor.putBoolean("isDefaultDataAdded5", true);
                editor.commit();
            }else {
                updateGameThemeOrder(115, 115);
                updateGameThemeOrder(116, 116);
            }
            // Like the other seeding blocks, it writes its record once and then sets its own flag.
            if(!preferences.getBoolean("isDefaultDataAdded6", false)) {
                //152 rose
                saveGameThemeRecord(GameTheme.makeInnerOnlineGameTheme(9, 152, "Rose", 152, 152, 152, makeUrl("152Rose_bg.png"),
                        makeUrl("152Rose_bg_land.png"),
                        makeUrl("152Rose.zip"), false, null));
                SharedPreferences.Editor editor = preferences.edit();
                // 标记以前保存过默认数据
                editor.putBoolean("isDefaultDataAdded6", true);
                editor.commit();
            }
        }

        // Runs after seeding, so these paths are still unset while init is running the blocks
        // above.
        initDirs();
    }

    /**
     * Posts to the main looper; the runnable is dropped if init has not created the handler.
     */
    public void runOnUiThread(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }

    /**
     * Builds files dir + "/data/texture/temp" and files dir + "/data/texture"; mkdirs also creates
     * missing parents, and each path becomes null only when it is missing and cannot be created.
     */
    private void initDirs() {
        rootPath = context.getFilesDir().getAbsolutePath();
        tempFilePath = rootPath + "/" + TEX_DOWNLOAD_PATH;
        File tempDir = new File(tempFilePath);
        if ((!tempDir.exists()) && (!tempDir.mkdirs())) tempFilePath = null;

        textureFilePath = rootPath + "/" + TEX_PATH;
        File pathDir = new File(textureFilePath);
        if ((!pathDir.exists()) && (!pathDir.mkdirs())) textureFilePath = null;
    }

    /**
     * Creates the asset/local file helper on demand, in case the attempt in init failed.
     */
    private ThemeAssetFiles getFiles() {
        if (files == null) {
            files = new ThemeAssetFiles(context.getAssets(), context.getFilesDir().getAbsolutePath());
        }

        return files;
    }

    /**
     * 获取当前使用的游戏主题
     */
    public GameTheme getCurrentGameTheme() {
        // While the Christmas period lasts and the configured flag is unset, this steers a user
        // whose stored theme is not 115 or 116 to theme 115. If 115 is downloaded (local), it
        // stores 115, sets the flag and returns it; otherwise it starts the download once. The
        // flag stays unset on the download path, so a later call after the download finishes makes
        // the switch.
        if (!AppHelper.isChristmasConfigured(context) && AppHelper.isChristmasPeriod()) {
            synchronized (preferences) {
                // 6 is the theme id used when none has been saved.
                final int themeId = preferences.getInt("theme_id", 6);
                if (themeId != 115 && themeId != 116) {
                    final GameTheme gameTheme = findGameTheme(115);
                    // Only the exact local store type counts as downloaded here; a theme marked
                    // update starts a new download instead.
                    if (gameTheme.getStoreType() == GameTheme.Type.local) {
                        AppHelper.setChristmasConfigured(context);

                        preferences.edit().putInt("theme_id", 115).commit();
                        return gameTheme;
                    } else if (getDownloadGameThemeListener(gameTheme.getThemeId()) == null) {
                        // Starts the download directly on the main thread, and otherwise posts it
                        // to the UI thread through the handler.
                        if (mainThread == Thread.currentThread()) {
                            downloadGameTheme(gameTheme, ThemeAdapter.makeDownloadListener(gameTheme));
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    downloadGameTheme(gameTheme, ThemeAdapter.makeDownloadListener(gameTheme));
                                }
                            });
                        }
                    }
                }
            }
        }

        // Outside the Christmas switch, returns the stored theme, or null when that id has no row.
        return getNowGameTheme();
    }

    /**
     * 获取当前使用的游戏主题
     */
    public GameTheme getNowGameTheme() {
        // Reads the id under the preferences lock, defaults to 6 and looks it up with
        // findGameTheme.
        synchronized (preferences) {
            return findGameTheme(preferences.getInt("theme_id", 6));
        }
    }

    /**
     * 保存现在使用的游戏主题到preferences
     */
    public void saveCurrentGameThemeId(int themeId) {
        synchronized (preferences) {
            // apply writes to disk in the background, but the in-memory value is visible at once
            // to getNowGameTheme.
            preferences.edit().putInt("theme_id", themeId).apply();
        }
    }

    /**
     * 向服务器请求游戏主题
     *
     * @param listener 接收请求结果
     */
    public void requestGameThemes(final RequestGameThemesListener listener) {
        // Merges the server list into the table. Each server theme is matched against local rows
        // with List.indexOf, and so with GameTheme.equals. A newer server version turns a local
        // theme into update, or replaces an online row; themes of other store types, and themes
        // whose version is not newer, are left as they are. Unmatched server themes are inserted.
        ServerApi.getInstance().requestThemes(new ServerApi.ThemeListCallback() {
                    @Override
                    public void onSuccess(List<GameTheme> themes) {
                        List<GameTheme> localThemes = getGameThemes();
                        for (GameTheme theme : themes) {
                            int index = localThemes.indexOf(theme);
                            if (index >= 0) {
                                GameTheme localTheme = localThemes.get(index);
                                if (localTheme.getVersionCode() < theme.getVersionCode()) {
                                    if (localTheme.getStoreType() == GameTheme.Type.local) {
                                        theme.setStoreType(GameTheme.Type.update);
                                        // The whole row is overwritten with the server object's
                                        // content values, with the store type set to update first
                                        // so the downloaded files still count as usable.
                                        updateGameTheme(theme);
                                    } else if (localTheme.getStoreType() == GameTheme.Type.online) {
                                        updateGameTheme(theme);
                                    }
                                }

                                // Removing the matched row means a later server entry equal to the
                                // same theme no longer matches it and goes to insertGameTheme.
                                localThemes.remove(index);
                            } else {
                                insertGameTheme(theme);
                            }
                        }

                        // Newly inserted locked themes may already meet their conditions; the
                        // listener then receives the list re-read from the table.
                        checkToUnlock();

                        if (listener != null) {
                            listener.onRequestResult(getGameThemes());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content) {
                        if (listener != null) {
                            listener.onRequestFailed(content);
                        }
                    }
                }
        );
    }

    /**
     * 获取全部游戏主题
     */
    public List<GameTheme> getGameThemes() {
        // Reads under the database lock shared with every other table access here; rows with
        // negative themeId are left out and the rest are sorted by themeOrder ascending.
        synchronized (GameDatabaseHelper.dbLock) {
            List<GameTheme> gameThemes = new ArrayList<>();
            SQLiteDatabase database = dbHelper.getReadableDatabase();

            Cursor cursor = database.query("tbl_game_theme", null, "themeId>-1", null, null, null, "themeOrder asc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GameTheme gameTheme = GameTheme.from(cursor);
                    gameThemes.add(gameTheme);
                }

                cursor.close();
            }

            return gameThemes;
        }
    }

    /**
     * 读取全部可以使用的主题
     */
    private List<GameTheme> getValidGameThemes() {
        // Usable means unlocked and stored as asset, local, update or external; online-only and
        // custom themes are left out.
        synchronized (GameDatabaseHelper.dbLock) {
            List<GameTheme> gameThemes = new ArrayList<>();
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String sql = "isLocked=0 and ("
                    + "storeType=" + GameTheme.Type.asset.toIntValue() + " or "
                    + "storeType=" + GameTheme.Type.local.toIntValue() + " or "
                    + "storeType=" + GameTheme.Type.update.toIntValue() + " or "
                    + "storeType=" + GameTheme.Type.external.toIntValue() + ")";
            Cursor cursor = database.query("tbl_game_theme", null, sql, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GameTheme gameTheme = GameTheme.from(cursor);
                    gameThemes.add(gameTheme);
                }

                cursor.close();
            }

            return gameThemes;
        }
    }

    /**
     * 得到所有上锁的主题
     */
    private List<GameTheme> getLockedGameThemes() {
        // Used by checkToUnlock, unlockAllThemes and the getAll* methods to find locked themes and
        // the texture ids to hide.
        synchronized (GameDatabaseHelper.dbLock) {
            List<GameTheme> gameThemes = new ArrayList<>();
            SQLiteDatabase database = dbHelper.getReadableDatabase();

            Cursor cursor = database.query("tbl_game_theme", null, "isLocked=1", null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GameTheme gameTheme = GameTheme.from(cursor);
                    gameThemes.add(gameTheme);
                }

                cursor.close();
            }

            return gameThemes;
        }
    }

    /**
     * 获取用户自定义的背景主题
     */
    public GameTheme getCustomGameTheme() {
        // Returns the first row whose store type is custom, or null if there is none.
        synchronized (GameDatabaseHelper.dbLock) {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String sql = "storeType=" + GameTheme.Type.custom.toIntValue();
            Cursor cursor = database.query("tbl_game_theme", null, sql, null, null, null, null);
            GameTheme theme = null;
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    theme = GameTheme.from(cursor);
                }

                cursor.close();
            }

            return theme;
        }
    }

    /**
     * 检测是否主题可解锁，可解锁则解锁
     *
     * @return 第一个被解锁的主题，没有则为null
     */
    public GameTheme checkToUnlock() {
        // Collects the player's progress once and then tests every locked theme. highScore is the
        // largest of the best normal game, the best three-card game and the challenge record; for
        // example 3000, 4500 and 4000 give 4500. exp adds jewelry to challenge experience. An
        // ad-removal purchase unlocks every locked theme regardless of conditions. The return
        // value is the first theme unlocked, in the query's row order.
        GameTheme unlockedTheme = null;

        boolean isRemoveAd = AdPurchaseStore.isAdPurchased(context, "remove_ads");
        ChallengeManager.AwardCounts medalCountDto = ChallengeManager.getInstance(context).getAwardCounts();
        boolean isPraised = AppHelper.isAppPraised(context);

        GameRecord normalGameRecord = ScoreManager.getInstance(context).getBestRecord(false);
        GameRecord threeCardGameRecord = ScoreManager.getInstance(context).getBestRecord(true);
        int highScore = 0;
        if (normalGameRecord != null) {
            highScore = normalGameRecord.getScore();
        }

        if (threeCardGameRecord != null && threeCardGameRecord.getScore() > highScore) {
            highScore = threeCardGameRecord.getScore();
        }

        ChallengeRecord challengeRecord = ChallengeManager.getInstance(context).getChallengeRecord();
        if (challengeRecord != null && challengeRecord.getScore() > highScore) {
            highScore = challengeRecord.getScore();
        }

        int jewelry = ScoreManager.getInstance(context).getJewelry();
        int exp = jewelry + ChallengeManager.getInstance(context).getExp();
        List<GameTheme> themes = getLockedGameThemes();
        for (GameTheme theme : themes) {
            if (isRemoveAd || theme.isUnlockable(highScore, exp, medalCountDto.medal, medalCountDto.diamond, medalCountDto.crown, medalCountDto.cup, isPraised)) {
                // The unlocked state must be written back with updateGameTheme, otherwise it would
                // last only in this object.
                theme.unlocked();
                updateGameTheme(theme);
                if (unlockedTheme == null) {
                    unlockedTheme = theme;
                }
            }
        }

        return unlockedTheme;
    }

    /**
     * 解锁所有主题
     */
    public void unlockAllThemes() {
        // Unlocks every locked theme without checking any condition, writing each row back.
        List<GameTheme> themes = getLockedGameThemes();
        for (GameTheme theme : themes) {
            theme.unlocked();
            updateGameTheme(theme);
        }
    }

    /**
     * 增加{@link #downloadGameTheme} 后获取下载监听器
     */
    public DownloadGameThemeListener getDownloadGameThemeListener(int gameThemeId) {
        // Returns null when no download with a listener is running for that id.
        synchronized (downloadGameThemeListenerMap) {
            return downloadGameThemeListenerMap.get(gameThemeId);
        }
    }

    /**
     * 下载游戏主题
     */
    public void downloadGameTheme(GameTheme gameTheme, DownloadGameThemeListener downloadGameThemeListener) {
        // A null theme is ignored. A non-null listener replaces any earlier one stored for the
        // same id, and a null listener leaves the map as it is. Each call makes a new client and
        // starts another request, even if one for this id is already running.
        if (gameTheme == null) {
            return;
        }

        if (downloadGameThemeListener != null) {
            synchronized (downloadGameThemeListenerMap) {
                downloadGameThemeListenerMap.put(gameTheme.getThemeId(), downloadGameThemeListener);
            }
        }

        AsyncHttpClient downloader = new AsyncHttpClient();
        AsyncHttpDownloadHandle asyncHttpDownloadHandle = new AsyncHttpDownloadHandle(gameTheme, downloadGameThemeListener);
        downloader.get(gameTheme.getDownloadUrl(), asyncHttpDownloadHandle);
    }

    /**
     * 根据id和横竖屏返回卡片桌面纹理,id小于100从asset读取,否则从本地文件读取,找不到时改用另一方向的纹理
     */
    public Texture getCardTableTexture(int id, boolean isLand) {
        // For example id 5 in landscape looks for asset "data/texture/card_table/land/005.png",
        // then "…/portrait/005.png". Ids of 100 and above are looked up the same way in the files
        // directory, and null is returned when neither orientation exists.
        String path = isLand ? TEXT_CARD_TABLE_LAND_PATH : TEXT_CARD_TABLE_PORTRAIT_PATH;
        String fileName = getFilePath(id, path, FILE_TEXTURE);

        if (id < 100) {
            // inner file
            ThemeFileHandle assetFile = getFiles().getAssetFile(fileName);
            if (assetFile.exists()) {
                return new Texture(assetFile);
            }

            String fileNameTrue = getFilePath(id, isLand ? TEXT_CARD_TABLE_PORTRAIT_PATH : TEXT_CARD_TABLE_LAND_PATH, FILE_TEXTURE);
            ThemeFileHandle assetFileTrue = getFiles().getAssetFile(fileNameTrue);
            if (assetFileTrue.exists()) {
                return new Texture(assetFileTrue);
            }
        } else {
            //local file
            ThemeFileHandle localFile = getFiles().getLocalFile(fileName);
            if (localFile.exists()) {
                return new Texture(localFile);
            }

            String fileNameTrue = getFilePath(id, isLand ? TEXT_CARD_TABLE_PORTRAIT_PATH : TEXT_CARD_TABLE_LAND_PATH, FILE_TEXTURE);
            ThemeFileHandle localFileTrue = getFiles().getLocalFile(fileNameTrue);
            if (localFileTrue.exists()) {
                return new Texture(localFileTrue);
            }
        }

        return null;
    }

    /**
     * 根据id得到卡纹理图集
     */
    public TextureAtlas getCardFaceTextureAtlas(int id) {
        // Card faces have no orientation, so there is no fallback: null when the atlas file is
        // missing from the place chosen by the id.
        String fileName = getFilePath(id, TEXT_CARD_FACE_PATH, FILE_TEXTURE_ATLAS);
        if (id < 100) {
            // inner file
            ThemeFileHandle assetFile = getFiles().getAssetFile(fileName);
            if (assetFile.exists()) {
                return new TextureAtlas(assetFile);
            }
        } else {
            //outer file
            ThemeFileHandle localFile = getFiles().getLocalFile(fileName);
            if (localFile.exists()) {
                return new TextureAtlas(localFile);
            }
        }

        return null;
    }

    /**
     * 根据id得到卡背面纹理
     */
    public Texture getCardBackTexture(int id) {
        // Same asset/local split by id as the other getters; null when the texture file is
        // missing.
        String fileName = getFilePath(id, TEXT_CARD_BACK_PATH, FILE_TEXTURE);
        if (id < 100) {
            // inner file
            ThemeFileHandle assetFile = getFiles().getAssetFile(fileName);
            if (assetFile.exists()) {
                return new Texture(assetFile);
            }
        } else {
            //outer file
            ThemeFileHandle localFile = getFiles().getLocalFile(fileName);
            if (localFile.exists()) {
                return new Texture(localFile);
            }
        }

        return null;
    }

    /**
     * 获取纹理信息
     *
     * @param path      纹理目录
     * @param lockedIds 上锁主题使用的纹理id，这些会被跳过
     */
    private List<TextureInfo> getTextureInfos(String path, List<Integer> lockedIds) {
        // Gathers the files ThemeAssetFiles finds for "preview.png", first in assets and then in
        // the files directory, and turns the first three characters of each name into an id. For
        // example "012preview.png" gives 12, and a name that does not start with three digits
        // throws NumberFormatException. Ids used by locked themes are skipped, and an id present
        // in both places appears twice.
        ThemeFileHandle assetFile = getFiles().getAssetFile(path);
        ThemeFileHandle localFile = getFiles().getLocalFile(path);

        List<TextureInfo> names = new ArrayList<TextureInfo>();
        ThemeFileHandle[] files = assetFile.findFiles("preview.png");
        ThemeFileHandle[] localFiles = localFile.findFiles("preview.png");
        for (ThemeFileHandle file : files) {
            Integer id = Integer.valueOf(file.getName().substring(0, 3));
            if (lockedIds.contains(id)) continue;

            names.add(new TextureInfo(id, true));
        }

        for (ThemeFileHandle file : localFiles) {
            Integer id = Integer.valueOf(file.getName().substring(0, 3));
            if (lockedIds.contains(id)) continue;

            names.add(new TextureInfo(id, false));
        }
        return names;
    }

    /**
     * 获取所有可用的卡牌面
     */
    public List<TextureInfo> getAllCardFaces() {
        // 得到上锁的主题
        List<Integer> lockedIds = new ArrayList<Integer>();
        // Only the card face ids of locked themes are hidden; the other texture kinds of those
        // themes are handled by their own getters.
        List<GameTheme> themes = getLockedGameThemes();
        for (GameTheme theme : themes) {
            lockedIds.add(theme.getCardFaceID());
        }

        return getTextureInfos(TEXT_CARD_FACE_PATH, lockedIds);
    }

    /**
     * 获取所有可用卡背
     */
    public List<TextureInfo> getAllCardBacks() {
        // 得到上锁的主题
        List<Integer> lockedIds = new ArrayList<Integer>();
        List<GameTheme> themes = getLockedGameThemes();
        for (GameTheme theme : themes) {
            lockedIds.add(theme.getCardBackID());
        }

        return getTextureInfos(TEXT_CARD_BACK_PATH, lockedIds);
    }

    /**
     * 获取所有可用卡桌面
     */
    public List<TextureInfo> getAllCardTables() {
        // 得到上锁的主题
        List<Integer> lockedIds = new ArrayList<Integer>();
        // Table previews live directly under card_table, not in the land or portrait subfolders.
        List<GameTheme> themes = getLockedGameThemes();
        for (GameTheme theme : themes) {
            lockedIds.add(theme.getCardTableID());
        }

        return getTextureInfos(TEXT_CARD_TABLE_PATH, lockedIds);
    }

    /**
     * 根据id得到卡牌面预览图片信息
     *
     * @param info id至少在3个数字
     */
    public Drawable getCardFacePreviewImage(TextureInfo info) {
        // The id is padded to three digits, and isInAsset from getTextureInfos picks between
        // assets and the files directory.
        return getDrawable(getPrevFilePath(info.ID, TEXT_CARD_FACE_PATH), info.isInAsset);
    }

    /**
     * 根据id得到卡背面预览图片信息
     *
     * @param info id至少在3个数字
     */
    public Drawable getCardBackPreviewImage(TextureInfo info) {
        return getDrawable(getPrevFilePath(info.ID, TEXT_CARD_BACK_PATH), info.isInAsset);
    }

    /**
     * 根据id得到桌面预览图片信息
     *
     * @param info id至少在3个数字
     */
    public Drawable getCardTablePreviewImage(TextureInfo info) {
        return getDrawable(getPrevFilePath(info.ID, TEXT_CARD_TABLE_PATH), info.isInAsset);
    }

    /**
     * 根据id返回桌面图片信息
     */
    public Drawable getCardTableImage(int id, boolean isLand) {
        // Uses the same lookup and orientation fallback as getCardTableTexture, but decodes an
        // Android Drawable instead of a libGDX Texture.
        String path = isLand ? TEXT_CARD_TABLE_LAND_PATH : TEXT_CARD_TABLE_PORTRAIT_PATH;
        String fileName = getFilePath(id, path, FILE_TEXTURE);
        if (id < 100) {
            // inner file
            if (getFiles().getAssetFile(fileName).exists()) {
                return getDrawable(fileName, true);
            }

            String fileNameTrue = getFilePath(id, isLand ? TEXT_CARD_TABLE_PORTRAIT_PATH : TEXT_CARD_TABLE_LAND_PATH, FILE_TEXTURE);
            if (getFiles().getAssetFile(fileNameTrue).exists()) {
                return getDrawable(fileNameTrue, true);
            }
        } else {
            //local file
            if (getFiles().getLocalFile(fileName).exists()) {
                return getDrawable(fileName, false);
            }

            String fileNameTrue = getFilePath(id, isLand ? TEXT_CARD_TABLE_PORTRAIT_PATH : TEXT_CARD_TABLE_LAND_PATH, FILE_TEXTURE);
            if (getFiles().getLocalFile(fileNameTrue).exists()) {
                return getDrawable(fileNameTrue, false);
            }
        }

        return null;
    }

    /**
     * 从文件中读取图片
     *
     * @param filePathName 文件路径名
     * @param isInAssets   是否在asset目录中
     */
    private Drawable getDrawable(String filePathName, boolean isInAssets) {
        // Asset images are read through the AssetManager saved in init, and local images through
        // rootPath + "/" + the relative path. An IOException is printed and leads to null, as does
        // a file that BitmapFactory cannot decode.
        Bitmap bitmap = null;
        try {
            if (isInAssets) { InputStream in = assetManager.open(filePathName); bitmap = BitmapFactory.decodeStream(in); in.close(); }
            else bitmap = BitmapFactory.decodeFile(rootPath + "/" + filePathName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
    }

    /**
     * Insert-or-update keyed by themeId: it inserts when findGameTheme finds no row and updates
     * otherwise, so re-running a seeding block does not create duplicates. It returns true when
     * the insert gives a positive row id or the update changes at least one row.
     */
    public boolean saveGameThemeRecord(GameTheme gameTheme) {
        boolean saved = false;
        if (gameTheme != null) {
            if (findGameTheme(gameTheme.getThemeId()) == null) {
                synchronized (GameDatabaseHelper.dbLock) {
                    SQLiteDatabase database = dbHelper.getWritableDatabase();
                    if (database.insert("tbl_game_theme", null, gameTheme.toContentValues()) > 0) {
                        saved = true;
                    }
                }
            } else {
                synchronized (GameDatabaseHelper.dbLock) {
                    SQLiteDatabase database = dbHelper.getWritableDatabase();
                    if (database.update("tbl_game_theme", gameTheme.toContentValues(), "themeId=" + gameTheme.getThemeId(), null) > 0) {
                        saved = true;
                    }
                }
            }
        }

        return saved;
    }

    /**
     * Insert only; SQLiteDatabase.insert returns -1 on failure, which leaves the result false.
     */
    private boolean insertGameTheme(GameTheme gameTheme) {
        boolean saved = false;
        if (gameTheme != null) {
            synchronized (GameDatabaseHelper.dbLock) {
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                if (database.insert("tbl_game_theme", null, gameTheme.toContentValues()) > 0) {
                    saved = true;
                }
            }
        }

        return saved;
    }

    /**
     * Update only: a missing themeId changes no rows and returns false, with no insert.
     */
    private boolean updateGameTheme(GameTheme gameTheme) {
        boolean saved = false;
        if (gameTheme != null) {
            synchronized (GameDatabaseHelper.dbLock) {
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                if (database.update("tbl_game_theme", gameTheme.toContentValues(), "themeId=" + gameTheme.getThemeId(), null) > 0) {
                    saved = true;
                }
            }
        }

        return saved;
    }

    /**
     * Reads the row, changes only its themeOrder and writes it back; an unknown id is ignored.
     */
    private void updateGameThemeOrder(int themeId, int orderId) {
        GameTheme gameTheme = findGameTheme(themeId);
        if (gameTheme != null) {
            gameTheme.setThemeOrder(orderId);
            updateGameTheme(gameTheme);
        }
    }

    /**
     * Gives ids 5, 0, 4, 2, 102, 1 and 101 the orders 5 through 35 in steps of 5; every other row
     * keeps its order but is still written back.
     */
    private void sortDefaultGameTheme() {
        List<GameTheme> gameThemes = getGameThemes();
        for (GameTheme theme : gameThemes) {
            if (theme.getThemeId() == 5) {
                theme.setThemeOrder(5);
            } else if (theme.getThemeId() == 0) {
                theme.setThemeOrder(10);
            } else if (theme.getThemeId() == 4) {
                theme.setThemeOrder(15);
            } else if (theme.getThemeId() == 2) {
                theme.setThemeOrder(20);
            } else if (theme.getThemeId() == 102) {
                theme.setThemeOrder(25);
            } else if (theme.getThemeId() == 1) {
                theme.setThemeOrder(30);
            } else if (theme.getThemeId() == 101) {
                theme.setThemeOrder(35);
            }

            updateGameTheme(theme);
        }
    }

    /**
     * 查询ID的主题
     */
    public GameTheme findGameTheme(int themeId) {
        // Binds the id as a query argument and returns the first matching row, or null when none
        // exists.
        synchronized (GameDatabaseHelper.dbLock) {
            GameTheme gameTheme = null;
            SQLiteDatabase database = dbHelper.getReadableDatabase();

            String[] args = new String[]{"" + themeId};
            Cursor cursor = database.query("tbl_game_theme", null, "themeId=?", args, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    gameTheme = GameTheme.from(cursor);
                }

                cursor.close();
            }

            return gameTheme;
        }
    }

    /**
     * Callbacks for one theme download; onProgress reports speed in kilobytes per second, measured
     * between two progress events.
     */
    public interface DownloadGameThemeListener {
        /**
         * start download progress.
         */
        void onStart();

        /**
         * observe download progress.
         *
         * @param downloaded Unit is byte。
         * @param total      Unit is byte。
         * @param speed      KB per second
         */
        void onProgress(int downloaded, int total, float speed);

        /**
         * download successful.
         */
        void onComplete();

        /**
         * download failed.
         *
         * @param message Failure information
         */
        void onFailed(String message);
    }

    /**
     * The result callback receives the full table re-read after merging; the failure callback
     * receives the server's response content.
     */
    public interface RequestGameThemesListener {
        /**
         * 请求结果。
         */
        void onRequestResult(List<GameTheme> gameThemes);

        void onRequestFailed(String errorMessage);
    }

    /**
     * Identifies a preview texture by its numeric id and whether it lives in assets or the files
     * directory; the preview getters use both fields to build and open the path.
     */
    public static class TextureInfo {
        public int ID = 0;
        public boolean isInAsset = true;

        public TextureInfo(int ID, boolean isInAsset) {
            this.ID = ID;
            this.isInAsset = isInAsset;
        }
    }

    /**
     * Holds the theme and listener for one request and remembers the last progress time and byte
     * count, from which it works out speed.
     */
    class AsyncHttpDownloadHandle extends AsyncHttpResponseHandler {
        private GameTheme gameTheme;
        private DownloadGameThemeListener listener;
        private long downloadStartTime = 0L;
        private long lastDownloadProgressChangedTime = 0L;
        private int lastBytesWritten = 0;

        public AsyncHttpDownloadHandle(GameTheme gameTheme, DownloadGameThemeListener listener) {
            this.gameTheme = gameTheme;
            this.listener = listener;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Both timestamps start here, so the first progress event measures speed from the
            // start of the download.
            downloadStartTime = System.currentTimeMillis();
            lastDownloadProgressChangedTime = downloadStartTime;

            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onProgress(int bytesWritten, int totalSize) {
            super.onProgress(bytesWritten, totalSize);

            if (listener != null) {
                long currentTime = System.currentTimeMillis();
                // Speed covers only the bytes since the last event; for example 51200 new bytes
                // over 500 ms gives 50 KB / 0.5 s = 100 KB/s. Math.max keeps the time at least 1
                // ms, so two events in the same millisecond do not divide by zero.
                float speed = ((bytesWritten - lastBytesWritten) / 1024.0f) / (Math.max(1L, currentTime - lastDownloadProgressChangedTime) / 1000.0f);
                lastDownloadProgressChangedTime = currentTime;
                lastBytesWritten = bytesWritten;
                listener.onProgress(bytesWritten, totalSize, speed);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The status code is not checked here; the body goes to DealZipTask on the shared
            // thread pool, and the listener stays in the map until that task ends.
            new DealZipTask(gameTheme, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, responseBody);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            if (listener != null) {
                // The map entry is removed only when a listener exists, since downloadGameTheme
                // stores an entry only in that case.
                listener.onFailed("" + error);

                synchronized (downloadGameThemeListenerMap) {
                    downloadGameThemeListenerMap.remove(gameTheme.getThemeId());
                }
            }
        }
    }

    /**
     * Saves the downloaded bytes as a zip, unzips them into the texture directory in the
     * background, and reports the result on the UI thread.
     */
    class DealZipTask extends AsyncTask<byte[], Integer, Boolean> {
        private GameTheme gameTheme;
        private DownloadGameThemeListener listener;

        public DealZipTask(GameTheme gameTheme, DownloadGameThemeListener listener) {
            this.gameTheme = gameTheme;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(byte[]... params) {
            byte[] data = params[0];
            boolean isSuccess = false;

            // If either directory could not be created in initDirs, nothing is written and the
            // task reports failure.
            if (textureFilePath != null && tempFilePath != null) {
                // The archive is named theme name + theme id, e.g. "Castle104.zip"; an existing
                // file of that name is kept and passed to saveBytes.
                String zipFilePath = tempFilePath + "/" + gameTheme.getThemeName() + gameTheme.getThemeId() + ".zip";
                Log.v(TAG, "download game theme zipFilePath:" + zipFilePath);
                File zipFile = new File(zipFilePath);
                if (!zipFile.exists()) {
                    try {
                        if (!zipFile.createNewFile()) {
                            return false;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                }

                // 1. store zip data to file
                boolean isSaveFlag = ZipUtil.saveBytes(data, zipFilePath);
                Log.v(TAG, "download game theme store zip data to file success:" + isSaveFlag);
                if (isSaveFlag) {
                    // Success is set before unzipping so that an unzip exception can turn it back
                    // to false; the zip is deleted only after full success and stays in the temp
                    // directory otherwise.
                    isSuccess = true;

                    try {
                        // 2. unzip the file into the texture path
                        ZipUtil.unzip(zipFile, textureFilePath);
                    } catch (Exception e) {
                        isSuccess = false;
                        Log.v(TAG, "download game theme upZipFile fail! message:" + e.getMessage());
                    }

                    if (isSuccess && zipFile.exists()) {
                        zipFile.delete();
                    }
                }
            }

            return isSuccess;
        }


        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // onPostExecute runs on the UI thread. On success the record is stored as local with
            // the insert-or-update path, even when there is no listener; a failure to save or to
            // unzip is reported with the same message.
            if (isSuccess) {
                gameTheme.setStoreType(GameTheme.Type.local);
                saveGameThemeRecord(gameTheme);

                if (listener != null) {
                    listener.onComplete();

                    synchronized (downloadGameThemeListenerMap) {
                        downloadGameThemeListenerMap.remove(gameTheme.getThemeId());
                    }
                }
            } else {
                if (listener != null) {
                    listener.onFailed("unzip file failed");
                    synchronized (downloadGameThemeListenerMap) {
                        downloadGameThemeListenerMap.remove(gameTheme.getThemeId());
                    }
                }
            }
            super.onPostExecute(isSuccess);
        }
    }
}
