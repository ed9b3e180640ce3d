/*
 * Base for add-log screens where one number is set three ways that stay in step: the round seek
 * bar, the text field, and optional plus and minus buttons. trackedValue holds the picked value.
 * setValue and showValue push it into both views, and onProgressChanged, onValueTyped and step
 * write it back from each input. The useFloat, usePlusMinusButtons and useGroupingFormatting flags
 * must be set before onViewCreated reads them. Holding a plus or minus button starts a repeater
 * that onTouch stops on release and reports to analytics.
 */
package com.vl.coaching.tracker;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ellator.core.resources.TrackerResource;
import com.vl.coaching.R;
import com.vl.coaching.app.analytic.trackers.CircularTrackerAnalytics;
import com.vl.coaching.app.analytic.trackers.TrackerAnalytics;
import com.vl.coaching.models.logs.BaseLog;
import com.vl.coaching.tracker.trackerUtils.FloatInputFilter;
import com.vl.coaching.tracker.trackerUtils.IntegerInputFilter;
import com.vl.coaching.ui.TextWatcherAdapter;
import com.vl.coaching.ui.view.CircularSeekBar;
import com.vl.coaching.util.Strings;
import com.vl.coaching.util.Utils;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * An add screen whose value (getMinValue() to getMaxValue(), in getUnitsName()) is picked on a
 * round seek bar (circular_indicator, in steps of getCircularIncrement()), typed (value_indicator,
 * within the range; empty counts as 0) or, with setPlusMinusButton(), stepped by getButtonsIncrement()
 * with plus and minus (held down, they repeat). setUseFloat() keeps fractions (one decimal);
 * setUseGroupingFormatting() shows thousands separators.
 */
