/*
 * Handles a broadcast carrying a JSON array of theme plugins: each entry is parsed and registered
 * with ThemePluginManager, and the first parsed entry is applied. When at least one entry was
 * newly registered, the "data" asset tree of the package named in the intent is copied into this
 * app's files directory through a Context created for that package. Copy failures are only
 * printed, so the plugin is applied whether or not its assets arrived.
 */
package com.brinedor.solitaire.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.brinedor.solitaire.android.theme.plugin.ThemePlugin;
import com.brinedor.solitaire.android.theme.plugin.ThemePluginManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;

public class PluginApplyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String pluginData = intent.getStringExtra("plugin_data");
        ThemePlugin themePlugin = null;
        JSONArray jsonArray;
        boolean added = false;
        try {
            jsonArray = new JSONArray(pluginData);
            int length = jsonArray.length();
            for (int i = 0; i < length; ++i) {
                // A parse failure part-way through the array ends the loop, but plugins added and
                // the first one chosen before it are kept and still used below.
                ThemePlugin plugin = ThemePlugin.from(jsonArray.getJSONObject(i));
                // Only addPlugin's result decides the asset copy; if it returns false for every
                // entry, the first plugin is still applied but no assets are copied.
                if (ThemePluginManager.getInstance().addPlugin(plugin)) {
                    added = true;
                }
                // Keep the first plugin of the list as the one to apply
                if (themePlugin != null) {
                    plugin = themePlugin;
                }
                themePlugin = plugin;
            }
        } catch (JSONException | NullPointerException e) {
            // no or broken plugin_data: nothing is added or applied
            e.printStackTrace();
        }

        if (added) {
            // A missing or unknown package name yields a null Context and skips the copy.
            Context packageNameContext = getPackageNameContext(intent.getStringExtra("packageName"));
            if (packageNameContext != null) {
                copyAssetFiles(packageNameContext.getAssets(), GameApplication.getInstance().getFilesDir().getAbsolutePath());
            }
        }

        if (themePlugin != null) {
            ThemePluginManager.getInstance().applyPlugin(themePlugin);
        }

        // String concatenation records a missing packageName as "null" rather than failing.
        EventLogUtil.logEvent("应用插件包", "plugin", "" + intent.getStringExtra("packageName"));
    }

    /**
     * Returns a Context for another installed package, or null when the name is null or not
     * installed; here it is used only to read that package's assets.
     */
    public static Context getPackageNameContext(String pkgName) {
        Context packageContext = null;
        if (pkgName != null) {
            try {
                packageContext = GameApplication.getInstance().createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        return packageContext;
    }

    public void copyAssetFiles(AssetManager assets, String path) {
        if (assets != null && !TextUtils.isEmpty(path)) {
            copyAssetFiles(assets, "data", path);
        }
    }

    /**
     * Walks the asset tree depth-first: a name with children is treated as a folder and recursed
     * into, one with none is opened and written under path with the same relative name, e.g. asset
     * data/cards/back.png becomes path/data/cards/back.png. An IOException skips only the current
     * name or subtree.
     */
    private void copyAssetFiles(AssetManager assets, String name, String path) {
        try {
            String[] list = assets.list(name);
            if (list == null || list.length == 0) {
                if (!TextUtils.isEmpty(name)) {
                    writeStreamToFile(assets.open(name), new File(path + "/" + name));
                }
            } else {
                for (String child : list) {
                    copyAssetFiles(assets, name + "/" + child, path);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces target with the stream's bytes, creating missing parent folders first, and returns
     * true only when the copy and both closes finished; a null stream or target returns false
     * without touching the disk.
     */
    public boolean writeStreamToFile(InputStream is, File target) {
        boolean result = false;

        if (is != null && target != null) {
            if (target.exists()) {
                target.delete();
            } else {
                File parentDir = target.getParentFile();
                if (parentDir != null && !parentDir.exists()) {
                    parentDir.mkdirs();
                }
            }
            byte buf[] = new byte[1024];
            int len;

            try {
                target.createNewFile();
                OutputStream out = new FileOutputStream(target);
                // Copies in 1024-byte chunks until read reports the end of the stream.
                while ((len = is.read(buf, 0, 1024)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
                out.close();
                is.close();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
