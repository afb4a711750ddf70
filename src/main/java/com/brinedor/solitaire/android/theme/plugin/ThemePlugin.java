/*
 * Represents a stored theme plugin and converts it to and from JSON and a row of tbl_theme_plugin.
 * The JSON form keeps the full nested theme, while the row keeps only the theme id. Because of
 * that, from(Cursor) resolves the theme through GameThemeManager and depends on that theme already
 * being known there. ThemePluginManager saves the theme record before each insert or update of a
 * row.
 */
package com.brinedor.solitaire.android.theme.plugin;

import android.content.ContentValues;
import android.database.Cursor;

import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonUtils;

public class ThemePlugin {
    public static final String TABLE = "tbl_theme_plugin";
    public static final String F_PACKAGE = "package";
    public static final String F_ICON = "icon";
    public static final String F_STATE = "state";
    public static final String F_VERSION = "version";
    public static final String F_THEME = "theme";
    /**
     * The package column is the primary key, so at most one row exists per plugin package.
     */
    public static final String SQL_CREATE = "create table if not exists tbl_theme_plugin(package text primary key,icon text,state integer,version integer,theme integer)";
    private String pluginApkPackage;
    private String iconUrl = null;
    private int state = 0;
    private GameTheme gameTheme = null;
    /**
     * Starts at 1 for new objects, but from(JSONObject) passes 0 as the fallback; saveThemePlugin
     * compares this number to decide whether a stored row is overwritten.
     */
    private int version = 1;

    private ThemePlugin() {
    }

    public String getPluginApkPackage() {
        return this.pluginApkPackage;
    }

    public GameTheme getGameTheme() {
        return this.gameTheme;
    }

    public int getVersion() {
        return this.version;
    }

    /**
     * Returns null when toJson() failed.
     */
    public String toJsonString() {
        JSONObject json = this.toJson();
        return json != null?json.toString():null;
    }

    /**
     * Dereferences gameTheme, so it must be set; on a JSONException the partly built object is
     * discarded and null is returned.
     */
    public JSONObject toJson() {
        JSONObject jo = null;

        try {
            jo = new JSONObject();
            jo.put("package", this.pluginApkPackage);
            jo.put("icon", this.iconUrl);
            jo.put("state", this.state);
            jo.put("version", this.version);
            jo.put("theme", this.gameTheme.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
            jo = null;
        }

        return jo;
    }

    /**
     * Returns null for malformed JSON text, printing the error.
     */
    public static ThemePlugin from(String jsonString) {
        ThemePlugin tpl = null;

        try {
            JSONObject json = new JSONObject(jsonString);
            tpl = from(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tpl;
    }

    public static ThemePlugin from(JSONObject json) {
        ThemePlugin tpl = null;
        if(json != null) {
            tpl = new ThemePlugin();
            tpl.pluginApkPackage = JsonUtils.getString(json, "package", null);
            tpl.iconUrl = JsonUtils.getString(json, "icon", null);
            tpl.state = JsonUtils.getInt(json, "state", 0);
            tpl.version = JsonUtils.getInt(json, "version", 0);
            // The theme nested under "theme" is parsed by GameTheme.from, with null as the
            // fallback object.
            tpl.gameTheme = GameTheme.from(JsonUtils.getJSONObject(json, "theme", null));
        }

        return tpl;
    }

    /**
     * Stores only the theme id in the theme column; gameTheme must be non-null, which the
     * manager's insert and update paths check first.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("package", this.pluginApkPackage);
        values.put("icon", this.iconUrl);
        values.put("state", this.state);
        values.put("version", this.version);
        values.put("theme", this.gameTheme.getThemeId());
        return values;
    }

    /**
     * Reads the row the cursor currently points to, so the caller must first move it onto a row,
     * as findThemePlugin does with moveToNext. Column indexes are looked up by name.
     */
    public static ThemePlugin from(Cursor cursor) {
        ThemePlugin tpl = null;
        if(cursor == null) {
            return null;
        } else {
            tpl = new ThemePlugin();
            tpl.pluginApkPackage = cursor.getString(cursor.getColumnIndex("package"));
            tpl.iconUrl = cursor.getString(cursor.getColumnIndex("icon"));
            tpl.state = cursor.getInt(cursor.getColumnIndex("state"));
            tpl.version = cursor.getInt(cursor.getColumnIndex("version"));
            // gameTheme becomes whatever findGameTheme returns for the stored id.
            tpl.gameTheme = GameThemeManager.getInstance().findGameTheme(cursor.getInt(cursor.getColumnIndex("theme")));
            return tpl;
        }
    }
}
