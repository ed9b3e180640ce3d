// Stand-in for Firebase JobDispatcher's JobService (com.firebase:firebase-jobdispatcher is not served): the
// base of a job's service. GooglePlayDriver creates it, attaches the app's context and calls onStartJob on the
// main looper; jobFinished hands the result back to the driver, which runs the job again when asked to.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    private GooglePlayDriver driver;

    /** True when the job goes on in the background and jobFinished will be called. */
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        driver.finished((Job) job, needsReschedule);
    }

    void attach(Context context, GooglePlayDriver driver) {
        attachBaseContext(context);
        this.driver = driver;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
