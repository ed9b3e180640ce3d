/*
 * Drives the progress tab end to end under Robolectric. Each screen test signs in through the
 * login screens and adds tracker logs straight into the server store's trackerLogs table. It then
 * builds the tab activity and reads the graph cards back through their MPAndroidChart charts. Card
 * lookups, text searches and chart taps all walk the live view tree, so a test only sees what has
 * been laid out after the main looper is idled. Logs have to be stored before a screen loads them,
 * or the screen has to reload, as the pause and resume in the first test does. The date-range and
 * parsing tests call the model classes directly, with no screen.
 */
package com.vl.coaching.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.mikephil.charting.data.BarData;
import com.google.gson.Gson;
import com.vl.coaching.datalayer.network.requests.graphs.GetGraphProgressRequest;
import com.vl.coaching.models.Graph.BarTrackerGraph;
import com.vl.coaching.models.Graph.TrackerGraph;
import com.vl.coaching.models.logs.TrackerGraphModel;
import com.vl.coaching.tracker.charts.ChartDecoratorFactory;
import com.vl.coaching.ui.home.ProgressNewFragment;
import com.vl.coaching.ui.uimodel.DateSelectorUiModel;
import com.vl.coaching.ui.view.graph.BPGraphView;
import org.robolectric.shadows.ShadowDialog;
import org.threeten.bp.DayOfWeek;
import java.util.Collections;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.google.gson.JsonObject;
import com.vl.coaching.R;
import com.vl.coaching.login.LoginFragment;
import com.vl.coaching.login.LoginNavigationFragment;
import com.vl.coaching.login.LoginScreenTest;
import com.vl.coaching.mylogs.LogActivity;
import com.vl.coaching.tracker.mood.MoodTrackerActivity;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.ui.activity.ViewGraphActivity;
import com.vl.coaching.ui.home.ProgressFragment;
import com.vl.coaching.ui.view.CustomCombinedChart;
import com.vl.coaching.ui.view.graph.BGGraphView;
import com.vl.coaching.ui.view.graph.TrackerGraphView;
import com.vl.coaching.ui.view.graph.WeightGraphView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.threeten.bp.LocalDate;

import standin.server.StandInServer;

/**
 * The progress tab as the user of the diabetes program (tenant 6: weight, mood, blood glucose and
 * blood pressure; goal weight 80 kg) sees it, from what the stand-in server holds.
 */
public class ProgressTest extends LoginScreenTest {

    /**
     * Computed once, when the class loads, as an ISO yyyy-MM-dd date. The tests append a time such
     * as T08:00:00 to it to build the StartDate values that the server stores.
     */
    private static final String TODAY = LocalDate.now().toString();

    /**
     * Signs in on tenant 6 through the welcome screen, the login form and the login button. It
     * returns once the tab navigation activity has been started, so each screen test calls it
     * before opening anything else.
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
     * Adds one log for user 5 with a fresh id from the store, the given tracker type and
     * StartDate, and one or two integer fields. Passing null as field2 leaves the second field
     * out, and value2 is then ignored. For example, log(17, date, "BGValue", 95, "Event", 16)
     * stores both BGValue 95 and Event 16.
     */
    private static void log(int trackerType, String date, String field, int value, String field2, int value2) {
        JsonObject log = new JsonObject();
        log.addProperty("UserID", 5);
        log.addProperty("TrackerType", trackerType);
        log.addProperty("LogID", StandInServer.store().nextId());
        log.addProperty("StartDate", date);
        log.addProperty(field, value);
        if (field2 != null) log.addProperty(field2, value2);
        StandInServer.store().add("trackerLogs", log);
    }

    /**
     * Kept so that a test can pause and resume this same activity, which makes the progress
     * fragment load its logs again.
     */
    private ActivityController<BaseTabNavigationActivity> home;

