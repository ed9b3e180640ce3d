/*
 * Drives the tracker screens end to end under Robolectric as a signed-in user. Each test signs in
 * through the login fragments, then opens a tracker activity either in add mode or in history
 * mode, chosen by the ARG_TASK_MODE extra. It fills in values, saves through the action_post_log
 * menu item, and reopens the history to check the list, the last logged value and the chart. All
 * helpers work on the current activity inherited from LoginScreenTest, and idle the main looper so
 * that posted work, toasts and dialogs settle before assertions. Server data persists within a
 * test, so a log added in add mode is the one the history later shows and deletes.
 */
package com.vl.coaching.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.github.mikephil.charting.charts.LineChart;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.users.model.QBUser;
import com.vl.coaching.R;
import com.vl.coaching.login.LoginFragment;
import com.vl.coaching.login.LoginNavigationFragment;
import com.vl.coaching.login.LoginScreenTest;
import com.vl.coaching.messenger.Messenger;
import com.vl.coaching.mylogs.LogActivity;
import com.vl.coaching.observable.AddLogObservable;
import com.vl.coaching.integrations.bluetooth.ui.BluetoothFragment;
import com.vl.coaching.tracker.bloodGlucose.BGTrackerActivity;
import com.vl.coaching.tracker.bloodPressure.BPTrackerActivity;
import com.vl.coaching.tracker.mood.AddMoodLogFragment;
import com.vl.coaching.tracker.mood.MoodTrackerActivity;
import com.vl.coaching.tracker.weight.AddWeightLogSplashActivity;
import com.vl.coaching.tracker.weight.WeightTrackerActivity;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.util.Prefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * The trackers as a signed-in user of the diabetes program (tenant 6: metric units, weight goal 80 kg)
 * uses them, against the stand-in server.
 */
public class TrackersTest extends LoginScreenTest {

    /**
     * Walks the navigation and login fragments and waits for BaseTabNavigationActivity, after
     * which Prefs.getAuthToken() holds the session that later tests save, swap out and restore.
     */
    private void signIn() {
        open(6);
        waitForScreen(LoginNavigationFragment.class);
        tap(R.id.signInButton);
        waitForScreen(LoginFragment.class);
        type(R.id.usernameEditText, "pjones");
        type(R.id.passwordEditText, "Passw0rd!");
        tap(R.id.loginButton);
        started(BaseTabNavigationActivity.class);
    }

