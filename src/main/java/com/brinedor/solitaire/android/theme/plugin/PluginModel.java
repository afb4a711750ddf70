/*
 * Holds one entry of a remote plugin catalog, built by from() from a JSON object whose keys differ
 * from the field names: appId becomes packageName and appBgIcon becomes imageUrl. Both
 * constructors are private and only getters are exposed, so values never change after
 * construction. ThemePluginManager parses lists of these from server replies and filters them when
 * choosing a plugin to recommend.
 */
package com.brinedor.solitaire.android.theme.plugin;

import org.json.JSONObject;

import unnamed.JsonUtils;

public class PluginModel {
    private boolean isPlugin;
    private String title;
    private String packageName;
    private String iconUrl;
    private boolean isNew;
    private boolean isHot;
    private String imageUrl;
    private String marketUrl;
    private boolean isTop;

    /**
     * Assigns every field from its arguments, so the default values set in the first four lines
     * are always replaced.
     */
    private PluginModel(boolean isPlugin, String title, String packageName, String iconUrl, String imageUrl, String marketUrl, boolean isNew, boolean isHot, boolean isTop) {
        this.isPlugin = true;
        this.isNew = false;
        this.isHot = false;
        this.isTop = false;
        this.isPlugin = isPlugin;
        this.title = title;
        this.packageName = packageName;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.marketUrl = marketUrl;
        this.isNew = isNew;
        this.isHot = isHot;
        this.isTop = isTop;
    }

    private PluginModel() {
        this.isPlugin = true;
        this.isNew = false;
        this.isHot = false;
        this.isTop = false;
    }

    /**
     * Returns null for a null object and also when any read throws, because tpl is assigned only
     * after all nine values have been read; the exception is printed, not rethrown.
     */
    public static PluginModel from(JSONObject json) {
        if(json == null) {
            return null;
        } else {
            PluginModel tpl = null;

            try {
                // The third argument is the fallback value: null for the five strings and false
                // for the four flags.
                String packageName = JsonUtils.getString(json, "appId", null);
                String title = JsonUtils.getString(json, "appTitle", null);
                String iconUrl = JsonUtils.getString(json, "appIcon", null);
                String imageUrl = JsonUtils.getString(json, "appBgIcon", null);
                String marketUrl = JsonUtils.getString(json, "marketUrl", null);
                boolean isPlugin = JsonUtils.getBoolean(json, "isPlugin", false);
                boolean isNew = JsonUtils.getBoolean(json, "isNew", false);
                boolean isHot = JsonUtils.getBoolean(json, "isHot", false);
                boolean isTop = JsonUtils.getBoolean(json, "isTop", false);
                tpl = new PluginModel(isPlugin, title, packageName, iconUrl, imageUrl, marketUrl, isNew, isHot, isTop);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return tpl;
        }
    }

    public boolean isPlugin() {
        return this.isPlugin;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public boolean isNew() {
        return this.isNew;
    }

    public boolean isHot() {
        return this.isHot;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getMarketUrl() {
        return this.marketUrl;
    }

    public boolean isTop() {
        return this.isTop;
    }

    public String getTitle() {
        return this.title;
    }
}
