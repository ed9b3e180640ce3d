package com.ellator.core.analytic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ellator.core.analytic.database.entities.Event;
import com.ellator.core.analytic.repository.EventRepository;
import com.ellator.core.analytic.viewmodel.EventsTrackerViewModel;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vl.coaching.App;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SessionTrackingTest {

    private List<Event> stored;

    /**
     * A new process for the tracker: the process-wide singleton forgets the activities, the open
     * session and the waiting jobs of earlier tests.
     */
    private static void freshTracker() throws ReflectiveOperationException {
        EventsTrackerViewModel tracker = EventsTrackerViewModel.getInstance();
        Field listener = EventsTrackerViewModel.class.getDeclaredField("lifeCycleListener");
        // The listener's own type is built through its constructor that takes the tracker, so the
        // replacement remembers no activities started in earlier tests.
        Constructor<?> newListener = listener.getType().getDeclaredConstructor(EventsTrackerViewModel.class);
        Field dispatcher = EventsTrackerViewModel.class.getDeclaredField("dispatcher");
        Field start = EventsTrackerViewModel.class.getDeclaredField("startSessionTimeInMillis");
        for (AccessibleObject member : new AccessibleObject[]{listener, newListener, dispatcher, start}) {
            member.setAccessible(true);
        }
        listener.set(tracker, newListener.newInstance(tracker));
        dispatcher.set(tracker, new FirebaseJobDispatcher(new GooglePlayDriver(App.get())));
        // -1 marks no open session; the first test asserts that setting up the home screen makes
        // it positive.
        start.setLong(tracker, -1);
    }

    @Before
    public void signIn() throws ReflectiveOperationException {
        freshTracker();
        StandInServer.reset();
        JsonObject session = new JsonObject();
        session.addProperty("AuthToken", "token-1");
        session.addProperty("UserID", 1);
        StandInServer.store().add("sessions", session);
        // The app uses the same token as the seeded session, so its requests belong to user 1,
        // whose id the uploaded session must carry.
        Prefs.putAuthToken("token-1");
        // Program 10 is checked below as the upload's ProgramID.
        Prefs.putInt("group id", 10);
    }

    /** The server's last answers are sent before the test ends (their delivery, still queued, ends with it). */
    @After
    public void awaitLastAnswers() {
        StandInServer.awaitLastAnswers();
    }

    private static void await(BooleanSupplier done) {
        // The loop runs at most 200 rounds of 25 ms, about five seconds, and each round first runs
        // what the main looper has queued. The final assert fails the test if the condition still
        // does not hold.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aFinishedSessionIsUploadedWithItsEventsAndForcedLogoutClearsThem() {
        ActivityController<BaseTabNavigationActivity> home = Robolectric.buildActivity(BaseTabNavigationActivity.class).setup();
        assertTrue(EventsTrackerViewModel.getInstance().getStartSessionTimeInMillis() > 0);
        EventRepository events = (EventRepository) App.get().getRepositoryProvider().provideRepository(EventRepository.class);
        // The observer keeps the latest list in stored, which the awaits below read; it stays
        // registered until the test ends.
        events.getEvents(0, Long.MAX_VALUE).observeForever(list -> stored = list);
        // Type 3 and value 7 are checked on the uploaded event below.
        events.saveEvent(new Event(System.currentTimeMillis(), 3, 7));
        await(() -> stored != null && stored.size() == 1);

        // Stopping the only screen ends the session and starts its upload.
        home.pause().stop();
        // The array is taken once, but the polling lambda reads its size again each round, so the
        // check relies on the store appending to this same array.
        JsonArray uploaded = StandInServer.store().table("analyticsSessions");
        await(() -> uploaded.size() == 1);
        JsonObject session = uploaded.get(0).getAsJsonObject();
        assertEquals(1, session.get("UserID").getAsInt());
        assertEquals(10, session.get("ProgramID").getAsInt());
        assertEquals("6.2#981", session.get("AppVersion").getAsString());
        JsonObject event = session.getAsJsonArray("Events").get(0).getAsJsonObject();
        assertEquals(3, event.get("Type").getAsInt());
        assertEquals(7, event.get("Value").getAsInt());

        // A forced logout must also delete the stored events, which the observer then sees as an
        // empty list.
        Utils.logoutFromAppForce(home.get());
        await(() -> stored.isEmpty());
    }

    @Test
    public void logoutPostsTheOpenSessionBeforeSigningOut() {
        BaseTabNavigationActivity home = Robolectric.buildActivity(BaseTabNavigationActivity.class).setup().get();
        Utils.logoutFromApp(home);
        JsonArray uploaded = StandInServer.store().table("analyticsSessions");
        // Logging out removes the server session; by the time the sessions table is empty, the
        // open session must already have been uploaded exactly once.
        await(() -> StandInServer.store().table("sessions").size() == 0);
        assertEquals(1, uploaded.size());
        assertEquals(1, uploaded.get(0).getAsJsonObject().get("UserID").getAsInt());
    }
}
