/*
 * Builds the body-temperature add screen on the shared circular picker, reusing the weight layout
 * and working in floats. Units.isImperial is read on every bound call, so the range is 34-42 in
 * Celsius or 93-108 in Fahrenheit, the user's unit as named by Units. The integer bounds and
 * default set up the dial, the float default gives the exact start (37 or 98.6), and plus and
 * minus move it by a tenth. The post icon sends a BodyTempLog to the activity-scoped
 * BodyTempTrackerViewModel, and observeSaving follows the result.
 */
package com.vl.coaching.tracker.bodyTemperature;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.vl.coaching.R;
import com.vl.coaching.models.logs.BodyTempLog;
import com.vl.coaching.tracker.AddLogSplashActivity;
import com.vl.coaching.tracker.CircularAddLogFragment;
import com.vl.coaching.util.Units;

/**
 * Adds a body temperature in the user's units (34-42 °C or 93-108 °F, from 37 °C or 98.6 °F), to a
 * tenth of a degree with plus and minus.
 */
public class AddBodyTempLogFragment extends CircularAddLogFragment<BodyTempLog> {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Float mode is set in onCreate, ahead of onViewCreated, where initialValues fills the
        // dial.
        setUseFloat();
        setPlusMinusButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_weight_log, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        observeSaving(getViewModel());
        initialValues();
    }

    @Override
    public void onAddLogIconPressed() {
        enablePostLogIcon(false);
        BodyTempLog log = new BodyTempLog();
        // The value is stored as picked, in the user's unit; no conversion happens here.
        log.setTemperature(getTrackedFloatValue());
        log.setDate(getLogDate());
        if (!TextUtils.isEmpty(notesField.getText())) {
            log.setNotes(notesField.getText().toString());
        }
        showSavingProgress();
        getViewModel().addLog(log);
    }

    private BodyTempTrackerViewModel getViewModel() {
        return ViewModelProviders.of(requireActivity()).get(BodyTempTrackerViewModel.class);
    }

    @Override
    protected int getMinValue() {
        return Units.isImperial() ? 93 : 34;
    }

    @Override
    protected int getMaxValue() {
        return Units.isImperial() ? 108 : 42;
    }

    @Override
    protected int getDefaultValue() {
        // This integer default is the dial's whole-number start; getDefaultFloatValue carries the
        // exact 98.6.
        return Units.isImperial() ? 98 : 37;
    }

    @Override
    protected float getDefaultFloatValue() {
        return Units.isImperial() ? 98.6f : 37f;
    }

    @Override
    public float getButtonsIncrement() {
        // Each plus or minus tap moves the reading by a tenth, so 37.0 becomes 37.1.
        return 0.1f;
    }

    @Override
    protected String getUnitsName() {
        return Units.get(Units.Type.TEMPERATURE);
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.add_body_temp_fragment_title);
    }

    @Override
    protected Class<? extends AddLogSplashActivity> getSplash() {
        return AddBodyTempLogSplashActivity.class;
    }

    @Override
    protected int getTrackerType() {
        return 29;
    }

    @Override
    protected String preferenceKeyForOnboarding() {
        return "BODY_TEMPERATURE_ADD_ONBOARDING_POPUP_SHOWN";
    }

    @Override
    protected String pageNameForAnalytics() {
        return "Add temperature";
    }

    @Override
    public boolean changesMade() {
        // This reports a change once the reading differs from the float default, 37 or 98.6, or
        // when the base class sees one, as with notes.
        return getTrackedFloatValue() != getDefaultFloatValue() || super.changesMade();
    }
}
