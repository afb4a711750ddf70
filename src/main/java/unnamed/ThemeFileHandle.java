package unnamed;

import android.content.res.AssetManager;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A theme file: an asset of the app (read through the AssetManager) or a file below the app's
 * files folder (an absolute path).
 */
public class ThemeFileHandle extends FileHandle {
    private final AssetManager assets;

    ThemeFileHandle(AssetManager assets, String path) {
        super(path.replace('\\', '/'), FileType.Internal);
        this.assets = assets;
    }

    ThemeFileHandle(File file) {
        super(file, FileType.Absolute);
        this.assets = null;
    }

    private boolean isAsset() {
        return assets != null;
    }

    private String assetPath() {
        return file.getPath().replace('\\', '/');
    }

    public String getName() {
        return name();
    }

    @Override
    public FileHandle child(String name) {
        return isAsset() ? new ThemeFileHandle(assets, new File(file, name).getPath()) : new ThemeFileHandle(new File(file, name));
    }

    @Override
    public FileHandle sibling(String name) {
        return parent().child(name);
    }

    @Override
    public FileHandle parent() {
        File parent = file.getParentFile();
        if (!isAsset()) return new ThemeFileHandle(parent != null ? parent : new File("/"));
        return new ThemeFileHandle(assets, parent != null ? parent.getPath() : "");
    }

    @Override
    public InputStream read() {
        if (!isAsset()) return super.read();
        try {
            return assets.open(assetPath());
        } catch (IOException e) {
            throw new GdxRuntimeException("Error reading file: " + file, e);
        }
    }

    @Override
    public boolean exists() {
        if (!isAsset()) return super.exists();
        try {
            assets.open(assetPath()).close();
            return true;
        } catch (IOException e) {
            try {
                String[] names = assets.list(assetPath());
                return names != null && names.length > 0;
            } catch (IOException e2) {
                return false;
            }
        }
    }

    /**
     * The files of this folder whose names end with suffix; none when it is no folder.
     */
    public ThemeFileHandle[] findFiles(String suffix) {
        List<ThemeFileHandle> found = new ArrayList<>();
        try {
            String[] names = isAsset() ? assets.list(assetPath()) : file.list();
            if (names != null) {
                for (String name : names) {
                    if (name.endsWith(suffix)) found.add((ThemeFileHandle) child(name));
                }
            }
        } catch (IOException e) {
            ErrorLogger.logException(e);
        }
        return found.toArray(new ThemeFileHandle[0]);
    }
}