public abstract class CircularAddLogFragment<T extends BaseLog> extends AddLogFragment<T>
        implements CircularSeekBar.OnCircularSeekBarChangeListener, View.OnLongClickListener, View.OnTouchListener {

    /**
     * Milliseconds between repeated steps while plus or minus is held.
     */
    private static final long REPEAT_DELAY = 50;

    protected CircularTrackerAnalytics analytics;
    private CircularSeekBar circularIndicator;
    private EditText valueIndicator;
    private boolean useFloat;
    private boolean usePlusMinusButtons;
    private boolean useGroupingFormatting;
    private float trackedValue;
    /**
     * Non-null only while a long press repeats. onTouch uses it to tell a finished long press from
     * a plain tap.
     */
    private Runnable repeater;
    private long pressStartTime;

    protected abstract int getMinValue();

    protected abstract int getMaxValue();

    protected abstract int getDefaultValue();

    protected abstract String getUnitsName();

    protected float getDefaultFloatValue() {
        return getDefaultValue();
    }

    public float getButtonsIncrement() {
        return 1;
    }

    public int getCircularIncrement() {
        return 1;
    }

    protected void setUseFloat() {
        useFloat = true;
    }

    protected void setPlusMinusButton() {
        usePlusMinusButtons = true;
    }

    protected void setUseGroupingFormatting() {
        useGroupingFormatting = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = TrackerAnalytics.Companion.getCircularTrackerAnalytics(getTrackerType());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        circularIndicator = view.findViewById(R.id.circular_indicator);
        // Progress counts increments above getMinValue(). With min 0, max 300 and increment 5, max
        // progress is 60.
        circularIndicator.setMax((getMaxValue() - getMinValue()) / getCircularIncrement());
        circularIndicator.setCircleProgressColor(getAccentColor());
        circularIndicator.setOnSeekBarChangeListener(this);
        circularIndicator.setAnalytics(analytics);

        valueIndicator = view.findViewById(R.id.value_indicator);
        valueIndicator.setInputType(useFloat ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                : InputType.TYPE_CLASS_NUMBER);
        valueIndicator.setFilters(new InputFilter[]{useFloat
                ? new FloatInputFilter(3, 1, 0f, (float) getMaxValue())
                : new IntegerInputFilter(0, getMaxValue(), useGroupingFormatting)});
        // setText in showValue also triggers this watcher. onValueTyped then parses the value just
        // shown, finds it equal to trackedValue and does nothing more.
        valueIndicator.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable text) {
                onValueTyped(text.toString());
            }
        });
        valueIndicator.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) analytics.trackerInputTapped();
        });
        ((TextView) view.findViewById(R.id.units_indicator)).setText(getUnitsName());

        // Listeners are attached even when the buttons are hidden. Gone views receive no taps.
        for (int id : new int[]{R.id.plus, R.id.minus}) {
            View button = view.findViewById(id);
            button.setVisibility(usePlusMinusButtons ? View.VISIBLE : View.GONE);
            button.setOnClickListener(this);
            button.setOnLongClickListener(this);
            button.setOnTouchListener(this);
        }
    }

    @Override
    protected void setDefaultValues() {
        // Only subclasses that call setUseFloat get getDefaultFloatValue(); the others use the
        // integer default.
        float value = useFloat ? getDefaultFloatValue() : getDefaultValue();
        setValue(value);
        analytics.setDefaultValue(value);
    }

    protected int getTrackedValue() {
        // The cast truncates toward zero, so 7.9 reads as 7.
        return (int) trackedValue;
    }

    protected float getTrackedFloatValue() {
        return trackedValue;
    }

    /** The value in the text field (what the user typed, or the picked value shown there). */
    protected int getInputTrackedValue() {
        // This can differ from getTrackedValue(), since typed values outside the range stay in the
        // field but are not tracked.
        return (int) parse(valueIndicator.getText().toString());
    }

    @Override
    public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user drags update the value; animateToProgress calls from setValue are ignored
            // here. Progress 12 with min 0 and increment 5 gives 60, capped at getMaxValue().
            trackedValue = Math.min(getMaxValue(), getMinValue() + progress * getCircularIncrement());
            showValue();
            enablePostLogIcon(true);
        }
    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {
        // Typing and dragging would otherwise both be active, with the keyboard still open over
        // the bar.
        valueIndicator.clearFocus();
        Utils.hideKeyboard(valueIndicator);
    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.plus) {
            analytics.plusClicked();
            step(getButtonsIncrement());
        } else if (view.getId() == R.id.minus) {
            analytics.minusClicked();
            step(-getButtonsIncrement());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // The direction is fixed when the press starts; the Runnable keeps this delta for its
        // whole run.
        float delta = view.getId() == R.id.plus ? getButtonsIncrement() : -getButtonsIncrement();
        pressStartTime = System.currentTimeMillis();
        repeater = new Runnable() {
            @Override
            public void run() {
                step(delta);
                // Reposting keeps stepping until onTouch removes it. At a bound, step ignores each
                // attempt, but the repeater keeps running until release.
                view.postDelayed(this, REPEAT_DELAY);
            }
        };
        view.post(repeater);
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only a long press leaves repeater set, so a plain tap reports no long-click analytics.
        // The pressed time is measured from onLongClick.
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && repeater != null) {
            view.removeCallbacks(repeater);
            repeater = null;
            long pressed = System.currentTimeMillis() - pressStartTime;
            if (view.getId() == R.id.plus) analytics.plusLongClicked(pressed);
            else analytics.minusLongClicked(pressed);
        }
        // Returning false lets the button still handle click and long-click itself.
        return false;
    }

    @Override
    protected void onApplyResource(TrackerResource resource) {
        super.onApplyResource(resource);
        // The resource's colour replaces the accent colour set in onViewCreated.
        circularIndicator.setCircleProgressColor(resource.mainColor());
    }

    /** Steps that would leave the range are ignored. */
    private void step(float delta) {
        float value = trackedValue + delta;
        if (value >= getMinValue() && value <= getMaxValue()) {
            setValue(value);
        }
    }

    private void setValue(float value) {
        trackedValue = value;
        showValue();
        // The bar snaps to the nearest increment. A value of 62.5 with min 0 and increment 5 gives
        // round(12.5) = 13.
        circularIndicator.animateToProgress(Math.round((value - getMinValue()) / getCircularIncrement()));
        enablePostLogIcon(true);
    }

    /** Shows the value in the field (0 shows as the empty field's hint, as the filters keep it). */
    private void showValue() {
        // The grouped form uses US separators, so 1234 shows as "1,234". parse removes the commas
        // when reading it back.
        String text = useFloat ? Strings.formatFloat(trackedValue)
                : useGroupingFormatting ? NumberFormat.getIntegerInstance(Locale.US).format((int) trackedValue)
                : String.valueOf((int) trackedValue);
        valueIndicator.setText(text);
        // The cursor is moved to the end so further typing appends.
        valueIndicator.setSelection(valueIndicator.getText().length());
    }

    private void onValueTyped(String text) {
        float value = parse(text);
        // Out-of-range values change neither trackedValue nor the bar, and nothing here enables
        // the post icon.
        if (value != trackedValue && value >= getMinValue() && value <= getMaxValue()) {
            trackedValue = value;
            circularIndicator.animateToProgress(Math.round((value - getMinValue()) / getCircularIncrement()));
        }
    }

    private float parse(String text) {
        try {
            // Commas from grouping are removed first. Text that is not a number, such as ".",
            // counts as 0, like empty text.
            return text.isEmpty() ? 0 : Float.parseFloat(text.replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
