/*
 * Builds the add-steps screen on the shared circular-picker log form. The user picks a step count
 * from 0 to 99999 in increments of 100 and may add a date and notes. Pressing the post icon sends
 * a StepLog to the activity-scoped StepsViewModel. That view model answers through its tracker
 * event stream, which this fragment observes to close the progress dialog and then either show an
 * error alert or reset the form through addNewLog. The post icon is disabled while a request is
 * pending and is re-enabled here only in the error branch.
 */
package com.vl.coaching.tracker.step;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.vl.coaching.R;
import com.vl.coaching.models.logs.BaseLog;
import com.vl.coaching.models.logs.StepLog;
import com.vl.coaching.tracker.AddLogSplashActivity;
import com.vl.coaching.tracker.CircularAddLogFragment;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.Util;

public class AddStepLogFragment extends CircularAddLogFragment<BaseLog> implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets grouped number formatting and plus/minus buttons on the inherited picker. Doing
        // this in onCreate puts both settings in place before onCreateView builds the view.
        setUseGroupingFormatting();
        setPlusMinusButton();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model is fetched from the activity, so this fragment, StepTrackerFragment and
        // StepTrackerActivity all share one instance and one event stream. Observing with the view
        // lifecycle owner ends delivery when the view is destroyed.
        StepsViewModel model = ViewModelProviders.of(getActivity()).get(StepsViewModel.class);
        model.getTrackerEventsData().observe(getViewLifecycleOwner(), event -> {
            // Events are one-shot, so a LiveData value that is delivered again does not dismiss
            // dialogs or show the alert a second time.
            if (event != null && !event.isHandled()) {
                switch (event.getEvent()) {
                    // error
                    case 3:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // Turns posting back on so the user can retry after the failure alert.
                        enablePostLogIcon(true);
                        Util.showAlert(getActivity(), "", getString(R.string.unable_to_get_response), false, true);
                        break;

                    // log added
                    case 2:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Passes null because this fragment keeps no reference to the StepLog it
                        // posted.
                        addNewLog(null);
                        break;

                    default:
                        // no-op
                        break;
                }

                // The event is marked even for codes this fragment ignores, so any other observer
                // of the shared stream, such as StepTrackerFragment, skips it afterwards.
                event.markHandled();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_step_log, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.connect_device).setOnClickListener(this);
        initialValues();
    }

    @Override
    public void onClick(View v) {
        // The superclass handles its own views first. Only connect_device gets extra handling
        // here, and other ids get nothing more.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.connect_device:
                connectHumanAPI();
                break;
        }
    }

    @Override
    protected String getUnitsName() {
        return getString(R.string.steps);
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.add_step_fragment_title);
    }

    @Override
    protected Class<? extends AddLogSplashActivity> getSplash() {
        return AddStepLogSplashActivity.class;
    }

    @Override
    public void onAddLogIconPressed() {
        // Disabled before posting to avoid duplicate submissions while the request is pending.
        enablePostLogIcon(false);
        StepLog stepLog = new StepLog();
        stepLog.setSteps(getTrackedValue());
        // Date and notes are set only when non-empty. The step count is always set, including 0.
        if (!TextUtils.isEmpty(getLogDate())) {
            stepLog.setDate(getLogDate());
        }
        if (!TextUtils.isEmpty(notesField.getText())) {
            stepLog.setNotes(notesField.getText().toString());
        }
        // The dialog stays up until the event stream reports either an error or an added log.
        progressDialog = Dialogs.progressDialog(getActivity(), Res.getString(R.string.please_wait_),getTrackerPickerTheme());
        progressDialog.show();
        // This is the same activity-scoped instance observed in onActivityCreated, so the result
        // arrives through that observer.
        ViewModelProviders.of(getActivity()).get(StepsViewModel.class).addLog(stepLog);
    }

    @Override
    protected int getMinValue() {
        return 0;
    }

    @Override
    protected int getMaxValue() {
        return 99999;
    }

    @Override
    protected int getDefaultValue() {
        return 0;
    }

    @Override
    protected int getTrackerType() {
        return 6;
    }

    @Override
    public int getCircularIncrement() {
        return 100;
    }

    @Override
    protected String pageNameForAnalytics() {
        return "Add steps";
    }

    @Override
    protected String preferenceKeyForOnboarding() {
        return "STEP_ADD_ONBOARDING_POPUP_SHOWN";
    }

    @Override
    public void onErrorResponse(Exception errorText) {
        // no op
    }

    @Override
    public boolean changesMade() {
        // Moving the count off the default of 0 counts as a change even when the superclass sees
        // none. For example, picking 300 with no notes returns true.
        return getTrackedValue() != getDefaultValue() || super.changesMade();
    }
}
