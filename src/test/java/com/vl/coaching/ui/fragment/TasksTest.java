/*
 * Drives the home screen's task list end to end under Robolectric, with answers coming from the
 * StandInServer store. Each test seeds or edits store tables, signs in through home(), then taps
 * rows, hands back screen results or pushes, and checks both the views and what the store
 * recorded. home() must run first: it sets the shared home controller and activity that every row,
 * view and dialog helper reads. open() and result() mimic the system starting a screen and
 * returning its result. reports() counts what the app wrote into taskReports.
 */
package com.vl.coaching.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellator.core.utils.Fragments;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.vl.coaching.appointment.CoachAcuityDialog;
import com.vl.coaching.fcm.FCMService;
import com.vl.coaching.R;
import com.vl.coaching.login.LoginScreenTest;
import com.vl.coaching.modules.more.AppointmentTracker;
import com.vl.coaching.projectconfigs.Constants;
import com.vl.coaching.provant.Util;
import com.vl.coaching.tracker.bloodPressure.BPTrackerActivity;
import com.vl.coaching.tracker.mood.MoodTrackerActivity;
import com.vl.coaching.tracker.weight.WeightTrackerActivity;
import com.vl.coaching.ui.activity.AvatarActivity;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.ui.activity.ExoPlayerActivity;
import com.vl.coaching.ui.activity.QuestionTaskActivity;
import com.vl.coaching.ui.activity.ToDoActivity;
import com.vl.coaching.ui.activity.ViewWebContentActivity;
import com.vl.coaching.ui.fragment.questions.AboutFragment;
import com.vl.coaching.util.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import standin.server.StandInServer;

/**
 * The home action list (the tasks tab) as the home screen shows it, driven as a user would, against the
 * stand-in server: the day's plan, opening and reporting tasks, call, photo, to-do, avatar, congratulation,
 * appointment banner, plan pushes and the about screen.
 */
public class TasksTest extends LoginScreenTest {

    /**
     * Controller of the home screen opened by the latest home() call; tests pause and resume it to
     * mimic leaving for another screen and coming back.
     */
    private ActivityController<BaseTabNavigationActivity> home;

    /** Signs the user in (a session the server knows) for the tenant and opens the home screen on the tasks tab. */
    private void home(int tenantId, int userId) {
        // The session row and the token in Prefs must match, so the server accepts the app's
        // requests; userId 1 gives the token "token-1" on both sides.
        JsonObject session = new JsonObject();
        session.addProperty("AuthToken", "token-" + userId);
        session.addProperty("UserID", userId);
        StandInServer.store().add("sessions", session);
        Prefs.putAuthToken("token-" + userId);
        // Set before the activity is built, because the home screen loads the tenant's plan while
        // it starts.
        Util.setTenantId(RuntimeEnvironment.getApplication(), tenantId);
        home = Robolectric.buildActivity(BaseTabNavigationActivity.class).setup();
        // activity is the field inherited from LoginScreenTest that view(), text() and the dialog
        // lookups read, so it must point at the new home screen.
        activity = home.get();
        // The plan has loaded once the spinner is gone and the header has text; this also holds
        // for the not-assigned and get-ready headers, which fill the same label.
        waitFor(() -> view(R.id.progress_bar).getVisibility() == View.GONE && text(R.id.label_phase_name).length() > 0);
    }

    /**
     * Tests add properties to the returned row before calling home() and expect the server to
     * answer with the edited row.
     */
    private static JsonObject user(int userId) {
        return StandInServer.store().find("users", "UserID", userId);
    }

    private RecyclerView list() {
        return (RecyclerView) view(R.id.recycler_view);
    }

