// Stand-in for Firebase (com.google.firebase), a push service that commands other machines and is
// not rebuilt: the app is "initialized" locally and nothing leaves this machine.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }
}
