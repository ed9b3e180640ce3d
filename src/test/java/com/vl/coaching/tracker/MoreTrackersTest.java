package com.vl.coaching.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.vl.coaching.R;
import com.vl.coaching.login.LoginFragment;
import com.vl.coaching.login.LoginNavigationFragment;
import com.vl.coaching.login.LoginScreenTest;
import com.vl.coaching.observable.AddLogObservable;
import com.vl.coaching.tracker.step.AddStepLogSplashActivity;
import com.vl.coaching.tracker.step.StepTrackerActivity;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The second part of the trackers as a signed-in user of the active-living program (tenant 11:
 * imperial units, every one of these trackers) uses them, against the stand-in server.
 */
public class MoreTrackersTest extends LoginScreenTest {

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

    private void openTracker(Class<? extends TrackerActivity<?>> tracker, boolean addLog) {
        open(tracker, new Intent().putExtra("ARG_TASK_MODE", addLog));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void save() {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_post_log));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list(int id) {
        RecyclerView list = (RecyclerView) view(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    private String row(int id, int position, int field) {
        return ((TextView) list(id).getChildAt(position).findViewById(field)).getText().toString();
    }

    @Test
    public void stepsAreAddedAndShownWithTodaysCountAndTheWeeksBarsAndDeleted() {
        signIn();
        openTracker(StepTrackerActivity.class, true);
        started(AddStepLogSplashActivity.class);
        type(R.id.value_indicator, "7,500");
        save();
        waitFor(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.step_added_alert), ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(6), AddLogObservable.getInstance().getTrackerTypeLiveData().getValue());

        openTracker(StepTrackerActivity.class, false);
        waitFor(() -> list(R.id.logs_list).getChildCount() == 2);
        assertEquals("7,500 steps", row(R.id.logs_list, 0, R.id.log_value));
        assertEquals("from Google Fit", row(R.id.logs_list, 1, R.id.log_source));
        assertEquals("7,500", text(R.id.number_of_steps_today_label));
        CombinedChart chart = (CombinedChart) view(R.id.chart);
        waitFor(() -> chart.getData() != null);
        assertEquals(7500, chart.getData().getBarData().getDataSetByIndex(0).getEntryForIndex(6).getY(), 0);
        assertEquals(8000, chart.getAxisLeft().getLimitLines().get(0).getLimit(), 0);

        list(R.id.logs_list).getChildAt(0).performLongClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> list(R.id.logs_list).getChildCount() == 1);
        assertEquals(activity.getString(R.string.step_delete_success_alert), ShadowToast.getTextOfLatestToast());
        waitFor(() -> text(R.id.number_of_steps_today_label).equals("0"));
    }
}
