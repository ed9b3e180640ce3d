/*
 * Builds the blood-oxygen add screen on the shared circular picker. The base class draws the dial
 * from the minimum, maximum and default given here; this class adds a two-way resting/active
 * toggle and turns the picked value into a BloodOxygenationLog. The post icon hands that log to
 * the activity-scoped BloodOxygenationViewModel, the same instance the tracker activity and
 * history fragment use, and observeSaving follows the save result. The toggle views exist only
 * after onViewCreated, so onClick, onAddLogIconPressed and changesMade rely on it having run.
 */
package com.vl.coaching.tracker.bloodOxygenation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.vl.coaching.R;
import com.vl.coaching.models.logs.BloodOxygenationLog;
import com.vl.coaching.tracker.AddLogSplashActivity;
import com.vl.coaching.tracker.CircularAddLogFragment;

/**
 * Adds a blood-oxygen saturation: 70-100 % (from 98) on the round picker, at rest (type 1) or when
 * active (type 2).
 */
public class AddBloodOxygenationLogFragment extends CircularAddLogFragment<BloodOxygenationLog> {

    /**
     * These two views work as a radio pair through their selected state: after onViewCreated
     * exactly one of them is selected.
     */
    private View resting;
    private View active;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPlusMinusButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_resting_active_log, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resting = view.findViewById(R.id.resting);
        active = view.findViewById(R.id.active);
        resting.setOnClickListener(this);
        active.setOnClickListener(this);
        // Resting is the starting choice, so an untouched screen posts type 1.
        resting.setSelected(true);
        observeSaving(getViewModel());
        initialValues();
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first; this override reacts only to the two toggle ids
        // and leaves the others alone.
        super.onClick(view);
        if (view.getId() == R.id.resting || view.getId() == R.id.active) {
            resting.setSelected(view.getId() == R.id.resting);
            active.setSelected(view.getId() == R.id.active);
        }
    }

    @Override
    public void onAddLogIconPressed() {
        // Disabling the icon before building the log keeps a second tap from posting the same
        // reading again while the request runs.
        enablePostLogIcon(false);
        BloodOxygenationLog log = new BloodOxygenationLog();
        log.setPercents(getTrackedValue());
        // Active maps to type 2 and resting to type 1, the same codes the history formatter reads
        // back.
        log.setType(active.isSelected() ? 2 : 1);
        log.setDate(getLogDate());
        // Notes are set only when something was typed, so an empty field leaves the log's notes
        // untouched.
        if (!TextUtils.isEmpty(notesField.getText())) {
            log.setNotes(notesField.getText().toString());
        }
        showSavingProgress();
        getViewModel().addLog(log);
    }

    /**
     * Scoped to the activity, so this is the instance BloodOxygenationTrackerActivity created and
     * whose logs the history fragment shows.
     */
    private BloodOxygenationViewModel getViewModel() {
        return ViewModelProviders.of(requireActivity()).get(BloodOxygenationViewModel.class);
    }

    @Override
    protected int getMinValue() {
        return 70;
    }

    @Override
    protected int getMaxValue() {
        return 100;
    }

    @Override
    protected int getDefaultValue() {
        return 98;
    }

    @Override
    protected String getUnitsName() {
        return "%";
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.add_blood_oxygenation_fragment_title);
    }

    @Override
    protected Class<? extends AddLogSplashActivity> getSplash() {
        return AddBloodOxygenationLogSplashActivity.class;
    }

    @Override
    protected int getTrackerType() {
        return 30;
    }

    @Override
    protected String preferenceKeyForOnboarding() {
        return "BLOOD_OXYGENATION_ADD_ONBOARDING_POPUP_SHOWN";
    }

    @Override
    protected String pageNameForAnalytics() {
        return "Add blood oxygen";
    }

    /**
     * This reports a change when the dial has moved from 98, when active is chosen, or when the
     * base class sees one, as with a date or notes change; 98 at rest counts as unchanged here.
     */
    @Override
    public boolean changesMade() {
        return getTrackedValue() != getDefaultValue() || active.isSelected() || super.changesMade();
    }
}
