package com.brinedor.solitaire.android;

import com.brinedor.standin.GameServerStandIn;

import java.util.HashSet;
import java.util.Set;

import adserver.AdServerStandIn;

/**
 * The host's part before the app starts: the stand-in servers on this machine. Robolectric makes
 * this application for every test (robolectric.properties); the rest is GameApplication's.
 */
public class HostApplication extends GameApplication {
    private static final Set<Thread> startThreads = new HashSet<>();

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
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        super.onCreate();
        startThreads.clear();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getClass().getName().startsWith(GameApplication.class.getName() + "$")) {
                startThreads.add(thread);
            }
        }
    }

    /** Waits (up to 10 s each) until this application's start-up looper threads are idle. */
    public static void awaitStart() throws InterruptedException {
        for (Thread thread : startThreads) {
            for (int i = 0; i < 2000 && thread.isAlive()
                    && !java.util.Arrays.toString(thread.getStackTrace()).contains("android.os.Looper.loop("); i++) {
                Thread.sleep(5);
            }
        }
    }
}
