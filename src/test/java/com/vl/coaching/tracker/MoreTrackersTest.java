/*
 * Drives the add screens and history screens of eight trackers for tenant 11, which uses imperial
 * units. A test signs in and opens a tracker with ARG_TASK_MODE true to add a log or false to see
 * its history. It fills the form, saves through the post-log menu item, and checks the toast, the
 * stored log and the history rows. A field filter shows itself when a typed value is dropped and
 * the field is left empty. History lists get child views only once measured and laid out, which is
 * what list() does. The food tests also go through the coach chat: they leave any earlier chat
 * session, then set the chat prefs before binding the messenger.
 */
package com.vl.coaching.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.users.model.QBUser;
import com.vl.coaching.R;
import com.vl.coaching.login.LoginFragment;
import com.vl.coaching.login.LoginNavigationFragment;
import com.vl.coaching.login.LoginScreenTest;
import com.vl.coaching.messenger.Messenger;
import com.vl.coaching.messenger.MessengerManager;
import com.vl.coaching.mylogs.LogActivity;
import com.vl.coaching.observable.AddLogObservable;
import com.vl.coaching.provant.LinearListView;
import com.vl.coaching.tracker.bloodOxygenation.BloodOxygenationTrackerActivity;
import com.vl.coaching.tracker.bodyTemperature.BodyTempTrackerActivity;
import com.vl.coaching.tracker.exercise.AddExerciseLogSplashActivity;
import com.vl.coaching.tracker.exercise.ExerciseTrackerActivity;
import com.vl.coaching.tracker.food.AddFoodLogFragment;
import com.vl.coaching.tracker.food.AddFoodLogSplashActivity;
import com.vl.coaching.tracker.food.FoodTrackerActivity;
import com.vl.coaching.tracker.heartRate.HeartRateTrackerActivity;
import com.vl.coaching.tracker.measurement.MeasurementsTrackerActivity;
import com.vl.coaching.tracker.sleep.SleepTrackerActivity;
import com.vl.coaching.tracker.step.AddStepLogSplashActivity;
import com.vl.coaching.tracker.step.StepTrackerActivity;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.util.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import standin.server.StandInServer;

/**
 * The other trackers (steps, exercise, food, measurements, heart rate, body temperature, sleep, blood
 * oxygen) as a signed-in user of the active-living program (tenant 11:
 * imperial units, every one of these trackers) uses them, against the stand-in server.
 */
public class MoreTrackersTest extends LoginScreenTest {

    /**
     * Signs in on tenant 11 and returns once the tab activity has been started.
     */
    private void signIn() {
        open(11);
        waitForScreen(LoginNavigationFragment.class);
        tap(R.id.signInButton);
        waitForScreen(LoginFragment.class);
        type(R.id.usernameEditText, "rosalee");
        type(R.id.passwordEditText, "Passw0rd!");
        tap(R.id.loginButton);
        started(BaseTabNavigationActivity.class);
    }

