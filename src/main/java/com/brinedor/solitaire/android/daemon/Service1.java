package com.brinedor.solitaire.android.daemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.brinedor.solitaire.android.BackgroundService;

import java.util.concurrent.TimeUnit;

import unnamed.AppHelper;

public class Service1 extends Service {

    /**
     * 60 000 ms. It is the job period before N and always the alarm period.
     */
    private final static long INTERVAL_WAKE_UP = TimeUnit.MINUTES.toMillis(1);

    /**
     * Static, so it lasts as long as the process. Once set, later starts skip scheduling until the
     * process is recreated.
     */
    private static boolean sAlive = false;

    /**
     * Used as both the job id and the alarm request code. Reusing it replaces an earlier job or
     * alarm rather than adding another.
     */
    private final static int JOB_ID = 2;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("daemon", "Service1 onCreate: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs before the sAlive guard, so every start, including each periodic wake-up, rechecks
        // the lockscreen setting.
        if(AppHelper.isLockscreenEnabled(getApplicationContext())) {
            BackgroundService.startService(getApplicationContext());
        }

        Log.i("daemon", "Service1 onStartCommand: ");
        if (sAlive)
            return super.onStartCommand(intent, flags, startId);
        sAlive = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(getApplication(), KeepAliveJobService.class));
            builder.setPeriodic(INTERVAL_WAKE_UP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                // On N and later this replaces the one-minute period with the platform minimum
                // period and flex.
                builder.setPeriodic(JobInfo.getMinPeriodMillis(), JobInfo.getMinFlexMillis());
            }
            builder.setPersisted(true);
            JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
        } else {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent starService = new Intent(getApplication(), Service1.class);
            PendingIntent pendingIntent = PendingIntent.getService(getApplication(), JOB_ID, starService, PendingIntent.FLAG_UPDATE_CURRENT);
            // Fires first one minute from now, then every minute, and each firing starts this
            // service again.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INTERVAL_WAKE_UP, INTERVAL_WAKE_UP, pendingIntent);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
