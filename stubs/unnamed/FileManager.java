// Part of the card game stand-in (see GameSession): the game's files, below the app's files folder.
package unnamed;

import android.content.Context;

public class FileManager {
    public static FileManager instance;
    private final Context context;

    public FileManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public ThemeFileHandle getFile(String name) {
        return new ThemeFileHandle(new java.io.File(context.getFilesDir(), name));
    }
}
