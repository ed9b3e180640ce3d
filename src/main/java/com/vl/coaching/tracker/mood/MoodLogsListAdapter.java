/*
 * ListView adapter over a log list it keeps by reference rather than copying. Each row shows the
 * icon and title that Mood gives for the log's mood type, the date formatted with the inherited
 * targetFormat, and the notes. A long press hands the row's log to the listener; the adapter does
 * not remove the log itself.
 */
package com.vl.coaching.tracker.mood;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellator.core.models.Mood;
import com.vl.coaching.R;
import com.vl.coaching.models.logs.MoodLog;
import com.vl.coaching.tracker.LogsListAdapter;

import java.util.Date;
import java.util.List;

/**
 * The rows of the mood history: the mood's icon and name, the log's date and notes. A long press
 * asks the listener to delete the log.
 */
public class MoodLogsListAdapter extends LogsListAdapter {

    public interface OnDeleteMoodLogListener {
        void onDeleteMoodLog(MoodLog log);
    }

    private final List<MoodLog> logs;
    private final OnDeleteMoodLogListener listener;

    public MoodLogsListAdapter(Context context, List<MoodLog> logs, OnDeleteMoodLogListener listener) {
        super(context);
        this.logs = logs;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return logs.size();
    }

    @Override
    public MoodLog getItem(int position) {
        return logs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are the logs' own IDs, not list positions.
        return logs.get(position).getLogID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused when given. For that reason every value, visibility and listener
        // below is set on every call; otherwise a recycled row could keep an older log's notes
        // visibility or delete the wrong log.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_item_mood_log, parent, false);
        MoodLog log = getItem(position);
        ((ImageView) row.findViewById(R.id.mood_image)).setImageResource(Mood.getIconResId(log.getMoodType()));
        ((TextView) row.findViewById(R.id.log_value)).setText(Mood.getTitleResId(log.getMoodType()));
        // A null date string gives empty date text without calling getDateObject.
        Date date = log.getDate() == null ? null : log.getDateObject();
        ((TextView) row.findViewById(R.id.log_date)).setText(date == null ? "" : targetFormat.format(date));
        TextView notes = row.findViewById(R.id.log_notes);
        notes.setText(log.getNotes());
        // TextUtils.isEmpty covers both null and empty notes, and either one hides the notes view.
        notes.setVisibility(TextUtils.isEmpty(log.getNotes()) ? View.GONE : View.VISIBLE);
        row.setOnLongClickListener(v -> {
            listener.onDeleteMoodLog(log);
            return true;
        });
        return row;
    }
}
