/*
 * Checks analytics through the running app. App Center events are captured by name after
 * AppCenterEvents.listen(), and sessions are uploaded to StandInServer. signIn() walks the login
 * screens for tenant 5 until Login_Success is captured. The home test drives HomeAnalytics
 * directly, moving its five-minute window's start back in time to open or close windows. The
 * upload test opens the home screen, removes the session row so the upload is refused, then
 * restores it and waits for the retry. waitFor polls while the main looper idles.
 */
package com.ellator.core.analytic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.ellator.core.preferences.SharedPrefs;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.app.analytic.screens.HomeAnalytics;
import com.vl.coaching.login.LoginActivity;
import com.vl.coaching.login.LoginFragment;
import com.vl.coaching.login.LoginNavigationFragment;
import com.vl.coaching.provant.Util;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.util.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * App Center events and the retried session upload with its crash-log breadcrumb, through the app. App Center and
 * the session tracker live as long as the process: this class asks for its own sandbox (an instrumented package of its
 * own) so that screens left open by other tests don't keep a session running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ellator.core.analytic.sandbox")
public class AnalyticsTest {

    /**
     * Only the upload test opens the home screen; elsewhere this stays null, hence the check in
     * tearDown.
     */
    private ActivityController<BaseTabNavigationActivity> home;

    @Before
    public void setUp() {
        StandInServer.reset();
        // Analytics state outlives a test in the process, so it is reset before events are
        // captured again.
        AppAnalytics.Companion.reset();
        AppCenterEvents.listen();
    }

    /** Closes the home screen, so that its session ends (and its upload job runs) within the test. */
    @After
    public void tearDown() {
        StandInServer.awaitLastAnswers();
        if (home != null) home.pause().stop().destroy();
        // The idle after destroy lets the session end and its posted upload work run before the
        // next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void waitFor(BooleanSupplier condition) {
        // At most 300 rounds of 100 ms looper time and a 10 ms sleep, which is 30 s of looper
        // time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static Fragment shown(LoginActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // A fragment counts only once its view exists, so one added but not yet created is not
        // taken for the shown screen.
        return fragment != null && fragment.getView() != null ? fragment : null;
    }

