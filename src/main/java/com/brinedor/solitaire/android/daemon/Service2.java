package com.brinedor.solitaire.android.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service1's partner in keeping the app alive: started when the keep-alive job stops, it stays
 * running (sticky) so that the process is kept.
 */
public class Service2 extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
