package com.brinedor.solitaire.android;

import com.brinedor.standin.GameServerStandIn;

import adserver.AdServerStandIn;

/**
 * The host's part before the app starts: the stand-in servers on this machine. Robolectric makes
 * this application for every test (robolectric.properties); the rest is GameApplication's.
 */
public class HostApplication extends GameApplication {
    @Override
    public void onCreate() {
        try {
            GameServerStandIn.start();
            AdServerStandIn.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // no Google Play services here: the advertising id look-ups fail at once
        org.robolectric.Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }

    /** Waits until the start-up work on GameApplication's looper threads is done. */
    public static void awaitStart() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            while (thread.getClass().getName().startsWith(GameApplication.class.getName() + "$") && thread.isAlive()
                    && !java.util.Arrays.toString(thread.getStackTrace()).contains("android.os.Looper.loop(")) {
                Thread.sleep(5);
            }
        }
    }
}