    /**
     * ARG_TASK_MODE true opens the add screen, which for some trackers starts a splash activity;
     * false opens the history. Idling the looper attaches the first fragment before the test reads
     * it.
     */
    private void openTracker(Class<? extends TrackerActivity<?>> tracker, boolean addLog) {
        open(tracker, new Intent().putExtra("ARG_TASK_MODE", addLog));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void save() {
        // Fails the test if clicking the post-log item is not handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_post_log));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list(int id) {
        RecyclerView list = (RecyclerView) view(id);
        // Measuring with a zero spec and laying out at 1000 by 5000 pixels makes the RecyclerView
        // bind its rows, so getChildAt can find them. The height is enough for every row these
        // tests expect.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    private String row(int id, int position, int field) {
        // Reads a field in the row at the given child position, which counts only attached rows.
        return ((TextView) list(id).getChildAt(position).findViewById(field)).getText().toString();
    }

    /** Types the text a key at a time, as the keyboard does: each partial text meets the field's filters. */
    private void typeKeys(int id, String text) {
        EditText field = (EditText) view(id);
        // Clearing first and appending one key at a time makes the filters see "", "8" and then
        // "84" for "84", instead of the whole string at once.
        field.setText("");
        for (char key : text.toCharArray()) field.append(String.valueOf(key));
    }

    private boolean canSave() {
        // Idling first lets the text watchers update the menu item before its enabled state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getOptionsMenu().findItem(R.id.action_post_log).isEnabled();
    }

    private void saved(int message) {
        // Saves, waits for the screen to finish, and compares the latest toast with the string
        // resource.
        save();
        waitFor(() -> activity.isFinishing());
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** The user's newest log of the tracker that the server keeps. */
    private static JsonObject stored(int trackerType) {
        // Keeps the last match in table order, so the newest log is the one added last. The result
        // is null when the table holds no log of that type.
        JsonObject newest = null;
        for (JsonElement log : StandInServer.store().table("trackerLogs")) {
            if (log.getAsJsonObject().get("TrackerType").getAsInt() == trackerType) newest = log.getAsJsonObject();
        }
        return newest;
    }

    @Test
    public void stepsAreAddedAndShownWithTodaysCountAndTheWeeksBarsAndDeleted() {
        signIn();
        openTracker(StepTrackerActivity.class, true);
        started(AddStepLogSplashActivity.class);
        // "123456" is dropped by the field's filter and leaves the field empty, while "7,500",
        // written with a group separator, is accepted.
        type(R.id.value_indicator, "123456");
        assertEquals("", text(R.id.value_indicator));
        type(R.id.value_indicator, "7,500");
        save();
        waitFor(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.step_added_alert), ShadowToast.getTextOfLatestToast());
        // After the save, AddLogObservable publishes the saved tracker's type, 6.
        assertEquals(Integer.valueOf(6), AddLogObservable.getInstance().getTrackerTypeLiveData().getValue());

        openTracker(StepTrackerActivity.class, false);
        // Two rows: the new log and a log from another source that the server already holds.
        waitFor(() -> list(R.id.logs_list).getChildCount() == 2);
        assertEquals("7,500 steps", row(R.id.logs_list, 0, R.id.log_value));
        assertEquals("from Google Fit", row(R.id.logs_list, 1, R.id.log_source));
        waitFor(() -> "7,500".equals(text(R.id.number_of_steps_today_label)));
        CombinedChart chart = (CombinedChart) view(R.id.chart);
        waitFor(() -> chart.getData() != null);
        // The seventh bar of the first bar data set holds today's 7500, and the limit line sits at
        // the goal of 8000.
        assertEquals(7500, chart.getData().getBarData().getDataSetByIndex(0).getEntryForIndex(6).getY(), 0);
        assertEquals(8000, chart.getAxisLeft().getLimitLines().get(0).getLimit(), 0);

        // A long click asks to delete the row. Confirming leaves one row and brings today's count
        // back to 0.
        list(R.id.logs_list).getChildAt(0).performLongClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> list(R.id.logs_list).getChildCount() == 1);
        assertEquals(activity.getString(R.string.step_delete_success_alert), ShadowToast.getTextOfLatestToast());
        waitFor(() -> text(R.id.number_of_steps_today_label).equals("0"));
    }

