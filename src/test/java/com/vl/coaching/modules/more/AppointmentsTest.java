/*
 * Robolectric tests of the appointment tracker screen. Before each test the StandInServer is
 * reset, and it is seeded with a session and the day's appointments. open() stores the matching
 * token in Prefs, builds the home screen and swaps the tracker in. Server answers arrive off the
 * main thread, so every wait sleeps briefly and idles the main looper until its condition holds.
 * The tests cover moving between days with the arrows and the date picker, reporting attendance,
 * the details screen with its frequency lookup, and booking through a scheduling page, either
 * directly or after picking a coach.
 */
package com.vl.coaching.modules.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ellator.core.utils.Fragments;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vl.coaching.R;
import com.vl.coaching.projectconfigs.Constants;
import com.vl.coaching.models.Task;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.ui.activity.ViewWebContentActivity;
import com.vl.coaching.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {

    /**
     * Computed once when the class loads, so every date in a test run refers to the same day.
     */
    private static final LocalDate TODAY = LocalDate.now();

    private BaseTabNavigationActivity activity;

    @Before
    public void setUp() {
        // Clears what earlier tests added to the server, so each test's seeded data stands alone.
        StandInServer.reset();
    }

    /** The server's last answers are sent before the test ends (their delivery, still queued, ends with it). */
    @After
    public void awaitLastAnswers() {
        StandInServer.awaitLastAnswers();
    }

    /** Signs the user in (a session the server knows) and opens the tracker as the home screen does. */
    private void open(int userId, int schedulingProvider) throws InterruptedException {
        JsonObject session = new JsonObject();
        session.addProperty("AuthToken", "token-" + userId);
        session.addProperty("UserID", userId);
        StandInServer.store().add("sessions", session);
        Prefs.putAuthToken("token-" + userId);
        Prefs.putInt(Prefs.Key.SCHEDULING_PROVIDER, schedulingProvider);
        activity = Robolectric.buildActivity(BaseTabNavigationActivity.class).setup().get();
        Fragments.replace(activity.getSupportFragmentManager(), R.id.fragment, AppointmentTracker.create(), null, true);
        idle();
        // The first day's answer counts as arrived when either the list has an adapter or the
        // empty-day panel is visible.
        waitUntil(() -> list().getAdapter() != null || panelShown());
    }

    /**
     * Seeds one appointment that runs four weeks from its start, 09:30 to 10:00, in Room <id>; an
     * empty link means no external confirmation page.
     */
    private static void addAppointment(int id, int userId, String subject, int frequency, LocalDate start, String link) {
        JsonObject a = new JsonObject();
        a.addProperty("AppointmentID", id);
        a.addProperty("UserID", userId);
        a.addProperty("Appointment", subject);
        a.addProperty("AppointmentFrequencyLUT", frequency);
        a.addProperty("StartDate", start + "T00:00:00");
        a.addProperty("EndDate", start.plusWeeks(4) + "T00:00:00");
        a.addProperty("AppointmentTime", "09:30:00");
        a.addProperty("EndTime", "10:00:00");
        a.addProperty("Location", "Room " + id);
        a.addProperty("CoachUserName", "Emma Wilson");
        a.addProperty("ExternalConfirmationPageLink", link);
        StandInServer.store().add("appointments", a);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of a 25 ms sleep plus an idle, roughly 5 s of real time, before the
        // assert fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private ListView list() {
        return activity.findViewById(R.id.dailyAppointmentListView);
    }

    private boolean panelShown() {
        return activity.findViewById(R.id.noAppointmentLinear).getVisibility() == View.VISIBLE;
    }

    private String dateLabel() {
        return ((TextView) activity.findViewById(R.id.dateTextView)).getText().toString();
    }

    /** Taps an arrow or the calendar and waits for the day's answer. */
    private void tapAndWaitFor(int id, String subject) throws InterruptedException {
        // The wait compares adapter identity, so an old list showing the same subject does not
        // count as the new day.
        Object shown = list().getAdapter(); // each answer brings a new adapter
        activity.findViewById(id).performClick();
        // A null subject means the day is expected to be empty, and the panel is waited for
        // instead.
        waitUntil(() -> subject == null ? panelShown()
                : list().getAdapter() != shown && !panelShown() && subject.equals(rowText(0, R.id.subjectTextView)));
    }

    private String rowText(int position, int id) {
        // Returns null while there is no adapter or too few rows; otherwise getView builds row
        // position off-screen and reads its text.
        if (list().getAdapter() == null || list().getAdapter().getCount() <= position) return null;
        View row = list().getAdapter().getView(position, null, list());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private CheckBox shownCheckBox() {
        // Idling first lays out the list, so its first child row exists; the attendance box in
        // that row has the id medicationImage.
        idle();
        return (CheckBox) list().getChildAt(0).findViewById(R.id.medicationImage);
    }

    private Intent startedWebPage() throws InterruptedException {
        // Waits until some activity has been started, then takes it off the queue and checks that
        // it is the web content screen.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewWebContentActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String linkOf(Intent intent) {
        // The link travels as the ExternalLinkUrl of the Task parcelable under the extra key
        // "task".
        return ((Task) intent.getParcelableExtra("task")).ExternalLinkUrl;
    }

    @Test
    public void dayListMovesByArrowsAndPickerWithTheEmptyPanelOnAFreeDay() throws InterruptedException {
        addAppointment(901, 2, "Yoga class", 1, TODAY.minusDays(1), "");
        addAppointment(902, 2, "Dentist", 1, TODAY.plusDays(1), "");
        addAppointment(903, 2, "Physio", 3, TODAY.plusDays(5), "");
        open(2, 0);
        // Today has none of the three appointments, so the empty panel shows and no add item
        // appears with provider 0.
        assertTrue(panelShown());
        assertEquals("Today", dateLabel());
        assertNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.add_appointment));

        // Yesterday shows the yoga row; two taps forward lead through today's empty panel to
        // tomorrow's single dentist row.
        tapAndWaitFor(R.id.privousImage, "Yoga class");
        assertEquals("Yesterday", dateLabel());
        assertEquals("09:30 AM", rowText(0, R.id.timeTextView));
        assertEquals("Room 901", rowText(0, R.id.locationTextView));
        tapAndWaitFor(R.id.nextImage, null);
        tapAndWaitFor(R.id.nextImage, "Dentist");
        assertEquals(1, list().getAdapter().getCount());

        // the picker: a weekly appointment on its second week
        activity.findViewById(R.id.calendarImage).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Physio starts on TODAY+5 and repeats weekly, so its second week falls on TODAY+12 (5 +
        // 7).
        LocalDate secondWeek = TODAY.plusDays(12);
        // DatePicker months count from 0, hence the minus one.
        picker.updateDate(secondWeek.getYear(), secondWeek.getMonthValue() - 1, secondWeek.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Physio".equals(rowText(0, R.id.subjectTextView)));
    }

    @Test
    public void onlyAPastAppointmentCanBeReportedAttended() throws InterruptedException {
        addAppointment(901, 2, "Yoga class", 2, TODAY.minusDays(1), "");
        open(2, 0);
        tapAndWaitFor(R.id.privousImage, "Yoga class");
        CheckBox box = shownCheckBox();
        // a failed report (the session has ended) leaves the box for another try
        JsonElement session = StandInServer.store().table("sessions").remove(0);
        box.performClick();
        waitUntil(() -> activity.getString(R.string.unable_to_get_response).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the box is unticked and still enabled, so the report can be tried
        // again.
        assertTrue(!box.isChecked() && box.isEnabled());
        StandInServer.store().table("sessions").add(session);
        box.performClick();
        waitUntil(() -> box.isChecked() && !box.isEnabled());
        // The stored report carries yesterday's date and the time in HH:mm form, 09:30.
        JsonObject report = StandInServer.store().find("appointmentReports", "AppointmentID", 901);
        assertEquals(TODAY.minusDays(1).toString(), report.get("ScheduleDate").getAsString());
        assertEquals("09:30", report.get("ScheduleTime").getAsString());

        // the same appointment tomorrow is still to come: the alert, no report
        tapAndWaitFor(R.id.nextImage, "Yoga class");
        tapAndWaitFor(R.id.nextImage, "Yoga class");
        CheckBox future = shownCheckBox();
        assertTrue(future.isEnabled());
        future.performClick();
        idle();
        assertFalse(future.isChecked());
        // Still a single report, from yesterday: the tap on tomorrow's box only raised the alert.
        assertEquals(1, StandInServer.store().table("appointmentReports").size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // a reported day comes back ticked from the server
        tapAndWaitFor(R.id.privousImage, "Yoga class");
        tapAndWaitFor(R.id.privousImage, "Yoga class");
        // Back on yesterday, the box comes from the server already ticked and disabled.
        assertFalse(shownCheckBox().isEnabled());
        assertTrue(shownCheckBox().isChecked());
    }

    @Test
    public void aTapOpensTheDetailsWithTheLookupsFrequencyOrATimeTradePage() throws InterruptedException {
        // Frequency 3 reads entry 2 of the lookup list, the value this test renames to Every week.
        StandInServer.store().find("lookups", "Name", "Frequency").getAsJsonArray("List")
                .get(2).getAsJsonObject().addProperty("Value", "Every week");
        addAppointment(901, 2, "Physio", 3, TODAY, "");
        addAppointment(902, 2, "Lab visit", 1, TODAY, "https://www.timetrade.com/confirm/902");
        open(2, 0);
        // With a blank link, row 0 (Physio) opens the details screen rather than a web page.
        list().performItemClick(null, 0, 0);
        waitUntil(() -> activity.findViewById(R.id.frequencyValueTextView) != null
                && "Every week".equals(((TextView) activity.findViewById(R.id.frequencyValueTextView)).getText().toString()));
        assertEquals("Physio", ((TextView) activity.findViewById(R.id.coachVisitTitle)).getText().toString());
        assertEquals("Emma Wilson", ((TextView) activity.findViewById(R.id.subTitleTextView)).getText().toString());
        String start = ((TextView) activity.findViewById(R.id.startTimeValueTextView)).getText().toString();
        assertTrue(start, start.endsWith("09:30 AM"));

        // Back on the list the rows load again, so the test waits for Lab visit in row 1 before
        // tapping it.
        activity.getSupportFragmentManager().popBackStackImmediate();
        waitUntil(() -> "Lab visit".equals(rowText(1, R.id.subjectTextView)));
        list().performItemClick(null, 1, 0);
        // A non-empty confirmation link opens the web content screen with that link instead of the
        // details.
        assertEquals("https://www.timetrade.com/confirm/902", linkOf(startedWebPage()));
    }

    @Test
    public void anAppointmentWithoutAFrequencyOpensAsOnceWhenTheLookupIsShort() throws InterruptedException {
        // An empty lookup list means any frequency index is out of range, and this appointment has
        // no frequency field at all.
        StandInServer.store().find("lookups", "Name", "Frequency").add("List", new JsonArray());
        open(2, 0);
        addAppointment(904, 2, "Check-up", 1, TODAY, "");
        StandInServer.store().find("appointments", "AppointmentID", 904).remove("AppointmentFrequencyLUT");
        // The details screen is opened directly, with the appointment id under
        // EDIT_CAMPIGN_ID_KEY, and fetches 904 itself.
        ViewAppointment details = new ViewAppointment();
        Bundle arguments = new Bundle();
        arguments.putInt(Constants.EDIT_CAMPIGN_ID_KEY, 904);
        details.setArguments(arguments);
        Fragments.replace(activity.getSupportFragmentManager(), R.id.fragment, details, null, true);
        waitUntil(() -> activity.findViewById(R.id.coachVisitTitle) != null
                && "Check-up".equals(((TextView) activity.findViewById(R.id.coachVisitTitle)).getText().toString()));
        // With neither a frequency value nor a lookup entry, the details show Once.
        assertEquals("Once", ((TextView) activity.findViewById(R.id.frequencyValueTextView)).getText().toString());
    }

    /**
     * Runs the toolbar's add item as if it had been tapped.
     */
    private void chooseAddAppointment() {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add_appointment, 0);
    }

    /**
     * Depth-first search of the view tree that returns the first RecyclerView found, or null when
     * there is none.
     */
    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void bookingAsksWhichCoachWhenThereAreSeveral() throws InterruptedException {
        open(1, 1); // group 10: two coaches
        chooseAddAppointment();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        // The coach list is searched for inside the dialog's own window, not inside the activity.
        RecyclerView coaches = recycler(picker.getWindow().getDecorView());
        assertEquals(2, coaches.getAdapter().getItemCount());
        // Row 1 holds the second coach, and its item view is the TextView that takes the tap.
        TextView raj = (TextView) coaches.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Raj Patel", raj.getText().toString());
        raj.performClick();
        // Picking a coach closes the dialog and opens that coach's scheduling page, calendar 502.
        assertFalse(picker.isShowing());
        assertTrue(linkOf(startedWebPage()).endsWith("calendarID=502"));
    }

    @Test
    public void bookingWithTheOnlyCoachOpensTheSchedulingPage() throws InterruptedException {
        open(3, 1); // group 11: one coach
        chooseAddAppointment();
        // With one coach no picker appears, and the add item opens calendar 503's page directly.
        assertTrue(linkOf(startedWebPage()).endsWith("calendarID=503"));
    }
}