    /** The row of the task with that title (laid out), or null. */
    private View row(String title) {
        // Only laid-out children are scanned, so a task scrolled out of view gives null, and
        // done() would then throw a NullPointerException.
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Exact, case-sensitive match on the whole title text.
            if (title.equals(((TextView) row.findViewById(R.id.task_title)).getText().toString())) return row;
        }
        return null;
    }

    /**
     * Completion is read from the check mark's visibility; the row must be laid out.
     */
    private boolean done(String title) {
        return row(title).findViewById(R.id.task_completed).getVisibility() == View.VISIBLE;
    }

    private static String dialogText(Dialog dialog) {
        // Looks up the framework's message view, which AlertDialogs have; a dialog without it
        // throws a NullPointerException here.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void dayPlanShowsThePhaseItsTasksWithProgressAndTheNewPhase() {
        // A log of tracker type 22 for user 1, dated today, which the blood-pressure task's
        // progress is expected to count as 1 of 2.
        JsonObject bp = new JsonObject();
        bp.addProperty("UserID", 1);
        bp.addProperty("TrackerType", 22);
        bp.addProperty("LogID", 900);
        // Built from LocalDate.now() so the log always falls on the day the test runs.
        bp.addProperty("StartDate", LocalDate.now() + "T07:30:00");
        StandInServer.store().add("trackerLogs", bp);
        home(5, 1);
        assertEquals("Building habits", text(R.id.label_phase_name));
        assertEquals("Small steps, every day", text(R.id.label_phase_motto));
        // Counts every adapter item, not only the laid-out rows that row() sees.
        assertEquals(11, list().getAdapter().getItemCount());
        android.widget.ProgressBar progress = row("Check your blood pressure").findViewById(R.id.task_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(1, progress.getProgress());
        assertEquals(2, progress.getMax());
        assertEquals("Call your coach at to review your first weeks", text(row("Call your coach"), R.id.task_subtitle));
        // the plan moved on from the phase the user saw last: the new phase is announced, once
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("Building habits"));
        // After announcing the phase, the app writes it back to the user row as SeenPhaseID 32,
        // which is what keeps the announcement from repeating.
        assertEquals(32, user(1).get("SeenPhaseID").getAsInt());
    }

    @Test
    public void planStatesNotAssignedStartingLaterFirstLoginTaskAndRateUs() {
        // With plan 99 the header shows the not-assigned text and the list is hidden.
        user(1).addProperty("GroupPlanID", 99);
        home(5, 1);
        assertEquals(activity.getString(R.string.you_have_not_yet_been_assigned_to_a_plan_), text(R.id.label_phase_name));
        assertEquals(View.GONE, list().getVisibility());

        // Plan 21 starting five days from today makes tenant 7's user 3 see the get-ready header
        // with "5 days" in the motto.
        StandInServer.store().find("plans", "PlanID", 21).addProperty("StartDate", LocalDate.now().plusDays(5).toString());
        home(7, 3);
        assertEquals(activity.getString(R.string.get_ready_), text(R.id.label_phase_name));
        assertEquals("Your plan will start in 5 days", text(R.id.label_phase_motto));

        // a new user's first login: the plan's first-login task opens by itself, once; the 11th opening asks for a rating
        user(1).addProperty("GroupPlanID", 20);
        user(1).addProperty("PlanStartDate", LocalDate.now().toString());
        Prefs.putBoolean(Prefs.Key.IS_FIRST_LOGIN, true);
        // The opening counter sits in the core library's preferences; with 11 stored, this sign-in
        // is the opening expected to raise the rating prompt.
        com.ellator.core.preferences.Prefs.getInstance(activity).getPreferences(0).putInt("APP_OPENED_COUNTER", 11);
        home(5, 1);
        assertEquals("Getting started", text(R.id.label_phase_name));
        // started() is inherited; it returns the intent of the next screen the app started, of the
        // given class.
        Intent welcome = started(ViewWebContentActivity.class);
        assertEquals("Welcome to your program", ((com.vl.coaching.models.Task) welcome.getParcelableExtra("task")).Title);
        // the tasks tab shown again doesn't open it a second time
        BottomNavigationView tabs = (BottomNavigationView) view(R.id.bottom_navigation);
        // Leaving for tab 1 and coming back to tab 0 rebuilds the tasks tab; the null next started
        // activity below proves the welcome task was not opened again.
        tabs.setSelectedItemId(1);
        shadowOf(Looper.getMainLooper()).idle();
        tabs.setSelectedItemId(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The first-login flag is cleared once the welcome task has been opened.
        assertFalse(Prefs.getFirstLoginSettings().isFirstLogin());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogTitle(ShadowDialog.getLatestDialog()).equals(activity.getString(R.string.rate_us_title)));
    }

    @Test
    public void tasksOpenWhatTheirTypeNames() {
        home(5, 1);
        // Write-storage access is granted before any task is opened.
        shadowOf(activity).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The quiz's task parcel travels under ARG_TASK, with its Link "41".
        assertEquals("41", ((com.vl.coaching.models.Task) open("Healthy snacks quiz", QuestionTaskActivity.class).getParcelableExtra("ARG_TASK")).Link);
        open("Heart symptom check", QuestionTaskActivity.class);
        open("Heart-healthy eating", ViewWebContentActivity.class);
        open("Weigh yourself", WeightTrackerActivity.class);
        open("How do you feel today?", MoodTrackerActivity.class);
        open("Check your blood pressure", BPTrackerActivity.class);
        // Acuity: the user's group has two coaches to choose from
        row("Book a check-in").performClick();
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CoachAcuityDialog));
    }

    @Test
    public void watchedVideoIsReportedAndTheListShowsItDone() {
        home(5, 1);
        Intent player = open("Walking for health", ExoPlayerActivity.class);
        assertEquals("https://media.example/walking.ism/manifest", player.getStringExtra(ExoPlayerActivity.STREAM_VIDEO_URL_KEY));
        // The home screen is paused while the player is open and resumed after the result, as a
        // real return would do; the done mark is checked after the resume.
        home.pause();
        result(player, Activity.RESULT_OK, null);
        // 324 is the phase task id under which the video's completion is stored.
        waitFor(() -> reports(324) == 1);
        home.resume();
        waitFor(() -> done("Walking for health"));

        // a video that is gone: the app says so
        StandInServer.store().table("taskVideos").remove(0);
        row("Walking for health").performClick();
        waitFor(() -> dialogText(ShadowDialog.getLatestDialog()).equals(activity.getString(R.string.video_content_removed)));
    }

    @Test
    public void deepLinkTaskOpensItsLinkAndIsReported() {
        // The first task of the second phase of plan 20; it is the row titled "Weigh yourself"
        // that is tapped below.
        JsonObject task = StandInServer.store().find("plans", "PlanID", 20).getAsJsonArray("Phases").get(1).getAsJsonObject()
                .getAsJsonArray("Tasks").get(0).getAsJsonObject();
        task.addProperty("Link", "HTTPS://DeepLink//https://walk.example/Route?id=AbC");
        // Together with lookup value 10 the row opens its link instead of its usual tracker
        // screen.
        task.addProperty("PlanPhaseTaskLUT", 10);
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://walk.example/Route?id=AbC"));
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "example.walk";
        info.activityInfo.name = "Route";
        // Registers a handler for exactly this VIEW intent, so the package manager's lookup for
        // the link finds an app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, info);
        home(5, 1);
        row("Weigh yourself").performClick();
        // The report for phase task 321 is awaited before the started screen is checked.
        waitFor(() -> reports(321) == 1);
        assertEquals("https://walk.example/Route?id=AbC", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void callTaskAsksThePermissionCallsTheCoachAndIsReportedOnReturn() {
        home(5, 1);
        row("Call your coach").performClick();
        // no phone permission: no call
        shadowOf(activity).grantPermissions(android.Manifest.permission.CALL_PHONE);
        row("Call your coach").performClick();
        // The app's call confirmation is recognised by its callDialog button, since other dialogs
        // may be showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.callDialog) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.do_you_want_call) + " 555-555-0199", ((TextView) ask.findViewById(R.id.messageDialog)).getText().toString());
        ask.findViewById(R.id.callDialog).performClick();
        // The call starts directly with ACTION_CALL and a tel: URI built from the coach's number.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-555-0199", call.getDataString());
        // No report before the user comes back; pausing and resuming the home screen mimics the
        // return from the call, and only then is 325 reported.
        assertEquals(0, reports(325));
        home.pause().resume();
        waitFor(() -> reports(325) == 1);
    }

    @Test
    public void photoTaskUploadsThePickedPhotoAndIsReported() throws Exception {
        home(5, 1);
        row("Snap your lunch").performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The photo task's sheet hides the avatar-tool option that the avatar sheet shows.
        assertEquals(View.GONE, sheet.findViewById(R.id.make_gravatar).getVisibility());
        sheet.findViewById(R.id.choose_photo_gallery).performClick();
        // null accepts a started screen of any class, such as the system's picker.
        Intent gallery = started(null);
        android.net.Uri picked = android.net.Uri.parse("content://media/external/images/1");
        // The file path is relative to the working directory the tests run in.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new java.io.FileInputStream("stubs/server/content/portion-plate.png"));
        result(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> done("Snap your lunch"));
        JsonObject photo = StandInServer.store().table("taskPhotos").get(0).getAsJsonObject();
        // The stored attachment is expected to be typed image/jpeg, although the picked file is a
        // PNG.
        assertEquals(StandInServer.store().find("attachments", "AttachmentID", photo.get("AttachmentID").getAsInt()).get("Type").getAsString(), "image/jpeg");
        assertEquals(1, reports(326));
    }

    @Test
    public void avatarFromTheCameraIsUploadedAndTheAvatarToolsUrlIsKept() throws Exception {
        // Clears FileProvider's cached roots so the camera's output URI points into this test's
        // folders.
        com.vl.coaching.ui.fragment.chat.ChatTest.forgetFileProviderRoots();
        home(5, 1);
        view(R.id.user_avatar).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.make_gravatar).getVisibility());
        sheet.findViewById(R.id.take_photo).performClick();
        Intent camera = started(null);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to avatar.jpg in the external cache folder; the file is copied there
        // before the result arrives with no data, as a camera app would leave it.
        java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/server/content/portion-plate.png"),
                new java.io.File(activity.getExternalCacheDir(), "avatar.jpg").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        result(camera, Activity.RESULT_OK, null);
        // The upload is done once the user row has an avatar URL.
        waitFor(() -> user(1).has("UserAvatarUrl"));

        view(R.id.user_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.make_gravatar).performClick();
        Intent tool = started(AvatarActivity.class);
        // The tool's URL extra carries its surrounding quote marks.
        assertEquals("\"https://avatar.example/tool?userId=1\"", tool.getStringExtra(Constants.WEBVIEW_URL_KEY));
        // Result code 100 with the picked avatar URL, quoted, under the "Suceess_Key" extra.
        result(tool, 100, new Intent().putExtra("Suceess_Key", "\"https://avatar.example/a/1.png\""));
        // Kept in Prefs under "photourl key" with the quote marks removed.
        assertEquals("https://avatar.example/a/1.png", Prefs.getString("photourl key", null));
    }

    @Test
    public void toDoTaskSubmittedIsReportedAndCancelLeavesIt() {
        home(5, 1);
        Intent toDo = open("Plan your meals", ToDoActivity.class);
        // the system's task: the home screen, then the to-do screen (BaseActivity's Back asks it)
        android.app.ActivityManager.RunningTaskInfo running = new android.app.ActivityManager.RunningTaskInfo();
        running.numActivities = 2;
        shadowOf((android.app.ActivityManager) activity.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(running));
        ToDoActivity screen = Robolectric.buildActivity(ToDoActivity.class, toDo).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.descriptionTextView)).getText().toString().startsWith("Write down what you will eat"));
        screen.findViewById(R.id.cancelButton).performClick();
        // Cancel closes the to-do screen without reporting task 327.
        assertTrue(screen.isFinishing());
        assertEquals(0, reports(327));

        screen = Robolectric.buildActivity(ToDoActivity.class, toDo).setup().get();
        screen.findViewById(R.id.submitButton).performClick();
        waitFor(screen::isFinishing);
        // Submitting reports 327 and finishes with result code 999; the same code is then handed
        // to the home screen, which marks the row done.
        assertEquals(999, shadowOf(screen).getResultCode());
        assertEquals(1, reports(327));
        result(toDo, 999, null);
        waitFor(() -> done("Plan your meals"));
    }

    @Test
    public void questionImagesAreDownloadedAhead() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home(5, 1);
        // each question task's pictures come with its own answer: both are waited for
        waitFor(() -> com.vl.coaching.util.Utils.getPath(activity, "511" + QuestionTaskActivity.IMAGE_FILE_SUFFIX).length() > 0
                && com.vl.coaching.util.Utils.getPath(activity, "523" + QuestionTaskActivity.IMAGE_FILE_SUFFIX).exists());
    }

    @Test
    public void weightLostIsCongratulatedClosesOnTouchAndGoesToTheChat() {
        // Signing the messenger out first, blocking until done, so the congratulation goes through
        // a fresh chat session.
        com.vl.coaching.messenger.MessengerManager.get().signOut().blockingAwait();
        // With this tenant flag set, the congratulation is also posted to the coach chat.
        StandInServer.store().find("tenants", "TenantID", 7).addProperty("SendCongratulationToChat", true);
        StandInServer.store().find("plans", "PlanID", 21).addProperty("StartDate", LocalDate.now().toString());
        JsonObject weight = new JsonObject();
        weight.addProperty("UserID", 3);
        weight.addProperty("TrackerType", 3);
        weight.addProperty("LogID", 902);
        weight.addProperty("StartDate", LocalDate.now() + "T07:00:00");
        // The "5.0 lbs" in the expected text is the loss the app derives from this 175 log and the
        // user's earlier weight data.
        weight.addProperty("Weight", 175);
        StandInServer.store().add("trackerLogs", weight);
        home(7, 3);
        Intent shown = started(com.vl.coaching.ui.activity.CongratsGoalActivity.class);
        Activity screen = Robolectric.buildActivity(com.vl.coaching.ui.activity.CongratsGoalActivity.class, shown).setup().get();
        assertEquals("You lost 5.0 lbs. Well done!", ((TextView) screen.findViewById(R.id.text)).getText().toString());
        // the picture of the goal goes to the coach chat as an attachment message
        waitFor(() -> StandInServer.store().table("chatMessages").toString().contains(
                StandInServer.store().table("chatAttachments").get(0).getAsJsonObject().get("Url").getAsString()));
        // A single touch down at (10, 10) is enough to close the screen.
        screen.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bannerShowsTheNextAppointmentAndOpensTheAppointments() {
        JsonObject a = new JsonObject();
        a.addProperty("AppointmentID", 900);
        a.addProperty("UserID", 1);
        a.addProperty("AppointmentFrequencyLUT", 1);
        a.addProperty("StartDate", LocalDate.now().plusDays(1) + "T00:00:00");
        a.addProperty("AppointmentTime", "09:30:00");
        a.addProperty("EndTime", "10:00:00");
        a.addProperty("Appointment", "Follow-up");
        a.addProperty("Location", "Room 4");
        // Moving every existing appointment to user 2 leaves the new one as user 1's next
        // appointment.
        StandInServer.store().table("appointments").forEach(e -> e.getAsJsonObject().addProperty("UserID", 2));
        StandInServer.store().add("appointments", a);
        home(5, 1);
        waitFor(() -> view(R.id.upcoming_appointment_container).getVisibility() == View.VISIBLE);
        // Date in the default locale's "EEE, MMMM dd, yyyy" form, then the time in 12-hour form:
        // "09:30:00" shows as "09:30 AM".
        assertEquals(new java.text.SimpleDateFormat("EEE, MMMM dd, yyyy", java.util.Locale.getDefault()).format(java.sql.Date.valueOf(LocalDate.now().plusDays(1)))
                + ", 09:30 AM", text(R.id.label_appointment_date));
        tap(R.id.upcoming_appointment_container);
        waitForScreen(AppointmentTracker.class);
    }

    @Test
    public void planPushMarksTheTaskDoneOrRefreshesThePlan() {
        home(5, 1);
        FCMService push = Robolectric.setupService(FCMService.class);
        // "PT|325" marks phase task 325 done in the list without sending a report; reports stays
        // 0.
        push.onMessageReceived(new RemoteMessage.Builder("app").addData("message", "PT|325").build());
        waitFor(() -> done("Call your coach"));
        assertEquals(0, reports(325));

        JsonObject report = new JsonObject();
        report.addProperty("UserID", 1);
        report.addProperty("PhaseTasksID", 327);
        report.addProperty("CompletionDate", LocalDate.now() + "T08:00:00");
        // A report written straight into the store; the bare "PT" push reloads the plan, which
        // then shows task 327 done.
        StandInServer.store().add("taskReports", report);
        push.onMessageReceived(new RemoteMessage.Builder("app").addData("message", "PT").build());
        waitFor(() -> done("Plan your meals"));
    }

    @Test
    public void aboutScreenShowsTheTenantsAboutTexts() {
        home(7, 3);
        AboutFragment about = AboutFragment.create();
        // The true argument puts the about screen on the back stack over the tasks tab.
        Fragments.replace(activity.getSupportFragmentManager(), R.id.fragment, about, null, true);
        waitFor(() -> about.getView() != null);
        ViewGroup page = (ViewGroup) about.getView();
        // Relies on the page's child order: the about text is the second child, and the fourth
        // child's second child shows "6.2".
        assertEquals("Heart Forward helps you manage your heart health with your care team.", ((TextView) page.getChildAt(1)).getText().toString());
        assertEquals("6.2", ((TextView) ((ViewGroup) page.getChildAt(3)).getChildAt(1)).getText().toString());
    }

    /** Taps the row of the task and returns the screen that the app starts (of that class; waits for it). */
    private Intent open(String title, Class<? extends android.app.Activity> screen) {
        // Idling runs the work the click posts, so the started screen is there to be read.
        row(title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return started(screen);
    }

    /** Hands the started screen's result back to the home screen, as the system does when the screen closes. */
    private void result(Intent started, int code, Intent data) {
        // Robolectric routes the result to the home screen's onActivityResult by matching the
        // started intent; idling then runs what the handler posts.
        shadowOf(activity).receiveResult(started, code, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts rows of every user with that PhaseTasksID; 0 when none match.
     */
    private static int reports(int phaseTasksId) {
        int count = 0;
        for (com.google.gson.JsonElement report : StandInServer.store().table("taskReports")) {
            if (report.getAsJsonObject().get("PhaseTasksID").getAsInt() == phaseTasksId) count++;
        }
        return count;
    }

    /**
     * Returns "" for dialogs without an alert title, so waitFor predicates polling any dialog
     * don't throw.
     */
    private static String dialogTitle(Dialog dialog) {
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title == null ? "" : title.getText().toString();
    }

    /**
     * Throws a NullPointerException if the row has no view with that id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