    @Test
    public void exerciseCaloriesComeFromTheMetAndTheUsersWeightAndTheHistoryShowsEachLogsSource() {
        signIn();
        openTracker(ExerciseTrackerActivity.class, true);
        started(AddExerciseLogSplashActivity.class);
        waitFor(() -> view(R.id.activities_recycler_view) != null);
        // The 30 minutes are typed before an exercise is picked, and the calories follow from
        // both.
        type(R.id.value_indicator, "30");
        RecyclerView exercises = list(R.id.activities_recycler_view);
        // Child 1 of the activity list is the exercise whose MET gives the calories checked below.
        exercises.getChildAt(1).performClick();
        // Running, MET 8: 8 x 150 lb (68.04 kg) x 0.5 h
        assertEquals("272", text(R.id.calories_field));
        saved(R.string.exercise_log_added_alert);
        // The stored log keeps ActivityLUT 2 for the picked exercise.
        assertEquals(2, stored(2).get("ActivityLUT").getAsInt());

        openTracker(ExerciseTrackerActivity.class, false);
        LinearListView rows = (LinearListView) view(R.id.exercise_logs_listview);
        // Three rows: the new log first, with its source line hidden, then two logs that show
        // their source.
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals("Running for 30 minutes", ((TextView) rows.getChildAt(0).findViewById(R.id.for_txt)).getText().toString());
        assertEquals("272", ((TextView) rows.getChildAt(0).findViewById(R.id.cal_val)).getText().toString());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.from_fitbit_ll).getVisibility());
        assertEquals("from Fitbit", ((TextView) rows.getChildAt(1).findViewById(R.id.fitbit_txt)).getText().toString());
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.fitbit_image).getVisibility());
        rows.getChildAt(0).performLongClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> rows.getChildCount() == 2);

        // the recent exercise comes first; without a start weight the user is asked for the personal settings
        StandInServer.store().find("users", "UserName", "rosalee").getAsJsonObject("PersonalSettings").addProperty("StartWeight", 0);
        openTracker(ExerciseTrackerActivity.class, true);
        assertEquals(activity.getString(R.string.to_get_started_more_info), dialogMessage());
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ExerciseTrackerActivity.PERSONAL_SETTINGS_REQUEST_CODE,
                shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void measurementsAreTakenInTheUsersUnitsAndTooLargeValuesRefused() {
        signIn();
        openTracker(MeasurementsTrackerActivity.class, true);
        assertEquals("in", text(R.id.units_waist));
        // Saving stays disabled while the form is empty. A waist of 150 in is dropped by the
        // filter and leaves the field empty.
        assertFalse(canSave());
        type(R.id.input_waist, "150");
        assertEquals("", text(R.id.input_waist));
        assertFalse(canSave());
        type(R.id.input_waist, "32.5");
        type(R.id.input_hips, "40");
        // A waist and hips together enable saving.
        assertTrue(canSave());
        saved(R.string.measurement_added_alert);
        assertEquals("32.5", stored(4).get("Waist").getAsString());
        // The waist is stored as the string "32.5", and the untouched chest as "0".
        assertEquals("0", stored(4).get("Chest").getAsString());
    }

    @Test
    public void aHeartRateIsTakenAtRestOrActive() {
        signIn();
        openTracker(HeartRateTrackerActivity.class, true);
        // The field starts at 70. Typing 250 at once is dropped, while 84 typed key by key is
        // kept.
        assertEquals("70", text(R.id.value_indicator));
        type(R.id.value_indicator, "250");
        assertEquals("", text(R.id.value_indicator));
        typeKeys(R.id.value_indicator, "84");
        tap(R.id.active);
        saved(R.string.manual_heart_rate_log_alert);
        assertEquals(84, stored(31).get("HeartRate").getAsInt());
        // Tapping active stores Type 2 with the heart rate.
        assertEquals(2, stored(31).get("Type").getAsInt());
    }

    @Test
    public void bodyTemperatureIsAddedAndShownWithItsChartAndDeleted() {
        signIn();
        openTracker(BodyTempTrackerActivity.class, true);
        // The field starts at 98.6. Plus raises 99.1 by 0.1, so the history row and the last value
        // both show 99.2.
        assertEquals("98.6", text(R.id.value_indicator));
        typeKeys(R.id.value_indicator, "99.1");
        tap(R.id.plus);
        saved(R.string.body_temp_added_alert);

        openTracker(BodyTempTrackerActivity.class, false);
        waitFor(() -> list(R.id.logs_list).getChildCount() == 1);
        assertEquals("99.2 °F", row(R.id.logs_list, 0, R.id.log_value));
        waitFor(() -> "99.2".equals(text(R.id.last_logged_value)));
        assertTrue(text(R.id.last_log_date).startsWith(activity.getString(R.string.last_logged_on_text) + " "));
        LineChart chart = (LineChart) view(R.id.chart);
        waitFor(() -> chart.getData() != null && chart.getData().getDataSetCount() > 0);
        // Deleting the only log leaves the history on its empty view.
        list(R.id.logs_list).getChildAt(0).performLongClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> view(R.id.empty_view_title).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.body_temp_delete_success_alert), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sleepAndBloodOxygenAreAddedAndShownInTheirHistoriesFromMyLogs() {
        signIn();
        openTracker(SleepTrackerActivity.class, true);
        // 7.5 hours is shown in the history as "7 h 30 min", since 0.5 h is 30 min.
        type(R.id.value_indicator, "7.5");
        saved(R.string.sleep_added_alert);
        openTracker(BloodOxygenationTrackerActivity.class, true);
        type(R.id.value_indicator, "97");
        tap(R.id.active);
        saved(R.string.blood_oxygenation_added_alert);

        open(LogActivity.class, new Intent());
        ListView trackers = (ListView) view(R.id.logs_trackers);
        // In the log screen, row 3 opens the sleep history and row 4 the blood-oxygen history,
        // each with task mode false.
        assertEquals(activity.getString(R.string.sleep_tracker_title), trackers.getAdapter().getItem(3));
        trackers.performItemClick(null, 3, 3);
        assertFalse(started(SleepTrackerActivity.class).getBooleanExtra("ARG_TASK_MODE", true));
        trackers.performItemClick(null, 4, 4);
        assertFalse(started(BloodOxygenationTrackerActivity.class).getBooleanExtra("ARG_TASK_MODE", true));

        openTracker(SleepTrackerActivity.class, false);
        waitFor(() -> list(R.id.logs_list).getChildCount() == 1);
        assertEquals("7 h 30 min", row(R.id.logs_list, 0, R.id.log_value));
        waitFor(() -> "7.5".equals(text(R.id.last_logged_value)));
        CombinedChart chart = (CombinedChart) view(R.id.chart);
        waitFor(() -> chart.getData() != null);
        // The sleep chart's limit line sits at the goal of 8.
        assertEquals(8, chart.getAxisLeft().getLimitLines().get(0).getLimit(), 0);

        openTracker(BloodOxygenationTrackerActivity.class, false);
        waitFor(() -> list(R.id.logs_list).getChildCount() == 1);
        // The blood-oxygen row shows the value together with the state that was tapped.
        assertEquals("97 % · Active", row(R.id.logs_list, 0, R.id.log_value));
    }

    /** Signs out of the coach chat that this or an earlier test opened; the screens opened next don't join it. */
    private void leaveChat() {
        // The chat flag is on only around the sign-out. blockingAwait waits for the sign-out to
        // end before the flag is turned off.
        Prefs.putBoolean(Prefs.Key.IS_CHAT_ENABLED, true);
        MessengerManager.get().signOut().blockingAwait();
        Prefs.putBoolean(Prefs.Key.IS_CHAT_ENABLED, false);
    }

    /** Picks the picture in the gallery from the photo dialog, which the add screen shows. */
    private void attachPhoto() {
        // Storage permission is granted before the dialog is used, so that picking a photo can go
        // on without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.uploadPhoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The photo is asked for with ACTION_GET_CONTENT. The result hands back a file URI for a
        // PNG from the app's resources.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File("src/main/res/drawable/ic_system_avatar.png");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Waits until the upload attempt has ended and the progress indicator is gone.
        waitFor(() -> view(R.id.camera_progress).getVisibility() == View.GONE);
    }

    @Test
    public void foodIsAddedWithItsMealAndPhotoSentToTheCoachAndShownInTheHistory() throws QBChatException {
        signIn();
        leaveChat();
        // Sets the chat user, room and token, then binds the messenger to a fresh tab activity, so
        // the add screen can post to the coach's room.
        Prefs.putBoolean(Prefs.Key.IS_CHAT_ENABLED, true);
        Prefs.putString(Prefs.Key.CHAT_USER_ID, "501");
        Prefs.putString(Prefs.Key.CHAT_ROOM_ID, "room-food");
        Prefs.putString(Prefs.Key.CHAT_SESSION_TOKEN, "chat-token");
        Messenger.get(activity).bindToActivity(Robolectric.buildActivity(BaseTabNavigationActivity.class).setup().get());
        openTracker(FoodTrackerActivity.class, true);
        started(AddFoodLogSplashActivity.class);
        attachPhoto();
        // With the chat bound, the upload succeeds and no error shows.
        assertEquals(View.GONE, view(R.id.upload_image_error).getVisibility());
        type(R.id.value_indicator, "450");
        // Breakfast and then dinner: the later tap wins, and MealType is stored as Dinner.
        tap(R.id.breakfast);
        tap(R.id.dinner);
        type(R.id.notes_field, "pasta");
        saved(R.string.food_added_alert);
        assertEquals(450, stored(1).get("Calories").getAsInt());
        assertEquals("Dinner", stored(1).get("MealType").getAsString());
        // The stored photo's Type is image/jpeg, though the picked file is a PNG.
        assertEquals("image/jpeg", stored(1).getAsJsonObject("Photo").get("Type").getAsString());

        // A second chat client, logged in as user 900, reads the first two messages of the room.
        // It is destroyed and the chat is left before the asserts, so a failing assert does not
        // leave a session open.
        QBChatService coach = new QBChatService();
        coach.login(new QBUser(900));
        List<QBChatMessage> sent = coach.getDialog("room-food").getMessages(0, 2);
        coach.destroy();
        leaveChat();
        assertEquals("Food", sent.get(0).getProperties().get("Tracker"));
        assertTrue(sent.get(0).getBody().contains("450"));
        assertEquals("photo", sent.get(1).getAttachments().iterator().next().getType());

        open(LogActivity.class, new Intent());
        ListView trackers = (ListView) view(R.id.logs_trackers);
        // Row 5 of the log screen opens the food history with task mode false.
        trackers.performItemClick(null, 5, 5);
        assertFalse(started(FoodTrackerActivity.class).getBooleanExtra("ARG_TASK_MODE", true));
        openTracker(FoodTrackerActivity.class, false);
        waitFor(() -> list(R.id.logs_list).getChildCount() == 1);
        // The history row shows the calories and the meal, and deleting the row leaves the empty
        // view.
        assertEquals("450 calories · Dinner", row(R.id.logs_list, 0, R.id.log_value));
        list(R.id.logs_list).getChildAt(0).performLongClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> view(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void carbsAreCountedWhenTheProgramSaysSoAndAPhotoThatCantBeUploadedStillGoesWithTheLog() {
        signIn();
        leaveChat();
        // NUTRITION_VALUE_TYPE 1 makes the food screen ask for carbs in grams instead of calories.
        Prefs.putInt(Prefs.Key.NUTRITION_VALUE_TYPE, 1);
        openTracker(FoodTrackerActivity.class, true);
        attachPhoto();
        // without the chat the photo can't be uploaded: the error offers to pick it again
        assertEquals(View.VISIBLE, view(R.id.upload_image_error).getVisibility());
        assertEquals("carbs (g)", text(R.id.units_indicator));
        // 200 g of carbs is dropped by the filter and leaves the field empty.
        type(R.id.value_indicator, "200");
        assertEquals("", text(R.id.value_indicator));
        type(R.id.value_indicator, "60");
        // Tapping lunch twice clears the meal, so the stored log has no MealType.
        tap(R.id.lunch);
        tap(R.id.lunch);
        saved(R.string.food_added_alert);
        assertEquals(60, stored(1).get("Carbs").getAsInt());
        assertFalse(stored(1).has("MealType"));
        // The photo stays with the log even though its upload failed.
        assertTrue(stored(1).has("Photo"));

        // two more logs in one visit of the history: each add screen stays until its own log is saved
        openTracker(FoodTrackerActivity.class, false);
        for (String carbs : new String[]{"40", "30"}) {
            // The add item opens the add fragment inside the same history activity. Each save
            // returns to the history instead of finishing it, and each saved value becomes the
            // newest stored log.
            assertTrue(shadowOf(activity).clickMenuItem(R.id.action_add_log));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(((TrackerActivity<?>) activity).getCurrentFragment() instanceof AddFoodLogFragment);
            type(R.id.value_indicator, carbs);
            save();
            waitFor(() -> !(((TrackerActivity<?>) activity).getCurrentFragment() instanceof AddFoodLogFragment));
            assertEquals(Integer.parseInt(carbs), stored(1).get("Carbs").getAsInt());
        }
    }
}
