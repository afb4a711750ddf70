package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brinedor.solitaire.android.GameApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The lock screen's wallpaper, kept in memory and in the app's files so that it outlives the
 * process.
 */
public class WallpaperCache {
    private static final String FILE_NAME = "lock_wallpaper.png";
    private static final WallpaperCache instance = new WallpaperCache();

    private Bitmap wallpaper;

    public static WallpaperCache getInstance() {
        return instance;
    }

    public synchronized void saveWallpaper(Context context, Bitmap bitmap) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        wallpaper = bitmap;
    }

    /**
     * The stored wallpaper; null when none was picked.
     */
    public synchronized Bitmap getWallpaperBitmap() {
        if (wallpaper == null && GameApplication.getInstance() != null) {
            File file = new File(GameApplication.getInstance().getFilesDir(), FILE_NAME);
            if (file.exists()) {
                wallpaper = BitmapFactory.decodeFile(file.getPath());
            }
        }
        return wallpaper;
    }
}