    /**
     * True opens the add-log flow and false the history; idling afterwards runs the work posted
     * during creation before the caller reads any view.
     */
    private void openTracker(Class<? extends TrackerActivity<?>> tracker, boolean addLog) {
        open(tracker, new Intent().putExtra("ARG_TASK_MODE", addLog));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The assert fails the test when the menu click is not handled, and idling then runs the
     * callbacks the save posts.
     */
    private void save() {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_post_log));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A RecyclerView attaches no child rows until it is measured and laid out, so each call lays
     * it out in a 1000 by 5000 box and getChildCount then reflects the rows loaded so far.
     */
    private RecyclerView list(int id) {
        RecyclerView list = (RecyclerView) view(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    @Test
    public void weightIsAddedWithItsNotesSentToTheCoachAndShowsInTheHistory() throws QBChatException {
        signIn();
        // Enabling chat with a user, room and token makes the weight save also send the entry to
        // room-weight, which is read back below as chat user 900.
        Prefs.putBoolean(Prefs.Key.IS_CHAT_ENABLED, true);
        Prefs.putString(Prefs.Key.CHAT_USER_ID, "501");
        Prefs.putString(Prefs.Key.CHAT_ROOM_ID, "room-weight");
        Prefs.putString(Prefs.Key.CHAT_SESSION_TOKEN, "chat-token");
        Messenger.get(activity).bindToActivity(Robolectric.buildActivity(BaseTabNavigationActivity.class).setup().get());
        openTracker(WeightTrackerActivity.class, true);
        assertNotNull(started(AddWeightLogSplashActivity.class));
        // The indicator must read "1" after two plus taps; typing then overwrites it with the
        // value that is saved.
        tap(R.id.plus);
        tap(R.id.plus);
        assertEquals("1", text(R.id.value_indicator));
        type(R.id.value_indicator, "82.5");
        type(R.id.notes_field, "after the walk");
        save();
        // The save is asynchronous, so waiting for the activity to finish ensures the toast and
        // the observable hold the save's results.
        waitFor(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.weight_log_alert), ShadowToast.getTextOfLatestToast());
        // A successful weight save publishes tracker type 3 through AddLogObservable.
        assertEquals(Integer.valueOf(3), AddLogObservable.getInstance().getTrackerTypeLiveData().getValue());
        QBChatService coach = new QBChatService();
        coach.login(new QBUser(900));
        // The message arrives later, so the poll treats a QBChatException as not yet delivered and
        // keeps waiting until the room holds at least one message.
        waitFor(() -> {
            try {
                return !coach.getDialog("room-weight").getMessages(0, 1).isEmpty();
            } catch (QBChatException notYet) {
                return false;
            }
        });
        QBChatMessage sent = coach.getDialog("room-weight").getMessages(0, 1).get(0);
        // The message carries the tracker in its properties and the value with its unit in its
        // body.
        assertEquals("WEIGHT", sent.getProperties().get("Tracker"));
        assertTrue(sent.getBody().contains("82.5 kg"));
        // Ending the coach session and closing the messenger keeps chat out of the history half of
        // the test.
        coach.destroy();
        Messenger.get(activity).closeMessenger(true);

        openTracker(WeightTrackerActivity.class, false);
        // list() lays the view out again on every poll, so the count updates as the history rows
        // arrive.
        waitFor(() -> list(R.id.logs_list).getChildCount() == 1);
        View row = list(R.id.logs_list).getChildAt(0);
        assertEquals("82.5 kg", ((TextView) row.findViewById(R.id.log_value)).getText().toString());
        assertEquals("after the walk", ((TextView) row.findViewById(R.id.log_notes)).getText().toString());
        waitFor(() -> "82.5".equals(text(R.id.last_logged_value)));
        LineChart chart = (LineChart) view(R.id.chart);
        // The chart counts as loaded only once it has data with exactly three data sets.
        waitFor(() -> chart.getData() != null && chart.getData().getDataSetCount() == 3);

        // A long press asks for confirmation; the positive button deletes the log, emptying the
        // list, showing the success toast and revealing the empty title.
        row.performLongClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> list(R.id.logs_list).getChildCount() == 0);
        assertEquals(activity.getString(R.string.weight_delete_success_alert), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.empty_view_title).getVisibility());
    }

    /**
     * Polls until the newest dialog is a showing AlertDialog with a non-empty title, then returns
     * that title.
     */
    private String dialogTitle() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && title(ShadowDialog.getLatestDialog()).length() > 0);
        return title(ShadowDialog.getLatestDialog());
    }

    /**
     * An empty string for a dialog without an alertTitle view keeps the poll above waiting instead
     * of failing on null.
     */
    private static String title(Dialog dialog) {
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title == null ? "" : title.getText().toString();
    }

    /**
     * -1 when the history container is not in the current view, so it never matches a real row
     * count of 0.
     */
    private int moodRows() {
        LinearLayout rows = (LinearLayout) view(R.id.mood_history_listview);
        return rows == null ? -1 : rows.getChildCount();
    }

    /**
     * Idles first so the handlers that enable or disable the save item after each edit have
     * already run.
     */
    private boolean canSave() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getOptionsMenu().findItem(R.id.action_post_log).isEnabled();
    }

    @Test
    public void bloodPressureOutsideTheRangesIsRefusedAndALogIsAddedShownAndDeleted() {
        signIn();
        openTracker(BPTrackerActivity.class, true);
        // Systolic 200 and 60 both leave save disabled; 135 over 85 enables it.
        type(R.id.sys_value_indicator, "200");
        assertFalse(canSave());
        type(R.id.sys_value_indicator, "60");
        assertFalse(canSave());
        type(R.id.sys_value_indicator, "135");
        type(R.id.dias_value_indicator, "85");
        assertTrue(canSave());
        // Back with unsaved values shows the discard prompt, and its negative button keeps the
        // screen open.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.message_discard_log), dialogMessage());
        tapDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        // An unknown session makes the first save fail with the unable_to_get_response dialog;
        // restoring the real token lets the second save succeed.
        String session = Prefs.getAuthToken();
        Prefs.putAuthToken("no-such-session");
        save();
        assertEquals(activity.getString(R.string.unable_to_get_response), dialogMessage());
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        Prefs.putAuthToken(session);
        save();
        waitFor(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.message_bp_added_successfully), ShadowToast.getTextOfLatestToast());

        openTracker(BPTrackerActivity.class, false);
        // One saved log gives two children, and the log row is the child at index 1, which the
        // long press below deletes.
        waitFor(() -> list(R.id.recycler_view).getChildCount() == 2);
        assertEquals("135/85 mmHg", text(R.id.last_logged_value));
        LineChart chart = (LineChart) view(R.id.chart);
        waitFor(() -> chart.getData() != null && chart.getData().getDataSetByIndex(0).getEntryCount() == 1);
        list(R.id.recycler_view).getChildAt(1).performLongClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // After the delete the empty view shows the label_no_history text.
        waitFor(() -> view(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.label_no_history), text(R.id.empty_view));
    }

    /**
     * Opens the blood pressure history and, with a session (null: none), asks to delete its log; leaves the screen
     * before the server answers, then lets the answer arrive.
     */
    private void leaveBeforeTheAnswer(String deleteWithSession) {
        // Keeping the controller lets the screen be paused, stopped and destroyed directly, while
        // requests are still in flight.
        ActivityController<?> screen = open(BPTrackerActivity.class, new Intent().putExtra("ARG_TASK_MODE", false));
        // With null, no delete is sent and only the history load is in flight when the screen
        // closes.
        if (deleteWithSession != null) {
            waitFor(() -> list(R.id.recycler_view).getChildCount() == 2);
            // The token is switched just before the delete, so only that request uses it.
            Prefs.putAuthToken(deleteWithSession);
            list(R.id.recycler_view).getChildAt(1).performLongClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // closed in the looper's turn that sends the delete, before its answer can come back
        new Handler(Looper.getMainLooper()).post(() -> screen.pause().stop().destroy());
        // Waits for the server's last answers, then idles so their callbacks run against the
        // destroyed activity.
        StandInServer.awaitLastAnswers();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bloodPressureAnswersThatArriveAfterTheScreenClosedAreDroppedQuietly() {
        signIn();
        // A blood pressure log with LogID 9001 is put straight into the trackerLogs store, so the
        // history has a row to delete.
        JsonObject log = new JsonObject();
        log.addProperty("UserID", 5);
        log.addProperty("TrackerType", 22);
        log.addProperty("LogID", 9001);
        log.addProperty("StartDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(new Date()));
        log.addProperty("Systolic", 120);
        log.addProperty("Diastolic", 80);
        StandInServer.store().add("trackerLogs", log);
        String session = Prefs.getAuthToken();

        // Three rounds close the screen before the answer: a history load with a bad session, a
        // delete with a bad session, then a delete with the real one; none may crash the test.
        Prefs.putAuthToken("no-such-session");
        leaveBeforeTheAnswer(null);
        Prefs.putAuthToken(session);
        leaveBeforeTheAnswer("no-such-session");
        Prefs.putAuthToken(session);
        // The bad-session delete leaves the log in place; the valid one removes it and publishes
        // tracker type 22.
        assertNotNull(StandInServer.store().find("trackerLogs", "LogID", 9001));
        leaveBeforeTheAnswer(session);
        assertNull(StandInServer.store().find("trackerLogs", "LogID", 9001));
        assertEquals(Integer.valueOf(22), AddLogObservable.getInstance().getTrackerTypeLiveData().getValue());
    }

    @Test
    public void moodIsPickedWithTheTenantsTitleShownAndDeletedAndTheOldPickerPostsItsCodes() {
        signIn();
        openTracker(MoodTrackerActivity.class, true);
        assertEquals("How is your day going?", text(R.id.moodTitle));
        // Save stays disabled until a mood is picked.
        assertFalse(canSave());
        tap(R.id.layoutGreat);
        assertTrue(canSave());
        save();
        waitFor(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.mood_added_alert), ShadowToast.getTextOfLatestToast());

        // Pushes AddMoodLogFragment onto the history screen under the tag "old"; saving from it
        // adds a second row to the history.
        openTracker(MoodTrackerActivity.class, false);
        ((TrackerActivity<?>) activity).pushFragmentToStack(AddMoodLogFragment.class, null, "old");
        shadowOf(Looper.getMainLooper()).idle();
        tap(R.id.layoutHappy);
        save();
        // The history rows are children of a LinearLayout, not a RecyclerView, so moodRows()
        // counts them directly; the child at index 1 is then long-pressed and deleted.
        waitFor(() -> moodRows() == 2);
        assertEquals(activity.getString(R.string.mood_happy), text(R.id.last_logged_value));

        ((LinearLayout) view(R.id.mood_history_listview)).getChildAt(1).performLongClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> moodRows() == 1);
        assertEquals(activity.getString(R.string.mood_delete_success_alert), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAddScreensOnboardingShowsOnceAndClosesWithGotIt() {
        signIn();
        openTracker(WeightTrackerActivity.class, true);
        // The first add opens the onboarding splash; the second starts nothing, which shows that
        // it appears only once.
        Intent splash = started(AddWeightLogSplashActivity.class);
        openTracker(WeightTrackerActivity.class, true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Reopening the splash from the saved intent shows the hint, and Got it finishes the
        // activity.
        open(AddWeightLogSplashActivity.class, splash);
        waitFor(() -> view(com.wellness.aha.R.id.spin_title_hint).getVisibility() == View.VISIBLE);
        tap(R.id.got_it);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myLogsListsTheProgramsTrackersAndOpensTheirHistory() {
        signIn();
        open(LogActivity.class, new Intent());
        ListView trackers = (ListView) view(R.id.logs_trackers);
        // This program lists four trackers, with mood at position 3; a click there opens
        // MoodTrackerActivity in history mode.
        assertEquals(4, trackers.getAdapter().getCount());
        assertEquals(activity.getString(R.string.mood_tracker_title), trackers.getAdapter().getItem(3));
        trackers.performItemClick(null, 3, 3);
        // The default of true makes a missing extra fail this check.
        assertFalse(started(MoodTrackerActivity.class).getBooleanExtra("ARG_TASK_MODE", true));

        // a tracker that the program keeps outside the app opens there
        Prefs.putString("MoodTrackerSettings", "{\"Identifier\":\"MoodTracker\",\"ExternalTrackerUrl\":\"https://mood.example\"}");
        // Once MoodTrackerSettings names an ExternalTrackerUrl, the same click starts an intent
        // whose data is that URL instead of the in-app tracker.
        trackers.performItemClick(null, 3, 3);
        assertEquals("https://mood.example", started(null).getDataString());
    }

    @Test
    public void bloodGlucoseIsAddedWithItsFlagsListedSyncedAndReloadedOnTheMetersBroadcast() {
        signIn();
        openTracker(BGTrackerActivity.class, true);
        // The glucose add screen starts at 100.
        assertEquals("100", text(R.id.value_indicator));
        // meal_before and meal_after are exclusive: the row lists only the later tap, with the
        // medication flag.
        tap(R.id.meds_before);
        tap(R.id.meal_before);
        tap(R.id.meal_after);
        save();
        waitFor(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.message_manual_bg_log_added), ShadowToast.getTextOfLatestToast());

        openTracker(BGTrackerActivity.class, false);
        waitFor(() -> list(R.id.recycler_view).getChildCount() == 1);
        View row = list(R.id.recycler_view).getChildAt(0);
        assertEquals("100 mg/dL", ((TextView) row.findViewById(R.id.log_value)).getText().toString());
        assertEquals("Before medication, After meal", ((TextView) row.findViewById(R.id.log_source)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.button_sync_bt).getVisibility());

        // Connecting asks through a dialog titled connect_human_api; once accepted, the button
        // reads as connected.
        tap(R.id.button_sync_ha);
        assertEquals(activity.getString(R.string.connect_human_api), dialogTitle());
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        String connected = activity.getString(R.string.connected_to_, activity.getString(R.string.human_api_string));
        waitFor(() -> text(R.id.button_sync_ha).equals(connected));

        // The meter's sync broadcast with EXTRA_SYNCED_DATA set to true reloads the screen and
        // shows the success toast.
        activity.sendBroadcast(new Intent("com.wellness.aha.le.ACTION_SYNCED_DATA").putExtra("com.wellness.aha.le.EXTRA_SYNCED_DATA", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.bg_sync_with_api_success_string), ShadowToast.getTextOfLatestToast());
        // Bluetooth sync swaps a BluetoothFragment into the tracker activity.
        tap(R.id.button_sync_bt);
        assertTrue(((TrackerActivity<?>) activity).getCurrentFragment() instanceof BluetoothFragment);
    }
}
