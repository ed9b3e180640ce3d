/*
 * Drives the medication screens inside MedicationTrackerActivity as a user would, against the test
 * server started once for the class. The screens are today's schedule, the add and edit form, the
 * edit overlay, the cabinet and the details. Each test clears the medications, adds its own
 * campaigns to the store, opens the activity and then waits for the app to settle. Settling means
 * the main looper is idle and every request queued on the app's Volley queue has finished. A
 * listener added in the @Before method counts those requests. Assertions read the shown fragment's
 * views and the server's tables, such as the stored medications and the dose reports.
 */
package com.vl.coaching.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.datalayer.DataLoaderManager;
import com.vl.coaching.tracker.medication.AddMedicationFragment;
import com.vl.coaching.ui.fragment.MedicationCabinetFragment;
import com.vl.coaching.ui.fragment.ViewMedicationFragment;
import com.vl.coaching.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import standin.server.StandInServer;

/**
 * The medication screens as the home screen opens them (MedicationTrackerActivity), driven as a user would,
 * against the stand-in server. Each test makes its own campaigns, starting long ago: "00:00:00" is a dose whose
 * time has come, "23:59:59" one that is still to come today.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class MedicationTrackerActivityTest {

    /**
     * Scheduled times use the server's HH:mm:ss form.
     */
    private static final String PAST = "00:00:00";
    private static final String FUTURE = "23:59:59";

    /** The app's requests not yet answered (queued, not finished). */
    private static final AtomicInteger pending = new AtomicInteger();

    /**
     * Replaced by every open(); earlier activities of the same test are left as they are.
     */
    private ActivityController<MedicationTrackerActivity> screen;
    private MedicationTrackerActivity activity;

    /**
     * Started once for the class; each test only resets its data.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void signIn() {
        // Resetting the store and emptying the medications means the schedule shows only the
        // campaigns a test adds.
        StandInServer.reset();
        StandInServer.store().table("medications").asList().clear();
        // Token "token-1" belongs to user 1, the owner of every campaign the tests make. A test
        // that sets another token makes the server refuse its requests.
        JsonObject session = new JsonObject();
        session.addProperty("AuthToken", "token-1");
        session.addProperty("UserID", 1);
        StandInServer.store().add("sessions", session);
        Prefs.putAuthToken("token-1");
        // Turning off the onboarding popup keeps it out of the way. The one test that checks it
        // turns it back on.
        Prefs.putBoolean("MED_ONBOARDING_POPUP_SHOWN", true);
        Prefs.putBoolean("can_manage_medications", true);
        Prefs.putBoolean("ENABLE_MEDICATION_NAME_SEARCH", true);
        pending.set(0);
        try {
            // The request queue is read through reflection, since the data loader manager offers
            // no other way to reach it. The listener counts requests queued minus requests
            // finished.
            Field queue = DataLoaderManager.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            ((RequestQueue) queue.get(App.getDataLoaderManager())).addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) pending.incrementAndGet();
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) pending.decrementAndGet();
            });
        } catch (ReflectiveOperationException e) {
            // A missing field turns into a test failure instead of going unnoticed.
            throw new AssertionError(e);
        }
    }

    /** The server's last answers are sent before the test ends (their delivery, still queued, ends with it). */
    @After
    public void awaitLastAnswers() {
        StandInServer.awaitLastAnswers();
    }

    /** A campaign of user 1: frequency 2 daily, 3 weekly (every day), 1 as needed. */
    private static JsonObject campaign(int id, String name, int frequency, String... times) {
        JsonObject campaign = new JsonObject();
        campaign.addProperty("CampaignID", id);
        campaign.addProperty("UserID", 1);
        campaign.addProperty("Medication", name);
        campaign.addProperty("Quantity", 1);
        campaign.addProperty("Strength", 500);
        campaign.addProperty("Form", 1);
        campaign.addProperty("Dosage", 1);
        campaign.addProperty("Frequency", frequency);
        // A start date long ago makes every campaign current today.
        campaign.addProperty("StartDate", "2000-01-01T00:00:00");
        // Frequency 3 gets all seven days, so it shows every day. Other frequencies get no day
        // list.
        campaign.addProperty("DayList", frequency == 3 ? "SUN|MON|TUE|WED|THU|FRI|SAT" : null);
        // Fills Time1 to Time3 from the given times and sets the rest to null. Any times beyond
        // three are not stored.
        for (int i = 0; i < 3; i++) campaign.addProperty("Time" + (i + 1), i < times.length ? times[i] : null);
        campaign.addProperty("NeedUserApprove", false);
        campaign.addProperty("SMSRefillReminderYN", false);
        // Several tests change the returned record further, such as NeedUserApprove or EndDate,
        // before the screen opens.
        return StandInServer.store().add("medications", campaign);
    }

    private static JsonObject stored(String table, String field, Object value) {
        return StandInServer.store().find(table, field, value);
    }

    /** Lets the app run, a second at a time, until its requests have all been answered and its looper is idle. */
    private static void settle() {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // The deadline is 60 seconds of real time, in nanoseconds. When it passes, the loop stops
        // and the next assertion reports what is missing.
        long deadline = System.nanoTime() + 60_000_000_000L;
        do {
            // Advances the looper's clock a second at a time, so delayed posts and animations run
            // too.
            looper.idleFor(Duration.ofSeconds(1));
            try {
                // The short real sleep gives the server and Volley threads time to answer. Their
                // replies reach the main looper only later.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (!(looper.isIdle() && pending.get() == 0) && System.nanoTime() < deadline);
    }

    private void open() {
        // setup() takes the activity through create, start, resume and visible. settle() then
        // waits for its first loads.
        screen = Robolectric.buildActivity(MedicationTrackerActivity.class).setup();
        activity = screen.get();
        settle();
    }

    private Fragment shown() {
        // The activity shows one screen at a time in the R.id.fragment container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private <T extends View> T view(int id) {
        return shown().requireView().findViewById(id);
    }

    private void tap(int id) {
        View v = view(id);
        // A hidden control fails the test here instead of taking a click no user could make.
        assertTrue(v.isShown());
        v.performClick();
        settle();
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
        settle();
    }

    private RecyclerView.Adapter<?> list() {
        return ((RecyclerView) view(R.id.recycler_view)).getAdapter();
    }

    private View row(int position) {
        // The view holder exists only for rows that have been laid out. The tall screen set by
        // @Config keeps every row of these short lists on screen.
        return ((RecyclerView) view(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        TextView v = row.findViewById(id);
        // Returns null both when the view is absent and when it is hidden. Tests can then assert
        // that a label is not shown with assertNull.
        return v != null && v.isShown() ? v.getText().toString() : null;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getItemCount(); i++) {
            String name = text(row(i), R.id.med_name);
            // A scheduled dose reads as name, time and AM/PM, for example "Metformin 08:00 AM". An
            // as-needed dose reads as the name alone, and a row without a name, the add row at the
            // end, as "+".
            names.add(name == null ? "+" : name + (text(row(i), R.id.med_time) == null ? "" : " " + text(row(i), R.id.med_time)
                    + " " + text(row(i), R.id.med_time_period)));
        }
        return names;
    }

    /** The dialog on top, or null. */
    private static Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The list is in order of showing, so the last one still showing is on top.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    private static String dialogMessage() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void tapInDialog(int id) {
        dialog().findViewById(id).performClick();
        settle();
    }

    private static int reports() {
        return StandInServer.store().table("medicationReports").size();
    }

    private void saveForm() {
        ((android.widget.CheckBox) view(R.id.cb_TnC)).setChecked(true);
        tap(R.id.saveButton);
    }

    @Test
    public void todaysScheduleShowsScheduledThenAsNeededDosesAndTheOnboardingOnce() {
        campaign(1, "Metformin", 2, "08:00:00", "20:00:00");
        campaign(2, "Ibuprofen", 1);
        campaign(3, "Lisinopril", 2, "07:30:00").addProperty("NeedUserApprove", true);
        // Only this test lets the onboarding popup show.
        Prefs.putBoolean("MED_ONBOARDING_POPUP_SHOWN", false);
        open();

        // Scheduled doses come first by time, across medications, then the as-needed one, then the
        // add row.
        assertEquals(List.of("Lisinopril 07:30 AM", "Metformin 08:00 AM", "Metformin 08:00 PM", "Ibuprofen", "+"), names());
        // Row 1 is Metformin's first dose: strength 500 is shown in mg and quantity 1 as "x1".
        assertEquals("500 mg", text(row(1), R.id.med_dosage));
        assertEquals("x1", text(row(1), R.id.med_quantity));
        assertNotNull(text(row(0), R.id.med_tap_to_approve_label));
        assertNull(text(row(1), R.id.med_tap_to_approve_label));
        assertNotNull(text(row(3), R.id.med_as_needed_label));

        Dialog onboarding = dialog();
        assertNotNull(onboarding);
        tapInDialog(R.id.button_ok);
        assertFalse(onboarding.isShowing());
        open();
        // A second open shows no onboarding, so dismissing it once is remembered.
        assertNull(dialog());
    }

    @Test
    public void anEmptyDayAndAFailedRequestEachShowTheirMessage() {
        open();
        assertTrue(view(R.id.empty_view).isShown());
        assertFalse(view(R.id.error_message).isShown());

        // A token the server does not know makes the schedule request fail, and the error message
        // shows instead of the empty view.
        Prefs.putAuthToken("no-such-session");
        open();
        assertTrue(view(R.id.error_message).isShown());
    }

    @Test
    public void tappingADoseWhoseTimeHasComeReportsItAndAFutureOneOnlyAlerts() {
        campaign(1, "Metformin", 2, PAST, FUTURE);
        campaign(2, "Ibuprofen", 1);
        open();

        // The indicator is the control that reports a dose. Its content description tells the
        // states apart.
        row(0).findViewById(R.id.med_reported_indicator).performClick();
        settle();
        assertEquals("Reported", row(0).findViewById(R.id.med_reported_indicator).getContentDescription());
        JsonObject report = stored("medicationReports", "CampaignID", 1);
        // The report keeps the scheduled time of the dose.
        assertEquals(PAST, report.get("IntakeTime").getAsString());

        row(1).findViewById(R.id.med_reported_indicator).performClick();
        settle();
        // A future dose only shows the message: the report count stays at 1 and the row stays not
        // reported.
        assertEquals(activity.getString(R.string.message_future_med_message), dialogMessage());
        assertEquals(1, reports());
        assertEquals("Not Reported", row(1).findViewById(R.id.med_reported_indicator).getContentDescription());

        // an as-needed dose is stamped now, and the list shows it taken and the medication again
        row(2).findViewById(R.id.med_reported_indicator).performClick();
        settle();
        assertEquals(2, reports());
        // The taken as-needed dose stays in the list, and a new Ibuprofen row follows it for the
        // next intake. 00:00:00 shows as 12:00 AM and 23:59:59 as 11:59 PM.
        assertEquals(List.of("Metformin 12:00 AM", "Metformin 11:59 PM", "Ibuprofen", "Ibuprofen", "+"), names());
        assertEquals("Reported", row(2).findViewById(R.id.med_reported_indicator).getContentDescription());
    }

    /** Opens the edit overlay from the row's view, edits there, taps done and hands its result back. */
    private void editDose(int position, int viewId, Consumer<EditMedicationActivity> edit) {
        // The row starts EditMedicationActivity for a result, and Robolectric does not run it. The
        // test builds it from the captured intent and later hands its result code and intent back
        // to the tracker.
        row(position).findViewById(viewId).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        EditMedicationActivity overlay = Robolectric.buildActivity(EditMedicationActivity.class, started.intent).setup().get();
        settle();
        edit.accept(overlay);
        overlay.findViewById(R.id.button_done).performClick();
        settle();
        assertTrue(overlay.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(overlay).getResultCode(), shadowOf(overlay).getResultIntent());
        settle();
    }

    @Test
    public void aDosesQuantityOrTimeEditedBeforeReportingGoesWithTheReport() {
        // Both times are past by the time the test runs, so both doses can be reported.
        campaign(1, "Metformin", 2, PAST, "00:00:01");
        open();

        // the second of two doses of one medication: only its row changes
        editDose(1, R.id.med_quantity, overlay -> ((NumberPicker) overlay.findViewById(R.id.med_quantity_picker)).setValue(3));
        assertEquals("x1", text(row(0), R.id.med_quantity));
        assertEquals("x2", text(row(1), R.id.med_quantity));

        // Hour 12 and minute 1 give 12:01 AM.
        editDose(0, R.id.med_time, overlay -> {
            ((NumberPicker) overlay.findViewById(R.id.med_intake_time_hours_picker)).setValue(12);
            ((NumberPicker) overlay.findViewById(R.id.med_intake_time_minutes_picker)).setValue(1);
        });
        // The edited dose keeps its place even though its time is now later than the other dose's
        // 12:00 AM.
        assertEquals(List.of("Metformin 12:01 AM", "Metformin 12:00 AM", "+"), names());

        // The second row is reported first, so its report is the first stored.
        row(1).findViewById(R.id.med_reported_indicator).performClick();
        settle();
        row(0).findViewById(R.id.med_reported_indicator).performClick();
        settle();
        JsonObject second = StandInServer.store().table("medicationReports").get(0).getAsJsonObject();
        JsonObject first = StandInServer.store().table("medicationReports").get(1).getAsJsonObject();
        assertEquals(2.0, second.get("Quantity").getAsDouble(), 0);
        assertEquals(1.0, first.get("Quantity").getAsDouble(), 0);
        // The report carries the edited time. Only the hour and minute are checked, since the
        // seconds are not set by the pickers.
        assertTrue(first.get("ActualIntakeTime").getAsString().startsWith("00:01:"));
    }

    @Test
    public void aMedicationAddedWithTheNameSearchShowsInTheScheduleAndTheCabinet() {
        open();
        tap(R.id.button_add_medication);
        assertTrue(shown() instanceof AddMedicationFragment);

        // Typing part of a name sends the name search; one suggestion comes back.
        type(R.id.nameEditText, "meto");
        AutoCompleteTextView name = view(R.id.nameEditText);
        ListAdapter found = name.getAdapter();
        assertEquals(1, found.getCount());
        // The suggestion popup is not used. The test builds the suggestion's view, puts its text
        // in the field and calls the click listener directly.
        View choice = found.getView(0, null, name.getRootView().findViewById(android.R.id.content));
        name.setText(((TextView) choice).getText());
        name.getOnItemClickListener().onItemClick(null, choice, 0, 0);
        type(R.id.quantityEditText, "1");
        type(R.id.strengthEditText, "25");
        ((Spinner) view(R.id.frequencySpinner)).setSelection(2);
        settle();
        tap(R.id.checkMonday);
        tap(R.id.time1Checkbox);
        // After one tap on the second time's up arrow, the saved second time is 13:00.
        tap(R.id.time2UpArrowImage);
        tap(R.id.refileDateLayout);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePicker months count from zero, so month 0 is saved as 01 in the refill date.
        picker.updateDate(2030, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Choosing a refill date shows the refill time as well; it is saved with the reminder
        // turned on.
        assertTrue(view(R.id.refill_med_time).isShown());
        saveForm();

        JsonObject saved = stored("medications", "Medication", "Metoprolol");
        assertEquals(3, saved.get("Frequency").getAsInt());
        assertEquals("MON", saved.get("DayList").getAsString());
        assertEquals("08:00:00", saved.get("Time1").getAsString());
        assertEquals("13:00:00", saved.get("Time2").getAsString());
        assertEquals(25, saved.get("Strength").getAsInt());
        assertTrue(saved.get("SMSRefillReminderYN").getAsBoolean());
        assertEquals("2030-01-05T00:00:00", saved.get("SMSRefillReminderDate").getAsString());
        assertEquals("08:00:00", saved.get("SMSRefillReminderTime").getAsString());

        // back on the schedule, which shows it on Mondays; the cabinet shows it today
        assertTrue(shown() instanceof com.vl.coaching.ui.fragment.MedicationTrackerFragment);
        // The record is changed to every day, so the reopened schedule shows both times whatever
        // today's weekday.
        saved.addProperty("DayList", "SUN|MON|TUE|WED|THU|FRI|SAT");
        open();
        assertEquals(List.of("Metoprolol 08:00 AM", "Metoprolol 01:00 PM", "+"), names());
        shadowOf(activity).clickMenuItem(R.id.action_cabinet);
        settle();
        assertEquals("Metoprolol", text(row(0), R.id.med_name));
        // The cabinet sums up quantity, form, days and times. Form 1 reads as Tablet, and the
        // times are in 24-hour form.
        assertEquals("1 Tablet, on SUN, MON, TUE, WED, THU, FRI, SAT at 08:00, 13:00", text(row(0), R.id.med_intake_instructions));
    }

    @Test
    public void theFormRefusesWhatItMisses() {
        open();
        tap(R.id.button_add_medication);
        // The save button reports one missing field at a time, in this order. After each message
        // the matching field is filled, and the last check asks for a day.
        String[] expected = {"please_enter_name", "please_enter_quantity", "please_enter_strength", "please_select_atleast_day"};
        int[] fill = {R.id.nameEditText, R.id.quantityEditText, R.id.strengthEditText};
        ((Spinner) view(R.id.frequencySpinner)).setSelection(2);
        settle();
        for (int i = 0; i < expected.length; i++) {
            tap(R.id.saveButton);
            // The message resources are looked up by name, so the list above can hold names
            // instead of ids.
            int message = activity.getResources().getIdentifier(expected[i], "string", activity.getPackageName());
            assertEquals(activity.getString(message), dialogMessage());
            dialog().dismiss();
            // Only the first three messages have a field to fill; the day is ticked after the
            // loop.
            if (i < fill.length) type(fill[i], "5");
        }
        tap(R.id.checkFriday);
        // Everything is filled but the terms box is left unticked, so nothing is saved.
        tap(R.id.saveButton);
        assertEquals(activity.getString(R.string.AcceptTnC), ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandInServer.store().table("medications").size());
    }

    @Test
    public void aMedicationToConfirmIsApprovedBySavingIt() {
        campaign(1, "Lisinopril", 2, PAST).addProperty("NeedUserApprove", true);
        open();
        // A medication still to confirm is not reported by tapping its indicator.
        row(0).findViewById(R.id.med_reported_indicator).performClick();
        settle();
        assertEquals(0, reports());

        row(0).performClick();
        settle();
        // The form's save button asks for confirmation, and the form is filled from the campaign.
        assertEquals(activity.getString(R.string.confirm_save), ((TextView) view(R.id.saveButton)).getText().toString());
        assertEquals("Lisinopril", ((TextView) view(R.id.nameEditText)).getText().toString());
        saveForm();

        // Saving clears NeedUserApprove on the server, and the schedule's row drops the confirm
        // label.
        assertFalse(stored("medications", "CampaignID", 1).get("NeedUserApprove").getAsBoolean());
        assertNull(text(row(0), R.id.med_tap_to_approve_label));
    }

    private void openCabinet() {
        open();
        shadowOf(activity).clickMenuItem(R.id.action_cabinet);
        settle();
        assertTrue(shown() instanceof MedicationCabinetFragment);
        assertEquals(activity.getString(R.string.title_med_cabinet), activity.getSupportActionBar().getTitle());
    }

    /**
     * Metformin is daily, Vitamin D is weekly on two days, and Amoxicillin ended long ago. The
     * first two are current and the last is past.
     */
    @Test
    public void theCabinetListsCurrentAndPastMedicationsAndShowsTheirDetails() {
        JsonObject metformin = campaign(1, "Metformin", 2, "08:00:00", "20:00:00");
        metformin.addProperty("Route", "by mouth");
        metformin.addProperty("SMSRefillReminderYN", true);
        metformin.addProperty("SMSRefillReminderDate", "2030-01-05T00:00:00");
        metformin.addProperty("SMSRefillReminderTime", "09:00:00");
        campaign(2, "Vitamin D", 3, "09:00:00").addProperty("DayList", "MON|THU");
        campaign(3, "Amoxicillin", 2, "08:00:00").addProperty("EndDate", "2001-01-10T00:00:00");
        openCabinet();

        // The current list holds only medications without an end date in the past.
        assertEquals(2, list().getItemCount());
        assertEquals("1 Tablet, daily at 08:00, 20:00", text(row(0), R.id.med_intake_instructions));
        assertEquals("1 Tablet, on MON, THU at 09:00", text(row(1), R.id.med_intake_instructions));
        ((View) view(R.id.button_past)).performClick();
        settle();
        assertEquals(1, list().getItemCount());
        assertEquals("Amoxicillin", text(row(0), R.id.med_name));

        ((View) view(R.id.button_current)).performClick();
        settle();
        row(0).performClick();
        settle();
        assertTrue(shown() instanceof ViewMedicationFragment);
        View details = shown().requireView();
        assertEquals("Metformin", text(details, R.id.label_medication_name));
        // Form 1 reads as "Tablet"; with a missing end date the label shows "-".
        assertEquals("1 × Tablet", text(details, R.id.label_quantity));
        assertEquals("mg", text(details, R.id.label_dosage));
        assertEquals("Daily", text(details, R.id.label_days_of_week));
        assertEquals("01/01/2000", text(details, R.id.label_start_date));
        assertEquals("-", text(details, R.id.label_end_date));
        assertEquals("08:00 AM, 08:00 PM", text(details, R.id.label_medication_times));
        // The refill reminder reads as date, the localised "at", then the time in 12-hour form.
        assertEquals("01/05/2030 " + activity.getString(R.string.at) + " 09:00 AM", text(details, R.id.med_refill_reminder));

        // Back returns from the details to the cabinet list.
        activity.onBackPressed();
        settle();
        row(1).performClick();
        settle();
        // On the details screen the weekly days are written out in full.
        assertEquals("Monday, Thursday", text(shown().requireView(), R.id.label_days_of_week));
    }

    @Test
    public void editingFromTheDetailsSavesTheChangesAndKeepsTheRefillReminder() {
        JsonObject metformin = campaign(1, "Metformin", 2, "08:00:00");
        metformin.addProperty("SMSRefillReminderYN", true);
        metformin.addProperty("SMSRefillReminderDate", "2030-01-05T00:00:00");
        metformin.addProperty("SMSRefillReminderTime", "21:30:00");
        openCabinet();
        row(0).performClick();
        settle();
        tap(R.id.button_edit);
        assertEquals("Metformin", ((TextView) view(R.id.nameEditText)).getText().toString());
        type(R.id.quantityEditText, "2");
        // One tap on the fourth time's up arrow moves the refill reminder from 21:30 to 22:30. The
        // details then show it as 10:30 PM.
        tap(R.id.time4UpArrowImage);
        saveForm();

        assertEquals(2, stored("medications", "CampaignID", 1).get("Quantity").getAsInt());
        // Saving from the edit form returns to the details, which show the saved quantity.
        assertTrue(shown() instanceof ViewMedicationFragment);
        assertEquals("2 × Tablet", text(shown().requireView(), R.id.label_quantity));
        assertEquals("01/05/2030 " + activity.getString(R.string.at) + " 10:30 PM", text(shown().requireView(), R.id.med_refill_reminder));
    }

    @Test
    public void aPastMedicationIsAddedAgainAsANewOne() {
        campaign(3, "Amoxicillin", 2, "08:00:00", "14:00:00").addProperty("EndDate", "2001-01-10T00:00:00");
        openCabinet();
        ((View) view(R.id.button_past)).performClick();
        settle();
        // A long press opens the options dialog. A past medication has no delete option there.
        row(0).performLongClick();
        assertFalse(dialog().findViewById(R.id.deleteLinear).isShown());
        // Editing a past medication opens the form titled to add it again.
        tapInDialog(R.id.editextView);
        assertEquals(activity.getString(R.string.add_medication_again), activity.getSupportActionBar().getTitle());
        // Choosing a new end date in the future lets the medication be current again.
        tap(R.id.endDateLayout);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        picker.updateDate(2030, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        saveForm();

        // Saving adds a second record instead of changing the old one, and the times are carried
        // over.
        assertEquals(2, StandInServer.store().table("medications").size());
        JsonObject again = StandInServer.store().table("medications").get(1).getAsJsonObject();
        assertEquals("Amoxicillin", again.get("Medication").getAsString());
        assertEquals("14:00:00", again.get("Time2").getAsString());
        assertEquals("2030-01-01T00:00:00", again.get("EndDate").getAsString());
        // The new record is current, so it is the first row of the current list.
        assertEquals("1 Tablet, daily at 08:00, 14:00", text(row(0), R.id.med_intake_instructions));
    }

    @Test
    public void aMedicationIsDeletedFromItsDetailsOrFromTheCabinet() {
        campaign(1, "Metformin", 2, "08:00:00");
        campaign(2, "Aspirin", 2, "09:00:00");
        openCabinet();
        row(0).performClick();
        settle();
        tap(R.id.button_delete);
        // Deleting from the details asks first. OK removes the record and returns to the cabinet.
        tapInDialog(R.id.btn_ok);
        assertNull(stored("medications", "CampaignID", 1));
        assertTrue(shown() instanceof MedicationCabinetFragment);
        assertEquals(1, list().getItemCount());

        row(0).performLongClick();
        tapInDialog(R.id.deleteTextView);
        // Cancel keeps the record; the same option then deletes it on OK.
        tapInDialog(R.id.btn_cancel);
        assertNotNull(stored("medications", "CampaignID", 2));
        tapInDialog(R.id.deleteTextView);
        tapInDialog(R.id.btn_ok);
        assertNull(stored("medications", "CampaignID", 2));
        assertEquals(0, list().getItemCount());
    }

    @Test
    public void aDeleteAnsweredAfterTheDetailsScreenClosedShowsNothing() {
        campaign(1, "Metformin", 2, "08:00:00");
        // Runs once with a session the server refuses and once with the real one. The refused run
        // leaves the record, so the second run still finds row 0.
        for (String session : new String[] {"no-such-session", "token-1"}) {
            openCabinet();
            row(0).performClick();
            settle();
            tap(R.id.button_delete);
            Prefs.putAuthToken(session);
            // The answer is not waited for: the screen is destroyed first, and the reply arrives
            // only during settle.
            dialog().findViewById(R.id.btn_ok).performClick();
            screen.pause().stop().destroy();
            settle();
            Prefs.putAuthToken("token-1");
            // The record is gone only when the session was accepted. The test passes if neither
            // answer, arriving after the screen closed, fails the test.
            assertEquals(session.equals("token-1"), stored("medications", "CampaignID", 1) == null);
        }
    }
}
