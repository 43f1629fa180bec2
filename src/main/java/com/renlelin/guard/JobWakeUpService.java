package com.renlelin.guard;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Schedules a periodic job (API 21+) that wakes the app and starts the keep-alive Service1 when it
 * is not running. stopJob cancels it at logout.
 */
public class JobWakeUpService extends JobService {
    private static final int JOB_ID = 9001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(this, JobWakeUpService.class))
                .setPeriodic(15 * 60 * 1000L).build();
        ((JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
        wakeUp();
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        wakeUp();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    private void wakeUp() {
        if (!Service1.running) {
            Service1.start(this);
        }
    }

    public static void stopJob() {
        Context context = MyApplication1.getAppContext();
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancel(JOB_ID);
        context.stopService(new Intent(context, JobWakeUpService.class));
    }
}
