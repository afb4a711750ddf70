package unnamed;

import android.content.res.AssetManager;

import java.io.File;

/**
 * Theme files of the app's assets and of its files folder (localRootPath).
 */
public class ThemeAssetFiles {
    private final AssetManager assets;
    private final String localRootPath;

    public ThemeAssetFiles(AssetManager assets, String localRootPath) {
        this.assets = assets;
        this.localRootPath = localRootPath;
    }

    public ThemeFileHandle getAssetFile(String path) {
        return new ThemeFileHandle(assets, path);
    }

    public ThemeFileHandle getLocalFile(String path) {
        return new ThemeFileHandle(new File(localRootPath, path));
    }
}