    private static void signIn() {
        // The tenant is set before the activity is built; it comes back as TenantID "5" in the
        // success event.
        Util.setTenantId(App.get(), 5);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> shown(activity) instanceof LoginNavigationFragment);
        activity.findViewById(R.id.signInButton).performClick();
        waitFor(() -> shown(activity) instanceof LoginFragment);
        ((EditText) activity.findViewById(R.id.usernameEditText)).setText("jsmith");
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText("Passw0rd!");
        activity.findViewById(R.id.loginButton).performClick();
        // Waits for the event rather than for a screen, since the event's properties are what is
        // read afterwards.
        waitFor(() -> AppCenterEvents.event("Login_Success") != null);
    }

    private static JsonArray postedSessions() {
        return StandInServer.store().table("analyticsSessions");
    }

    @Test
    public void signInEventsReachAppCenterWithTheTenantPlanAndUser() {
        signIn();
        Map<String, String> loginPage = AppCenterEvents.event("Login_SV");
        // Before sign-in the plan is unknown and is sent as the text "Null".
        assertEquals("Null", loginPage.get("PlanID"));
        assertEquals("Username/Password", loginPage.get("RegistrationType"));
        Map<String, String> success = AppCenterEvents.event("Login_Success");
        assertEquals("5", success.get("TenantID"));
        // Plan, program, trainer and user come from the signed-in user's data on StandInServer.
        assertEquals("20", success.get("PlanID"));
        assertEquals("10", success.get("ProgramID"));
        assertEquals("100", success.get("TrainerID"));
        assertEquals("1", success.get("User_Entity"));
    }

    private static Map<String, String> tracked(String event) {
        // Waits until the event has been captured, then returns its properties.
        waitFor(() -> AppCenterEvents.event(event) != null);
        return AppCenterEvents.event(event);
    }

    @Test
    public void homeEventsCountWithinFiveMinutesOfTheWindowAndANewWindowOpensAfterTwentyFive() {
        HomeAnalytics home = HomeAnalytics.INSTANCE;
        AnalyticsPrefModel model = AnalyticsPrefModel.Companion.getInstance();
        // The counter starts at 0, and the window began 1500 s (25 minutes) ago, so
        // handleHomeSessions opens a new window.
        model.setHomeEnteringCounter(0);
        model.setHome5MinSessionStart(DateUtils.getNowUTC() - 1500);
        home.handleHomeSessions();
        // Events in the same window are numbered in call order: HitOrder 1, then 2.
        home.trackTaskEvent(3, 3, true);
        home.trackTaskEvent(3, 3, false);
        Map<String, String> checked = tracked("ActionList_ListOrder2Button_5m");
        assertEquals("1", checked.get("HitOrder"));
        assertEquals("Complete", checked.get("TaskStatus"));
        // NewUser while the entering counter is 1.
        assertEquals("NewUser", checked.get("UserType"));
        assertEquals("2", tracked("ActionList_ListOrder3Button_5m").get("HitOrder"));

        // 301 s is just past the 300 s window, so the progress-button tap is not counted; it is
        // asserted null below.
        model.setHome5MinSessionStart(DateUtils.getNowUTC() - 301);
        home.handleHomeSessions();
        home.trackProgressButton();
        // Another 1500 s gap opens a second window: the counter reaches 2, HitOrder starts again
        // at 1 and the user becomes ReturnUser.
        model.setHome5MinSessionStart(DateUtils.getNowUTC() - 1500);
        home.handleHomeSessions();
        home.trackTaskEvent(3, 1, false);
        assertEquals("1", tracked("ActionList_ListOrder1Button_5m").get("HitOrder"));
        assertEquals("ReturnUser", AppCenterEvents.event("ActionList_ListOrder1Button_5m").get("UserType"));
        assertNull(AppCenterEvents.event("ActionList_ProgressButton_5m"));
        // The model is stored in SharedPrefs as JSON, so the counter can be read there.
        assertTrue(SharedPrefs.get().getString(AppAnalytics.Key.ANALYTICS_MODEL_KEY, "").contains("\"homeEnteringCounter\":2"));

        home.setCodeSent(false);
        home.programAvailability(1);
        home.programAvailability(2);
        home.trackTasksFragmentView();
        // Waiting for the view event also gives the program events time to arrive before they are
        // checked.
        tracked("ActionList_SV");
        assertNotNull(AppCenterEvents.event("ActionList_InactiveProgram"));
        assertNull(AppCenterEvents.event("ActionList_ActiveProgram"));
    }

    @Test
    public void aRefusedUploadIsTriedAgainHalfAMinuteLater() {
        signIn();
        home = Robolectric.buildActivity(BaseTabNavigationActivity.class).setup();
        // A copy of the session rows is kept so that they can be put back after the removal makes
        // the upload fail.
        JsonArray signedIn = StandInServer.store().table("sessions").deepCopy();
        StandInServer.store().table("sessions").remove(0);
        // Pausing and stopping the home screen ends the session and starts its upload.
        home.pause().stop();
        waitFor(() -> ShadowLog.getLogsForTag("SESSION").stream().anyMatch(log -> log.msg.equals("result: false")));
        // The breadcrumb log holds the session's program id, 10 here.
        waitFor(() -> ShadowLog.getLogsForTag("SESSION_EVENTS").stream().anyMatch(log -> log.msg.contains("programId=10")));
        StandInServer.store().table("sessions").addAll(signedIn);
        // 25 s of looper time is still short of the half-minute retry, so nothing has been posted
        // yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(0, postedSessions().size());
        // Further idling in waitFor passes the half minute, and the retried upload posts the one
        // session.
        waitFor(() -> postedSessions().size() == 1);
    }
}
