/*
 * Keeps track of foreground sessions in one process-wide instance and reports how long each
 * lasted. LifeCycleListener, a LiveData, becomes active while any owner passed to
 * getInstance(owner) is started and inactive when none are. Activation records the start time.
 * Deactivation schedules an AnalyticsJobsService job with the start, the end and whatever
 * OnSessionCallback adds, then resets the start. Both transitions are skipped while the proximity
 * data reports covered. trackSessionLogout instead pushes the current session directly through the
 * EventRepository and returns its result.
 */
package com.ellator.core.analytic.viewmodel;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import com.crashlytics.android.Crashlytics;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.ellator.core.CoreApp;
import com.ellator.core.analytic.jobs.AnalyticsJobsService;
import com.ellator.core.analytic.model.SessionEvents;
import com.ellator.core.analytic.repository.EventRepository;
import com.ellator.core.api.ApiResponse;
import com.ellator.core.utils.ApiUtils;
import com.ellator.core.utils.livedata.ProximityListener;
import com.ellator.core.viewmodel.CoreViewModel;

import timber.log.Timber;

public class EventsTrackerViewModel extends CoreViewModel {

    /**
     * Implementations add extra keys, such as ARG_PROGRAM_ID and the version keys, to the bundle
     * before it is read.
     */
    public interface OnSessionCallback {
        public void onGenerateNewSessionEvent(Bundle data);
    }

    public static final String ARG_PROGRAM_ID = "ARG_PROGRAM_ID";
    public static final String ARG_VERSION_NUMBER = "VERSION_NUMBER";
    public static final String ARG_VERSION_CODE = "VERSION_CODE";

    /**
     * -1 means no session is open; onSessionStart and onSessionEnd switch between -1 and a
     * timestamp.
     */
    private long startSessionTimeInMillis = -1;
    private LifeCycleListener lifeCycleListener = new LifeCycleListener();
    private FirebaseJobDispatcher dispatcher;
    private static final String TAG = "SESSION";
    /**
     * Created eagerly, so CoreApp.get() must already be available when this class is first loaded.
     */
    private static final EventsTrackerViewModel instance = new EventsTrackerViewModel();
    private OnSessionCallback sessionCallback;

