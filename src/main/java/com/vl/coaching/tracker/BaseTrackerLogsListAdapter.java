/*
 * Binds a tracker's logs to RecyclerView rows, one row per list element in list order. setLogs
 * replaces the whole list and redraws every row. The injected LogFormatter turns each log into its
 * main text. The long-press listener receives the bound row's log.
 */
package com.vl.coaching.tracker;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vl.coaching.R;
import com.vl.coaching.models.logs.BaseLog;
import com.vl.coaching.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The rows of a tracker's log history: the log as its formatter writes it, its date, its notes and
 * the outside source it came from (e.g. Fitbit). A long press asks the listener to delete the log.
 */
public class BaseTrackerLogsListAdapter<T extends BaseLog> extends RecyclerView.Adapter<BaseTrackerLogsListAdapter.LogHolder> {

    /**
     * Supplies each row's main text, which may carry styling because it is a
     * SpannableStringBuilder.
     */
    public interface LogFormatter<T> {
        SpannableStringBuilder getFormattedLogText(T log);
    }

    public interface OnLogLongClickListener<T> {
        void onLogLongClick(T log);
    }

    private final LogFormatter<T> formatter;
    private final OnLogLongClickListener<T> longClickListener;
    /**
     * Starts empty, so getItemCount is 0 until setLogs is called.
     */
    private List<T> logs = new ArrayList<>();

    public BaseTrackerLogsListAdapter(LogFormatter<T> formatter, OnLogLongClickListener<T> longClickListener) {
        this.formatter = formatter;
        this.longClickListener = longClickListener;
    }

    /**
     * A null list becomes an empty one. Any other list is kept as given and drives the rows until
     * the next call.
     */
    public void setLogs(List<T> logs) {
        this.logs = logs == null ? new ArrayList<>() : logs;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LogHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LogHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_tracker_log, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LogHolder holder, int position) {
        T log = logs.get(position);
        holder.value.setText(formatter.getFormattedLogText(log));
        // getDateObject is only called when getDate() is non-null. Otherwise the date field is
        // blank.
        Date date = log.getDate() == null ? null : log.getDateObject();
        holder.date.setText(date == null ? "" : DateUtils.getFormatter(DateUtils.MMM_DD_YYYY_HH_MM_A).format(date));
        holder.notes.setText(log.getNotes());
        // Visibility is set on every bind because holders are recycled. Without it, a row with no
        // notes would keep the previous row's visible notes view.
        holder.notes.setVisibility(TextUtils.isEmpty(log.getNotes()) ? View.GONE : View.VISIBLE);
        String source = log.getLogExternalSourceNameForUser();
        // The source label is only formatted when a source name exists. Otherwise it is blanked
        // and hidden, like the notes.
        holder.source.setText(TextUtils.isEmpty(source) ? "" : holder.source.getContext().getString(R.string.label_log_source, source));
        holder.source.setVisibility(TextUtils.isEmpty(source) ? View.GONE : View.VISIBLE);
        // The listener is replaced on each bind so it captures this row's log. Returning true
        // consumes the long press.
        holder.itemView.setOnLongClickListener(v -> {
            longClickListener.onLogLongClick(log);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    static class LogHolder extends RecyclerView.ViewHolder {
        final TextView value;
        final TextView date;
        final TextView notes;
        final TextView source;

        LogHolder(View itemView) {
            super(itemView);
            value = itemView.findViewById(R.id.log_value);
            date = itemView.findViewById(R.id.log_date);
            notes = itemView.findViewById(R.id.log_notes);
            source = itemView.findViewById(R.id.log_source);
        }
    }
}
