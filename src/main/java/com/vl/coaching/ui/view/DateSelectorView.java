package com.vl.coaching.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vl.coaching.R;
import com.vl.coaching.ui.uimodel.DateSelectorUiModel;
import com.vl.coaching.util.DateUtils;

import org.threeten.bp.format.DateTimeFormatter;

/**
 * A graph's dates: the range shown, with the previous range on the left arrow and the next one on
 * the right arrow (only back in the past: the current range is the last).
 */
public class DateSelectorView extends LinearLayout {

    private final TextView previous;
    private final TextView range;
    private final TextView next;
    private DateSelectorUiModel uiModel;

    public DateSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        previous = arrow(R.id.date_previous, "<", R.string.previous_dates);
        range = new TextView(context);
        range.setId(R.id.date_range);
        range.setGravity(Gravity.CENTER);
        addView(range, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        next = arrow(R.id.date_next, ">", R.string.next_dates);
        previous.setOnClickListener(v -> move(-1));
        next.setOnClickListener(v -> move(1));
    }

    private TextView arrow(int id, String text, int description) {
        TextView arrow = new TextView(getContext());
        arrow.setId(id);
        arrow.setText(text);
        arrow.setContentDescription(getContext().getString(description));
        arrow.setPadding(24, 8, 24, 8);
        addView(arrow);
        return arrow;
    }

    public void initialize(DateSelectorUiModel uiModel) {
        this.uiModel = uiModel;
        showRange();
    }

    /** The period changed: the same day's range of the new period is shown. */
    public void onPeriodModeChanged(String period) {
        uiModel.setPeriod(period);
        showRange();
    }

    private void move(int direction) {
        uiModel.move(direction);
        showRange();
    }

    private void showRange() {
        range.setText(uiModel.getStartDate().equals(uiModel.getRangeMaxDate())
                ? DateTimeFormatter.ofPattern("d MMM yyyy").format(uiModel.getStartDate())
                : DateUtils.getRangeDate(uiModel.getStartDate(), uiModel.getRangeMaxDate()));
        next.setEnabled(uiModel.isPastSelection());
        next.setAlpha(uiModel.isPastSelection() ? 1f : 0.3f);
    }
}
