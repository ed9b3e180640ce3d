// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher is not served): only the members
// that the app calls. Jobs are handed to the driver (GooglePlayDriver), which keeps them in memory and runs
// their JobService on the app's main looper.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Throws when the job can't be scheduled (no service or no tag). */
    public void mustSchedule(Job job) {
        if (!driver.schedule(job)) {
            throw new IllegalStateException("Failed to schedule job " + job.getTag());
        }
    }

    /** Drops every job this dispatcher's driver holds that hasn't started yet. */
    public void cancelAll() {
        driver.cancelAll();
    }
}
