package com.brinedor.solitaire.android.daemon;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class KeepAliveJobService extends JobService {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Starts Service1 and ends the job at once. Returning false says no work remains, and
     * jobFinished with false asks for no retry of this run.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        startService(new Intent(getApplication(), Service1.class));
        jobFinished(params, false);
        return false;
    }

    /**
     * The intent is ignored; both callers trigger the same start of Service2 and then Service1.
     */
    private void onEnd(Intent intent) {
        startService(new Intent(getApplication(), Service2.class));
        startService(new Intent(getApplication(), Service1.class));
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        onEnd(null);
        return false;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onEnd(rootIntent);
    }
}