    private EventsTrackerViewModel() {
        dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(CoreApp.get()));
    }

    /**
     * Each call registers one more observer for the given owner, so the session stays open as long
     * as at least one registered owner is started.
     */
    public static EventsTrackerViewModel getInstance(LifecycleOwner owner) {
        instance.applyLifecycleOwner(owner);
        return instance;
    }

    public static EventsTrackerViewModel getInstance() {
        return instance;
    }

    private void applyLifecycleOwner(LifecycleOwner owner) {
        lifeCycleListener.observe(owner, VoidObserver.get());
    }

    /**
     * Does nothing; its only job is to make observe() count the owner toward whether
     * LifeCycleListener is active.
     */
    private static class VoidObserver implements Observer<Void> {

        private static VoidObserver get() {
            return new VoidObserver();
        }

        @Override
        public void onChanged(@Nullable Void aVoid) {}
    }

    public LiveData<ApiResponse<Boolean>> trackSessionLogout() {
        long endTime = System.currentTimeMillis();

        Bundle bundle = new Bundle();
        // The callback fills the bundle before the program id and version are read from it.
        if (sessionCallback != null) {
            sessionCallback.onGenerateNewSessionEvent(bundle);
        }
        EventRepository eventRepository = (EventRepository) CoreApp.get().provide("").provideRepository(EventRepository.class);
        long sessionLength = endTime - startSessionTimeInMillis;

        SessionEvents sessionEvents = SessionEvents.getNew(startSessionTimeInMillis);
        int programId = bundle.getInt(ARG_PROGRAM_ID, -1);
        if (programId != -1) {
            sessionEvents.setProgramId(programId);
        }

        String versionNumber = bundle.getString(ARG_VERSION_NUMBER, "");
        if (!TextUtils.isEmpty(versionNumber)) {
            sessionEvents.setAppVersion(versionNumber, bundle.getInt(ARG_VERSION_CODE, -1));
        }

        // Cast to int just as in AnalyticsJobsService.trackSessionLength.
        sessionEvents.setSessionDuration((int) sessionLength);

        // startSessionTimeInMillis is left unchanged here, so a later onSessionEnd still schedules
        // a job starting from the same time.
        LiveData<ApiResponse<Boolean>> result = eventRepository.pushEventToServer(startSessionTimeInMillis, endTime, sessionEvents);

        // map runs only while the caller observes the returned LiveData. It logs each emission and
        // passes the response through unchanged.
        LiveData<ApiResponse<Boolean>> resultConsumer = Transformations.map(result, input -> {
            StringBuilder message = new StringBuilder();
            message.append("result: ");
            if (ApiUtils.isResponseSuccesfull(input.body)) {
                message.append(input.body)
                        .append("; lnegth: ")
                        .append(sessionLength);
            } else {
                message.append(input.errorMessage);
            }
            Crashlytics.logException(new AssertionError(message.toString()));
            Log.e("SESSION", "result: " + ApiUtils.isResponseSuccesfull(input.body));
            return input;
        });
        return resultConsumer;
    }

    private void onSessionStart() {
        // Repeated activations while a session is open do not move the start time.
        if (startSessionTimeInMillis == -1) {
            Timber.tag(TAG).e("onSessionStart");
            startSessionTimeInMillis = System.currentTimeMillis();
        }
    }

    private void onSessionEnd() {
        // Only an open session is reported; an inactive event with no recorded start does nothing.
        if (startSessionTimeInMillis != -1) {
            long sessionLength = System.currentTimeMillis() - startSessionTimeInMillis;
            Bundle bundle = new Bundle();
            bundle.putLong(AnalyticsJobsService.ARG_SESSION_START, startSessionTimeInMillis);
            // The end time is read from the clock again, and the job computes the duration from
            // the start and end it is given rather than from sessionLength.
            bundle.putLong(AnalyticsJobsService.ARG_SESSION_END, System.currentTimeMillis());
            if (sessionCallback != null) {
                sessionCallback.onGenerateNewSessionEvent(bundle);
            }
            // The job itself waits for network, so the report is sent later even if the device is
            // offline now.
            AnalyticsJobsService.scheduleSessionAnalyticsJob(dispatcher, bundle);
            Timber.tag(TAG).e("onSessionEnd: %s", sessionLength);
            // Resetting the start lets the next onActive open a new session.
            startSessionTimeInMillis = -1;
        }
    }

    public long getStartSessionTimeInMillis() {
        return startSessionTimeInMillis;
    }

    /**
     * Cancels every job the dispatcher holds for the app, including any pending session report.
     */
    public void cancelTracking() {
        dispatcher.cancelAll();
    }

    /**
     * Only one callback is kept; a new one replaces the previous one.
     */
    public void setSessionCallback(OnSessionCallback sessionCallback) {
        this.sessionCallback = sessionCallback;
    }

    private class LifeCycleListener extends LiveData<Void> {

        private boolean isCovered;

        private LifeCycleListener() {
            // The observer is never removed, and isCovered is true only for a non-null true value.
            ProximityListener.getInstance().getProximityData().observeForever(aBoolean -> isCovered = aBoolean != null && aBoolean);
        }

        @Override
        protected void onActive() {
            super.onActive();
            // While covered, activation does not open a session.
            if (!isCovered) {
                onSessionStart();
            }
        }

        @Override
        protected void onInactive() {
            super.onInactive();
            // If covered changes between activation and deactivation, an open session is reported
            // at the next deactivation that happens while uncovered.
            if (!isCovered) {
                onSessionEnd();
            }
        }
    }
}
