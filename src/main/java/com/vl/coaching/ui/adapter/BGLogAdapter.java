/*
 * Binds blood-glucose log entries to rows with the value, the formatted date, event labels taken
 * from the entry's bit flags, and optional notes. setLogs swaps in a new list and redraws every
 * row.
 */
package com.vl.coaching.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vl.coaching.R;
import com.vl.coaching.models.logs.BGLog;
import com.vl.coaching.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The blood-glucose readings: the value, its date, when it was taken (the event flags: before or
 * after a meal or medication) and the notes.
 */
public class BGLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Bit masks paired by index with EVENT_NAMES; a row lists the name of every mask set in the
     * entry's event field.
     */
    private static final int[] EVENTS = {32, 4, 16, 8};
    private static final int[] EVENT_NAMES = {R.string.bg_before_medication, R.string.bg_after_medication,
            R.string.bg_before_meal, R.string.bg_after_meal};

    private List<BGLog> logs = new ArrayList<>();

    public void setLogs(List<BGLog> logs) {
        // The given list is kept, not copied, and every later bind reads from it.
        this.logs = logs;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_tracker_log, parent, false);
        // An empty anonymous subclass because RecyclerView.ViewHolder is abstract; rows look up
        // their views at bind time.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        Context context = view.getContext();
        BGLog log = logs.get(position);
        ((TextView) view.findViewById(R.id.log_value)).setText(context.getString(R.string.bg_value, log.BGValue));
        // A missing date leaves the date text empty instead of being formatted.
        Date date = log.getDate() == null ? null : log.getDateObject();
        ((TextView) view.findViewById(R.id.log_date)).setText(date == null ? ""
                : DateUtils.getFormatter(DateUtils.MMM_DD_YYYY_HH_MM_A).format(date));
        List<String> events = new ArrayList<>();
        // Labels follow EVENTS order, not bit order: an event of 20 sets 16 and 4, which gives the
        // second name and then the third, joined with a comma.
        for (int i = 0; i < EVENTS.length; i++) {
            if ((log.event & EVENTS[i]) != 0) events.add(context.getString(EVENT_NAMES[i]));
        }
        TextView source = view.findViewById(R.id.log_source);
        source.setText(TextUtils.join(", ", events));
        // With no flag set, the label line is hidden entirely.
        source.setVisibility(events.isEmpty() ? View.GONE : View.VISIBLE);
        TextView notes = view.findViewById(R.id.log_notes);
        notes.setText(log.getNotes());
        notes.setVisibility(TextUtils.isEmpty(log.getNotes()) ? View.GONE : View.VISIBLE);
    }
}