    /**
     * Builds a fresh tab activity through its whole lifecycle and swaps the progress fragment in
     * synchronously with commitNow. Idling the main looper then runs the work the fragment posted,
     * so the cards exist under R.id.graphs before the test reads them.
     */
    private void showProgress() {
        home = Robolectric.buildActivity(BaseTabNavigationActivity.class).setup();
        activity = home.get();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new ProgressFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first card under R.id.graphs that is an instance of the class, so subclasses
     * match too. If there is none, the test fails with an AssertionError that names the class.
     */
    private <T extends TrackerGraphView> T card(Class<T> type) {
        ViewGroup graphs = (ViewGroup) view(R.id.graphs);
        for (int i = 0; i < graphs.getChildCount(); i++) {
            if (type.isInstance(graphs.getChildAt(i))) return type.cast(graphs.getChildAt(i));
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static CustomCombinedChart chart(View card) {
        return card.findViewById(R.id.chart);
    }

    /**
     * Counts the entries of the first line data set. It gives 0 while the chart is hidden or has
     * no data, so waitFor(points(card) == n) keeps polling through loading instead of throwing.
     * Both checks run before getData() is dereferenced.
     */
    private static int points(View card) {
        CustomCombinedChart chart = chart(card);
        return chart.getVisibility() != View.VISIBLE || chart.getData() == null ? 0 : chart.getData().getLineData().getDataSetByIndex(0).getEntryCount();
    }

    /**
     * Clicks the first view in the card whose text matches, then idles the looper so that the
     * reload the click starts gets to run. A text that isn't found gives a NullPointerException
     * from performClick.
     */
    private static void tapText(View card, String text) {
        withText(card, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the string, or null if
     * there is none. Buttons match too, since they extend TextView.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Joins the text of every TextView in the subtree, depth first, each one followed by "|". A
     * layout holding "82 kg" and then "8:00AM" yields "82 kg|8:00AM|", which the tests search with
     * contains().
     */
    private static String texts(View root) {
        StringBuilder texts = new StringBuilder(root instanceof TextView ? ((TextView) root).getText() + "|" : "");
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return texts.toString();
    }

    /** Taps the chart at the point and returns the texts of the popup that it draws there. */
    private static String popupAt(CustomCombinedChart chart, Entry point) {
        // The canvas and the layout below share the 800 by 600 size. The first draw sets up the
        // transformer that maps chart values to screen pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 800, 600);
        chart.draw(canvas);
        // Converts the entry's x and y on the left axis into the pixel where the chart drew it, so
        // that the tap lands on that entry.
        MPPointD at = chart.getTransformer(YAxis.AxisDependency.LEFT).getPixelForValues(point.getX(), point.getY());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same place and time make a tap, which the chart turns into a
        // highlight.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (float) at.x, (float) at.y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, (float) at.x, (float) at.y, 0));
        // The second draw paints the highlight and fills the marker with the tapped entry. Reading
        // the marker before this draw would not show that entry.
        chart.draw(canvas);
        return texts((View) chart.getMarker());
    }

    @Test
    public void eachEnabledTrackerShowsItsGraphWithSelectorsAndPopups() {
        // Two weights and two glucose values, all logged today. The glucose logs differ in their
        // Event field, which the meal filter further down tells apart.
        log(3, TODAY + "T08:00:00", "Weight", 82, null, 0);
        log(3, TODAY + "T19:30:00", "Weight", 81, null, 0);
        log(17, TODAY + "T07:00:00", "BGValue", 95, "Event", 16);
        log(17, TODAY + "T13:00:00", "BGValue", 140, "Event", 8);
        signIn();
        showProgress();
        // One card for each of the four trackers named for tenant 6.
        assertEquals(4, ((ViewGroup) view(R.id.graphs)).getChildCount());

        WeightGraphView weight = card(WeightGraphView.class);
        waitFor(() -> points(weight) == 2);
        // The first limit line on the left axis sits at the goal weight, 80.
        assertEquals(80f, chart(weight).getAxisLeft().getLimitLines().get(0).getLimit(), 0f);
        Entry morning = chart(weight).getData().getLineData().getDataSetByIndex(0).getEntryForIndex(0);
        // The popup for the tapped morning entry lists both of today's weights together with the
        // time of the tapped one.
        String popup = popupAt(chart(weight), morning);
        assertTrue(popup, popup.contains("82 kg") && popup.contains("81 kg") && popup.contains("8:00AM"));

        // Month switches the range to the current month, so its label starts with day 1.
        tapText(weight, "Month");
        waitFor(() -> ((TextView) weight.findViewById(R.id.date_range)).getText().toString().startsWith("1 "));
        // The month before holds no logs, so the card shows the empty state with the no-data text,
        // and the start-logging button stays hidden here.
        weight.findViewById(R.id.date_previous).performClick();
        waitFor(() -> weight.findViewById(R.id.empty_state_container).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_data_in_selected_dates), ((TextView) weight.findViewById(R.id.empty_state_text)).getText().toString());
        assertEquals(View.GONE, weight.findViewById(R.id.start_logging).getVisibility());

        BGGraphView bg = card(BGGraphView.class);
        waitFor(() -> points(bg) == 2);
        // The before-meal filter keeps only the log with Event 16, so one point is left, with
        // value 95.
        tapText(bg, activity.getString(R.string.bg_before_meal));
        waitFor(() -> points(bg) == 1);
        assertEquals(95f, chart(bg).getData().getLineData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);

        // The card at index 1 has no logs yet, so it offers start_logging, and tapping it starts
        // the mood tracker.
        View mood = ((ViewGroup) view(R.id.graphs)).getChildAt(1);
        waitFor(() -> mood.findViewById(R.id.start_logging).getVisibility() == View.VISIBLE);
        mood.findViewById(R.id.start_logging).performClick();
        started(MoodTrackerActivity.class);
        // A log added while the user is away shows up only after the pause and resume make the
        // fragment reload.
        log(7, TODAY + "T12:00:00", "Mood", 4, null, 0);
        home.pause().resume();
        waitFor(() -> points(mood) == 1);
        weight.findViewById(R.id.see_details).performClick();
        started(LogActivity.class);
    }

    @Test
    public void aGraphSentInTheChatOpensFullScreenWithItsWeek() {
        signIn();
        String yesterday = LocalDate.now().minusDays(1).toString();
        // The chart data is the JSON text that a graph in the chat carries: a tracker type, a goal
        // and two dated weights. ViewGraphActivity.launch takes it together with a time.
        String chartData = "{\"TrackerType\":3,\"Goal\":80,\"GraphData\":["
                + "{\"StartDate\":\"" + yesterday + "T08:00:00\",\"Value\":{\"weight\":82.5}},"
                + "{\"StartDate\":\"" + TODAY + "T07:30:00\",\"Value\":{\"weight\":81.5}}]}";
        ViewGraphActivity.launch(activity, chartData, System.currentTimeMillis());
        open(ViewGraphActivity.class, started(ViewGraphActivity.class));
        assertEquals(activity.getString(R.string.weight), text(R.id.tracker_name_label));
        CombinedChart chart = (CombinedChart) view(R.id.chart);
        LineDataSet week = chart.getData().getLineData().getDataSetByIndex(0);
        // The week's x values count the days in a seven-day window that ends today, so today is x
        // 6 and yesterday is x 5.
        assertEquals(2, week.getEntryCount());
        assertEquals(5f, week.getEntryForIndex(0).getX(), 0f);
        assertEquals(81.5f, week.getEntryForIndex(1).getY(), 0f);
        assertEquals(6f, week.getEntryForIndex(1).getX(), 0f);
        // the x axis names the days: the last one is today's
        assertEquals(new java.text.SimpleDateFormat("EEE", java.util.Locale.getDefault()).format(new java.util.Date()),
                chart.getXAxis().getValueFormatter().getAxisLabel(6, chart.getXAxis()));
    }

    @Test
    public void theCombinedPageShowsOneGraphThatItsTitlePicks() {
        // A single blood-pressure log with systolic 128 and diastolic 84 gives the BP graph one
        // candle.
        log(22, TODAY + "T09:00:00", "Systolic", 128, "Diastolic", 84);
        signIn();
        activity = Robolectric.buildActivity(BaseTabNavigationActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new ProgressNewFragment()).commitNow();
        ViewGroup graphs = (ViewGroup) view(R.id.graphs);
        // The combined page starts on the weight graph and shows just that one graph.
        assertTrue(graphs.getChildAt(0) instanceof WeightGraphView);
        assertEquals(1, graphs.getChildCount());
        tap(R.id.chart_popup_title);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title opens a chooser that lists the four trackers. Clicking item 3 swaps the BP
        // graph in, and the page still holds a single graph.
        assertEquals(4, chooser.getListView().getCount());
        shadowOf(chooser.getListView()).performItemClick(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(graphs.getChildAt(0) instanceof BPGraphView);
        waitFor(() -> chart(graphs.getChildAt(0)).getVisibility() == View.VISIBLE
                && chart(graphs.getChildAt(0)).getData().getCandleData().getDataSetByIndex(0).getEntryCount() == 1);
        assertEquals(1, graphs.getChildCount());
    }

    @Test
    public void aRangeFollowsItsPeriodAndNeverPassesToday() {
        LocalDate today = LocalDate.now();
        // For Week, the start is this week's Monday and the range's max date is six days later.
        // The end date is capped at today.
        DateSelectorUiModel dates = new DateSelectorUiModel("Week");
        assertEquals(DayOfWeek.MONDAY, dates.getStartDate().getDayOfWeek());
        assertEquals(6, dates.getRangeMaxDate().toEpochDay() - dates.getStartDate().toEpochDay());
        assertEquals(today, dates.getEndDate());
        // A move forward from the current week would pass today, so the selection stays on today
        // and is not counted as past.
        dates.move(1);
        assertEquals(today, dates.getUserSelectedDate());
        assertFalse(dates.isPastSelection());
        // One week back counts as past, and its end date is the full range's last day, no longer
        // capped.
        dates.move(-1);
        assertTrue(dates.isPastSelection());
        assertEquals(dates.getRangeMaxDate(), dates.getEndDate());
        // Quarter keeps the date selected one week back. It starts on day 1 of the month two
        // months before that date's month: a selected date in month M gives a start on day 1 of
        // month M-2.
        dates.setPeriod("Quarter");
        assertEquals(today.minusWeeks(1).minusMonths(2).withDayOfMonth(1), dates.getStartDate());
    }

    @Test
    public void aChartFromTheServerTakesItsDatedNumbersOldestFirstAndSplitsAtTheGoal() {
        signIn();
        String yesterday = LocalDate.now().minusDays(1).toString();
        // The GraphData holds today's 9000 steps, one entry whose StartDate "soon" is not a date,
        // and yesterday's 4000 steps with an extra string field, note.
        TrackerGraph graph = GetGraphProgressRequest.parseTrackerGraph(new Gson().fromJson("{\"TrackerType\":6,\"Goal\":8000,\"GraphData\":["
                + "{\"StartDate\":\"" + TODAY + "T10:00:00\",\"Value\":{\"steps\":9000}},"
                + "{\"StartDate\":\"soon\",\"Value\":{\"steps\":1}},"
                + "{\"StartDate\":\"" + yesterday + "T10:00:00\",\"Value\":{\"steps\":4000,\"note\":\"x\"}}]}", TrackerGraphModel.class));
        assertTrue(graph instanceof BarTrackerGraph);
        // Only steps becomes a legend; the note string does not.
        assertEquals(Collections.singletonList("steps"), graph.getLegends());
        // Entries come oldest first, so yesterday's 4000 leads. A minimum of 4000 shows that the
        // undated entry of 1 step was left out.
        assertEquals(4000f, graph.getGraph("Week").getCharts().get("steps").get(0).getEntryGenericValue(), 0f);
        assertEquals(4000f, graph.getGraph("Week").getMinValue(), 0f);
        assertEquals(9000f, graph.getGraph("Week").getMaxValue(), 0f);
        // prepareData with the step decorator splits the week at the goal of 8000. Data set 0
        // holds the 9000 that reaches the goal, and data set 1 holds the 4000 at index 5,
        // yesterday's slot in a week that ends at index 6.
        graph.prepareData(null, ChartDecoratorFactory.getChartDecorator(6, false));
        BarData week = graph.getData("Week").getBarData();
        assertEquals(1, week.getDataSetByIndex(0).getEntryCount());
        assertEquals(9000f, week.getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
        assertEquals(4000f, week.getDataSetByIndex(1).getEntryForIndex(5).getY(), 0f);
    }
}
