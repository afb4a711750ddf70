/*
 * Stores theme plugins in the tbl_theme_plugin table and fetches plugin lists from ServerApi.
 * init() must run before any other call, because it sets the context, the database helper and the
 * "solitaire_plugins" preferences that the other methods read. Saving goes through
 * saveThemePlugin, which inserts a new package and replaces a stored one only for a higher
 * version. Each query or write holds GameDatabaseHelper.dbLock. The preferences also cache the
 * last plugin list JSON and a show count per package, which decide what requestRecommendPlugin
 * offers.
 */
package com.brinedor.solitaire.android.theme.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.brinedor.solitaire.android.theme.GameThemeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.GameDatabaseHelper;
import unnamed.JsonUtils;
import unnamed.ScreenUtils;
import unnamed.ServerApi;

public class ThemePluginManager {
    private Context context;
    private SharedPreferences sp = null;
    /**
     * Created on the first getInstance call; init must still be called on it.
     */
    private static ThemePluginManager instance = null;
    private GameDatabaseHelper dbHelper;
    private GameThemeManager gameThemeManager = GameThemeManager.getInstance();

    public static ThemePluginManager getInstance() {
        if(instance == null) {
            instance = new ThemePluginManager();
        }

        return instance;
    }

    private ThemePluginManager() {
    }

    public void init(Context context) {
        this.context = context;
        this.dbHelper = GameDatabaseHelper.getInstance(context);
        this.sp = context.getSharedPreferences("solitaire_plugins", Context.MODE_PRIVATE);
        this.gameThemeManager.init(context);
    }

    /**
     * Rejects plugins without a game theme and otherwise defers to saveThemePlugin, so the result
     * is also false when an equal or newer version is already stored.
     */
    public boolean addPlugin(ThemePlugin themePlugin) {
        return themePlugin != null && themePlugin.getGameTheme() != null?this.saveThemePlugin(themePlugin):false;
    }

    /**
     * Only records the theme id as current and broadcasts the action "<app
     * package>.theme_change_update"; the plugin row itself is not written here.
     */
    public void applyPlugin(ThemePlugin themePlugin) {
        if(themePlugin != null && themePlugin.getGameTheme() != null) {
            this.gameThemeManager.saveCurrentGameThemeId(themePlugin.getGameTheme().getThemeId());
            Intent i = new Intent(this.context.getPackageName() + ".theme_change_update");
            this.context.sendBroadcast(i);
        }

    }

    private boolean insertThemePlugin(ThemePlugin themePlugin) {
        boolean res = false;
        if(themePlugin != null && themePlugin.getGameTheme() != null) {
            synchronized(GameDatabaseHelper.dbLock) {
                // The theme record is saved before the plugin row, because the row holds only the
                // theme id and ThemePlugin.from(Cursor) looks the theme up by that id.
                this.gameThemeManager.saveGameThemeRecord(themePlugin.getGameTheme());
                long rowId = this.dbHelper.getWritableDatabase().insert("tbl_theme_plugin", null, themePlugin.toContentValues());
                // SQLiteDatabase.insert returns -1 on failure, so this is true only when a new row
                // id came back.
                res = rowId > 0L;
                return res;
            }
        } else {
            return res;
        }
    }

    /**
     * A null or empty id returns false without touching the database; otherwise the result tells
     * whether any row was removed.
     */
    public boolean deleteThemePlugin(String pluginId) {
        boolean res = false;
        if(!TextUtils.isEmpty(pluginId)) {
            synchronized(GameDatabaseHelper.dbLock) {
                String[] whereArgs = new String[]{pluginId};
                int rows = this.dbHelper.getWritableDatabase().delete("tbl_theme_plugin", "package=?", whereArgs);
                res = rows > 0;
                return res;
            }
        } else {
            return res;
        }
    }

    private boolean updateThemePlugin(ThemePlugin themePlugin) {
        boolean res = false;
        if(themePlugin != null && themePlugin.getGameTheme() != null) {
            synchronized(GameDatabaseHelper.dbLock) {
                String[] whereArgs = new String[]{themePlugin.getPluginApkPackage()};
                this.gameThemeManager.saveGameThemeRecord(themePlugin.getGameTheme());
                // Matches on the package primary key, so at most one row changes; the theme record
                // is rewritten first, as in insertThemePlugin.
                int rows = this.dbHelper.getWritableDatabase().update("tbl_theme_plugin", themePlugin.toContentValues(), "package=?", whereArgs);
                res = rows > 0;
                return res;
            }
        } else {
            return res;
        }
    }

    /**
     * Returns null when no row has that package; only the first row is read, which is the only one
     * since package is the primary key. The cursor is closed before returning.
     */
    public ThemePlugin findThemePlugin(String pluginId) {
        synchronized(GameDatabaseHelper.dbLock) {
            String[] whereArgs = new String[]{pluginId};
            Cursor cursor = this.dbHelper.getReadableDatabase().query("tbl_theme_plugin", null, "package=?", whereArgs, null, null, null);
            if(cursor == null) {
                return null;
            } else {
                ThemePlugin tpl = null;
                if(cursor.moveToNext()) {
                    tpl = ThemePlugin.from(cursor);
                }

                cursor.close();
                return tpl;
            }
        }
    }

