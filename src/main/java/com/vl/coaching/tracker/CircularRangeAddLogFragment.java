/*
 * Lets the user pick a numeric log value within a configured range through three linked controls:
 * a circular seek bar, a typed text field, and plus/minus buttons that keep stepping while held.
 * Every path ends in currentPickerValue. Seek-bar drags and button steps go through
 * updatePickerValue, which redraws both the bar and the text, while typing goes through
 * ValueTextWatcher, which only moves the bar. The subclass supplies the range, step, initial value
 * and unit label through getConfiguration, and the save icon is switched on or off as the value
 * enters or leaves the range.
 */
package com.vl.coaching.tracker;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellator.core.resources.TrackerResource;
import com.vl.coaching.R;
import com.vl.coaching.app.analytic.trackers.CircularTrackerAnalytics;
import com.vl.coaching.app.analytic.trackers.TrackerAnalytics;
import com.vl.coaching.models.logs.BaseLog;
import com.vl.coaching.tracker.trackerUtils.FloatInputFilter;
import com.vl.coaching.ui.view.CircularSeekBar;
import com.vl.coaching.util.Utils;

import java.text.DecimalFormat;

public abstract class CircularRangeAddLogFragment<T extends BaseLog> extends AddLogFragment<T>
        implements CircularSeekBar.OnCircularSeekBarChangeListener, View.OnLongClickListener,
        View.OnTouchListener, TextView.OnEditorActionListener {

    protected CircularTrackerAnalytics analytics;
    /**
     * Delay in milliseconds between repeated steps while a plus or minus button is held.
     */
    private static final long REP_DELAY = 50;
    private CircularSeekBar circularIndicator;
    private EditText valueIndicator;
    private TextView unitsIndicator;

    /**
     * Repeating step task posted during a long press; onTouch removes it and sets it back to null
     * on release.
     */
    private Runnable updater;
    /**
     * Last accepted value; typed text outside the range leaves it unchanged.
     */
    private float currentPickerValue = 0.f;

    /**
     * A single instance is kept so updateIndicator can detach and reattach the same listener.
     */
    private ValueTextWatcher valueTextWatcher = new ValueTextWatcher();

    public float getCurrentPickerValue() {
        return currentPickerValue;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        circularIndicator = view.findViewById(R.id.circular_indicator);
        valueIndicator = view.findViewById(R.id.value_indicator);
        // A percent label uses its own text view; any other label uses the minutes view.
        if (getConfiguration().getValueLabel().equals("%"))
            unitsIndicator = view.findViewById(R.id.percent_text);
        else
            unitsIndicator = view.findViewById(R.id.minutes_text_view);

        ImageView plusBtn = view.findViewById(R.id.plus);
        plusBtn.setVisibility(View.VISIBLE);
        plusBtn.setOnClickListener(this);
        plusBtn.setOnLongClickListener(this);
        // The touch listener is needed alongside the long-click listener so the repeat can be
        // stopped when the finger lifts.
        plusBtn.setOnTouchListener(this);
        plusBtn.setEnabled(true);

        ImageView minusBtn = view.findViewById(R.id.minus);
        minusBtn.setVisibility(View.VISIBLE);
        minusBtn.setOnClickListener(this);
        minusBtn.setOnLongClickListener(this);
        minusBtn.setOnTouchListener(this);
        minusBtn.setEnabled(true);

        valueIndicator.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        valueIndicator.setFilters(getIndicatorInputFilters());
        valueIndicator.addTextChangedListener(valueTextWatcher);
        valueIndicator.setOnEditorActionListener(this);
        valueIndicator.setGravity(Gravity.CENTER);

        // Bar positions count steps, so the maximum is the number of steps in the range.
        circularIndicator.setMax(getSeekBarMaxValue());
        circularIndicator.setOnSeekBarChangeListener(this);

        unitsIndicator.setText("");
        // The label shows only as a hint until enableSave sets it as text, and disableSave clears
        // the text so the hint shows again.
        unitsIndicator.setHint(getConfiguration().getValueLabel());

        initialValues();

        analytics = TrackerAnalytics.Companion.getCircularTrackerAnalytics(getTrackerType());
        circularIndicator.setAnalytics(analytics);
    }

    @Override
    protected void setDefaultValues() {
        // Save is enabled without a range check, and the initial value fills both the bar and the
        // text field.
        enableSave();
        updatePickerValue(getConfiguration().getInitialValue());
    }

    @Override
    public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
        // Only user changes are mapped back to a value; for example, position 24 with start 0 and
        // step 0.5 gives 12.0.
        if (fromUser) {
            updatePickerValue(getPickerValueBySeekBarPosition(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {
        // Dragging the bar ends text editing by dropping the cursor and hiding the keyboard.
        removeCursor(valueIndicator);
        Utils.hideKeyboard(valueIndicator);
    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Release or cancel of a held plus/minus button removes the pending repeat; returning
        // false lets click and long-click handling go on as usual.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            if ((view.getId() == R.id.minus || view.getId() == R.id.plus) &&
                    updater != null && getView() != null) {
                getView().removeCallbacks(updater);
                updater = null;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.plus:
                // Each tap moves one step; incValue drops a step that would leave the range.
                incValue(getConfiguration().getRangeStep());
                break;
            case R.id.minus:
                incValue(-getConfiguration().getRangeStep());
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.plus:
                // A positive step for plus and a negative one for minus; the runnable applies it
                // every REP_DELAY ms until onTouch removes it.
                updater = new LongClickValueUpdater(getConfiguration().getRangeStep());
                break;
            case R.id.minus:
                updater = new LongClickValueUpdater(-getConfiguration().getRangeStep());
                break;
            default:
                return false;
        }

        if (getView() != null) {
            getView().post(updater);
        }

        // Returning true consumes the long press, so releasing the button fires no extra click
        // step.
        return true;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
            // Next and Done only end editing, because the watcher has already applied the value as
            // it was typed.
            case EditorInfo.IME_ACTION_DONE:
                removeCursor(textView);
                Utils.hideKeyboard(textView);
                return true;
        }

        return false;
    }

    @Override
    protected void onApplyResource(TrackerResource mResource) {
        super.onApplyResource(mResource);
        // With no resource, the bar keeps its current progress color.
        if (mResource != null) {
            circularIndicator.setCircleProgressColor(mResource.mainColor());
        }
    }

    private class LongClickValueUpdater implements Runnable {

        private float delta = 0;

        LongClickValueUpdater(float delta) {
            this.delta = delta;
        }

        @Override
        public void run() {
            // Applies one step and then reposts the task held in updater, so the repeat keeps
            // going until onTouch removes its callbacks.
            incValue(delta);
            if (getView() != null) {
                getView().postDelayed(updater, REP_DELAY);
            }
        }
    }

    private class ValueTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            float value;
            // Empty text counts as 0, so clearing the field is valid only when the range starts at
            // or below 0.
            if (editable.toString().isEmpty()) {
                value = 0.f;
            } else {
                value = Float.valueOf(editable.toString());
            }

            if (isValidPickerValue(value)) {
                currentPickerValue = value;

                updateSeekBar(value);
                enableSave();

            } else {
                // Out-of-range text turns save off but keeps the previous currentPickerValue and
                // bar position, and the typed text is not rewritten.
                disableSave();
            }
        }
    }

    private void updatePickerValue(float value) {
        // Applies the value with no range check, so callers must check it first.
        currentPickerValue = value;
        updateSeekBar(value);
        updateIndicator(value);
        enableSave();
    }

    private void updateSeekBar(float value) {
        circularIndicator.animateToProgress(getSeekBarPosition(value));
    }

    private void updateIndicator(float value) {
        String valueStr = formatValue(value);

        // Detaching the watcher stops this programmatic text from being parsed again and
        // re-animating the bar; the cursor is then placed at the end.
        valueIndicator.removeTextChangedListener(valueTextWatcher);
        valueIndicator.setText(valueStr);
        valueIndicator.setSelection(valueStr.length());
        valueIndicator.addTextChangedListener(valueTextWatcher);
    }

    private int getSeekBarMaxValue() {
        // Cast truncates; for example, range 0 to 100 with step 0.5 gives 200 positions.
        return (int) ((getConfiguration().getRangeEnd() - getConfiguration().getRangeStart())
                / getConfiguration().getRangeStep());
    }

    private int getSeekBarPosition(float pickerValue) {
        // Truncates the step count; for example, 12.3 with start 0 and step 0.5 gives 24.6 and
        // then 24, so the bar shows 12.0 while the value stays 12.3.
        return (int) ((pickerValue - getConfiguration().getRangeStart()) / getConfiguration().getRangeStep());
    }

    private float getPickerValueBySeekBarPosition(int seekBarPosition) {
        return seekBarPosition * getConfiguration().getRangeStep() +
                getConfiguration().getRangeStart();
    }

    private InputFilter[] getIndicatorInputFilters() {
        return new InputFilter[]{new FloatInputFilter(3, 1, 0.f,
                getConfiguration().getRangeEnd())};
    }

    private boolean isValidPickerValue(float value) {
        // Both bounds are inclusive.
        return (value >= getConfiguration().getRangeStart() && value <= getConfiguration().getRangeEnd());
    }

    private String formatValue(float value) {
        // Rounds to one decimal digit and drops a trailing zero digit along with the separator:
        // 12.0 becomes "12" and 12.46 becomes "12.5". The separator comes from the locale's
        // symbols, so "12,0" is trimmed too.
        DecimalFormat format = new DecimalFormat("0.0");
        String resultStr = String.valueOf(format.format(value));
        if (resultStr.endsWith("0")) {
            resultStr = resultStr.substring(0, resultStr.lastIndexOf(format.getDecimalFormatSymbols().getDecimalSeparator()));
        }
        return resultStr;
    }

    private void incValue(float delta) {
        float pickerValue = currentPickerValue + delta;

        // A step past either bound is ignored; for example, at 99.5 with end 100 and step 1 the
        // candidate 100.5 is rejected and the value stays 99.5.
        if (isValidPickerValue(pickerValue)) {
            updatePickerValue(pickerValue);
        }

        // The cursor is dropped and the keyboard hidden even when the step was rejected.
        removeCursor(valueIndicator);
        Utils.hideKeyboard(valueIndicator);
    }

    private void removeCursor(View view) {
        // removing cursor
        if (view.isFocused()) {
            // Turning focusability off drops focus and with it the cursor; turning it back on lets
            // the user tap into the field again.
            view.setFocusableInTouchMode(false);
            view.setFocusable(false);

            view.setFocusableInTouchMode(true);
            view.setFocusable(true);
        }
    }

    private void enableSave() {
        enablePostLogIcon(true);
        unitsIndicator.setText(getConfiguration().getValueLabel());
    }

    private void disableSave() {
        enablePostLogIcon(false);
        unitsIndicator.setText("");
    }


    /**
     * Read on every conversion and check, starting in onViewCreated, so it must be ready by then;
     * a step of 0 would make the position math divide by zero.
     */
    protected abstract CircularRangeAddLogFragment.PickerConfiguration getConfiguration();

    /**
     * Start and end are inclusive bounds; the step sets both the bar's resolution and the button
     * increment.
     */
    public interface PickerConfiguration {

        float getRangeStart();

        float getRangeEnd();

        float getRangeStep();

        float getInitialValue();

        String getValueLabel();
    }
}
