// Temporary stand-in of com.brinedor.solitaire.android.GameApplication, until the launcher's issue
// joins the real one (src/main/java/.../GameApplication.java) and deletes this file.
package com.brinedor.solitaire.android;

import android.app.Application;

public class GameApplication extends Application {

    private static GameApplication instance;

    public static String userID = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static GameApplication getInstance() {
        return instance;
    }
}
