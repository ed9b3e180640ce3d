// Stand-in for Firebase JobDispatcher's Google Play driver (com.firebase:firebase-jobdispatcher is not served).
// It does Google Play's part in the app's own process: it keeps scheduled jobs in memory (so they last until
// the process ends, as Lifetime.UNTIL_NEXT_BOOT asks), waits until a network is connected when the job asks
// for one, creates the job's JobService, hands it the job with its extras on the main looper, and runs it
// again after RETRY_DELAY_MS when the service finishes it asking for a retry. unfinishedJobs() tells the start host
// (which plays the phone) how many jobs wait or run, so that it lets them end before the process does.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GooglePlayDriver {
    static final long RETRY_DELAY_MS = 30_000;
    static final long NETWORK_CHECK_MS = 30_000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Jobs waiting to start. */
    private final Map<Job, Runnable> pending = new HashMap<>();
    /** The jobs of every driver that wait to start or have started and not finished yet. */
    private static final Set<Job> UNFINISHED = Collections.synchronizedSet(new HashSet<>());

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    boolean schedule(Job job) {
        if (job.getService() == null || job.getTag() == null) {
            return false;
        }
        for (Job waiting : pending.keySet()) {
            if (waiting.getTag().equals(job.getTag())) {
                if (!job.shouldReplaceCurrent()) {
                    return true; // the waiting job with this tag stays, the new one is dropped
                }
                handler.removeCallbacks(pending.remove(waiting));
                UNFINISHED.remove(waiting);
                break;
            }
        }
        post(job, 0);
        return true;
    }

    /** The jobs that wait to start or run now, of all drivers (the phone's part: the start host waits for them). */
    public static int unfinishedJobs() {
        return UNFINISHED.size();
    }

    void cancelAll() {
        for (Runnable run : pending.values()) {
            handler.removeCallbacks(run);
        }
        UNFINISHED.removeAll(pending.keySet());
        pending.clear();
    }

    /** Called by JobService.jobFinished. */
    void finished(Job job, boolean needsReschedule) {
        if (needsReschedule) {
            post(job, RETRY_DELAY_MS);
        } else {
            UNFINISHED.remove(job);
        }
    }

    private void post(Job job, long delayMs) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                pending.remove(job);
                if (job.needsNetwork() && !isNetworkConnected()) {
                    post(job, NETWORK_CHECK_MS);
                } else {
                    start(job);
                }
            }
        };
        pending.put(job, run);
        UNFINISHED.add(job);
        handler.postDelayed(run, delayMs);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void start(Job job) {
        JobService service;
        try {
            service = job.getService().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create " + job.getService(), e);
        }
        service.attach(context, this);
        service.onCreate();
        if (!service.onStartJob(job)) {
            UNFINISHED.remove(job); // done at once
        }
    }
}
