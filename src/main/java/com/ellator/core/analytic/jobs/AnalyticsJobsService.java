/*
 * Runs a one-off background job that reports a finished session to the server.
 * scheduleSessionAnalyticsJob queues the job with a bundle of extras. When the dispatcher starts
 * it, onStartJob reads the start, end, version and program id from those extras and passes them to
 * trackSessionLength. That method builds a SessionEvents, asks the EventRepository to push it, and
 * calls jobFinished once the first response arrives. Between onStartJob returning true and that
 * jobFinished call, the dispatcher treats the job as still running.
 */
package com.ellator.core.analytic.jobs;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.crashlytics.android.Crashlytics;
import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;
import com.ellator.core.CoreApp;
import com.ellator.core.CrashlyticsLogger;
import com.ellator.core.analytic.model.SessionEvents;
import com.ellator.core.analytic.repository.EventRepository;
import com.ellator.core.api.ApiResponse;
import com.ellator.core.utils.ApiUtils;

public class AnalyticsJobsService extends JobService {
    @Override
    public boolean onStartJob(JobParameters job) {
        Log.e("SESSION", "onStartJob");
        Bundle bundle = job.getExtras();
        // Work starts only when the start time is positive; missing extras or the -1 default
        // return false, telling the dispatcher nothing is pending. The literal version keys match
        // the ARG_VERSION_* constants that EventsTrackerViewModel's callback fills.
        if (bundle != null && bundle.getLong(ARG_SESSION_START, -1) > 0) {
            trackSessionLength(job, bundle.getLong(ARG_SESSION_START, -1),
                    bundle.getLong(ARG_SESSION_END, -1),
                    bundle.getString("VERSION_NUMBER", ""),
                    bundle.getInt("VERSION_CODE", -1),
                    bundle.getInt(ARG_PROGRAM_ID, -1)
            );
            // Returning true means the work continues asynchronously, so trackSessionLength must
            // reach jobFinished on every path.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        Log.e("SESSION", "onStopJob");
        // Returning false asks the dispatcher not to retry a job that was stopped before it
        // finished.
        return false;
    }

    public static final String ARG_SESSION_START = "ARG_SESSION_START";
    public static final String ARG_SESSION_END = "ARG_SESSION_END";
    public static final String ARG_CLEAR_EVENTS = "ARG_CLEAR_EVENTS";
    public static final String ARG_PROGRAM_ID = "ARG_PROGRAM_ID";
    /**
     * A fixed tag, so with setReplaceCurrent(false) a second schedule while one is pending leaves
     * the existing job in place.
     */
    public static final String SESSION_ANALYTICS_JOB = "SESSION_ANALYTICS_JOB";

    /**
     * The bundle must hold ARG_SESSION_START > 0, or onStartJob returns false without uploading
     * anything.
     */
    public static void scheduleSessionAnalyticsJob(FirebaseJobDispatcher dispatcher, Bundle data) {

        Job myJob = dispatcher.newJobBuilder()
                .setService(AnalyticsJobsService.class) // the JobService that will be called
                .setTag(SESSION_ANALYTICS_JOB) // uniquely identifies the job
                .setRecurring(false) // one-off job
                .setTrigger(Trigger.NOW) // don't specify a window - run ASAP
                .setLifetime(Lifetime.UNTIL_NEXT_BOOT) // don't persist past a device reboot
                .setReplaceCurrent(false) // don't overwrite an existing job with the same tag
                .setConstraints(Constraint.ON_ANY_NETWORK) // only run when there is network
                .setExtras(data)
                .build();
        // mustSchedule signals a scheduling failure by throwing rather than by returning a result
        // code.
        dispatcher.mustSchedule(myJob);
    }

    public void trackSessionLength(JobParameters job, long start, long end, String versionNumber, int versionCode, int programId) {

        // Without authorization the job ends at once with no reschedule, so it never stays open
        // waiting for a response.
        if (!CoreApp.get().isAuthorized()) {
            jobFinished(job, false);
            return;
        }

        EventRepository eventRepository = (EventRepository) CoreApp.get().provide("").provideRepository(EventRepository.class);
        // Milliseconds; for example, start 1000 and end 91000 give 90000.
        long sessionLength = end - start;

        SessionEvents sessionEvents = SessionEvents.getNew(start);
        // -1 is the default from onStartJob for a missing id, in which case the program id stays
        // at its default of 0.
        if (programId != -1) {
            sessionEvents.setProgramId(programId);
        }

        // The cast keeps the low 32 bits, so lengths above Integer.MAX_VALUE milliseconds (about
        // 24.8 days) wrap around.
        sessionEvents.setSessionDuration((int) sessionLength);
        // With no version string, the "1.0#1" placeholder set by getNew remains.
        if (!TextUtils.isEmpty(versionNumber)) {
            sessionEvents.setAppVersion(versionNumber, versionCode);
        }

        CrashlyticsLogger.log("SESSION_EVENTS", sessionEvents.toString());

        // observeForever is used because a JobService has no LifecycleOwner to observe with.
        LiveData<ApiResponse<Boolean>> apiResponseLiveData = eventRepository.pushEventToServer(start, end, sessionEvents);
        apiResponseLiveData.observeForever(new Observer<ApiResponse<Boolean>>() {
            @Override
            public void onChanged(ApiResponse<Boolean> result) {
                // The observer removes itself first, so later emissions (Room re-emits when the
                // events table changes) cannot call jobFinished a second time.
                apiResponseLiveData.removeObserver(this);
                StringBuilder message = new StringBuilder();
                message.append("result: ");
                if (ApiUtils.isResponseSuccesfull(result.body)) {
                    message.append(result.body)
                            .append("; lnegth: ")
                            .append(sessionLength);
                } else {
                    message.append(result.errorMessage);
                }
                // Both success and failure are recorded as a non-fatal report whose message is the
                // result text.
                Crashlytics.logException(new AssertionError(message.toString()));
                Log.e("SESSION", "result: " + ApiUtils.isResponseSuccesfull(result.body));

                // The needsReschedule flag is true only when the response is not successful, so
                // the dispatcher retries failed uploads.
                jobFinished(job, !ApiUtils.isResponseSuccesfull(result.body));
            }
        });

    }
}