    /**
     * Example: with version 2 stored, a plugin of version 3 updates the row and returns true,
     * while version 2 or 1 leaves the row as it is and returns false.
     */
    public boolean saveThemePlugin(ThemePlugin themePlugin) {
        boolean res = false;
        if(themePlugin != null) {
            ThemePlugin tpl = this.findThemePlugin(themePlugin.getPluginApkPackage());
            if(tpl == null) {
                res = this.insertThemePlugin(themePlugin);
            } else if(tpl.getVersion() < themePlugin.getVersion()) {
                res = this.updateThemePlugin(themePlugin);
            }
        }

        return res;
    }

    public void requestPlugins(final RequestPluginsListener listener) {
        ServerApi.getInstance().requestPluginJson(new ServerApi.PluginJsonCallback() {
            // Adds one PluginModel per array item in order, including null when PluginModel.from
            // returns null; a JSONException stops parsing and returns what was collected so far.
            private List<PluginModel> parseJson(String json) {
                List<PluginModel> result = new ArrayList<>();

                try {
                    JSONArray array = new JSONArray(json);
                    if(array != null && array.length() > 0) {
                        for(int i = 0; i < array.length(); ++i) {
                            result.add(PluginModel.from(JsonUtils.getJsonArrayItem(array, i)));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            public void onSuccess(String json) {
                List<PluginModel> models = this.parseJson(json);
                // The raw text is cached only when the parsed list is non-empty, so an empty or
                // wholly unparseable reply never replaces the last good list.
                if(!models.isEmpty()) {
                    ThemePluginManager.this.sp.edit().putString("plugin_data", json).commit();
                }

                if(listener != null) {
                    // The listener receives the list even when it is empty.
                    listener.onRequest(models);
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if(listener != null) {
                    // fall back to the last successfully fetched plugin list
                    String data = ThemePluginManager.this.sp.getString("plugin_data", null);
                    if(data == null) {
                        listener.onRequest(new ArrayList<PluginModel>());
                    } else {
                        listener.onRequest(this.parseJson(data));
                    }
                }

            }
        });
    }

    /**
     * Hands the listener the first model, in server order, that isRecommendPluginNeedShow accepts;
     * a null or empty list, or one where no model qualifies, ends in onFailure(0, "no data").
     */
    public void requestRecommendPlugin(final RequestRecommendPluginsListener listener) {
        ServerApi.getInstance().requestPlugins(new ServerApi.PluginListCallback() {
            @Override
            public void onSuccess(List<PluginModel> models) {
                if(listener != null) {
                    if(models != null && !models.isEmpty()) {
                        Iterator<PluginModel> iterator = models.iterator();

                        PluginModel model;
                        // Each pass checks for a next element before taking it, so running out of
                        // models reports failure instead of throwing.
                        do {
                            if(!iterator.hasNext()) {
                                listener.onFailure(0, "no data");
                                return;
                            }

                            model = iterator.next();
                        } while(!ThemePluginManager.this.isRecommendPluginNeedShow(model));

                        listener.onRequest(model);
                    } else {
                        listener.onFailure(0, "no data");
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if(listener != null) {
                    listener.onFailure(errorCode, errorMessage);
                }

            }
        });
    }

    /**
     * A model qualifies only if it has a package name, its stored show count is 0 or less, that
     * package is not installed, and no theme plugin row exists for it; the last check queries the
     * database.
     */
    public boolean isRecommendPluginNeedShow(PluginModel pluginModel) {
        return pluginModel != null && pluginModel.getPackageName() != null && this.sp.getInt("recommend_" + pluginModel.getPackageName() + "_show_count", 0) <= 0 && !ScreenUtils.isPackageInstalled(this.context, pluginModel.getPackageName()) && this.findThemePlugin(pluginModel.getPackageName()) == null;
    }

    /**
     * Either branch stores a count above zero whenever the previous count was 0 or more, so
     * isRecommendPluginNeedShow then rejects the package; for example, a count of 0 becomes 1.
     */
    public void updateRecommendPluginState(PluginModel pluginModel, boolean donotShowAgian) {
        int count;
        if(donotShowAgian) {
            count = 99;
        } else {
            count = this.sp.getInt("recommend_" + pluginModel.getPackageName() + "_show_count", 0);
            ++count;
        }

        this.sp.edit().putInt("recommend_" + pluginModel.getPackageName() + "_show_count", count).commit();
    }

    /**
     * Each path in requestRecommendPlugin calls exactly one of these methods when a listener is
     * given.
     */
    public interface RequestRecommendPluginsListener {
        void onRequest(PluginModel model);

        void onFailure(int errorCode, String errorMessage);
    }

    /**
     * Each requestPlugins callback calls this once, with a list that may be empty or hold null
     * entries.
     */
    public interface RequestPluginsListener {
        void onRequest(List<PluginModel> models);
    }
}
