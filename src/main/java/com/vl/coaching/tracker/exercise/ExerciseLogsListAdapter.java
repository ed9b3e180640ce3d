/*
 * Binds each ExerciseLog in the supplied list to a list_item_exercise_log row. Each row shows a
 * formatted date, grouped calories, the activity name and duration as styled HTML, an external
 * source label and icon, and optional notes. The list is held by reference, and getCount reads its
 * current size; getItem and getItemId return no data, so rows are reached only through the
 * position passed to getView. A long press on a row hands the log stored in the row's tag to the
 * OnDeleteExerciseLogListener.
 */
package com.vl.coaching.tracker.exercise;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vl.coaching.R;
import com.vl.coaching.models.logs.ExerciseLog;
import com.vl.coaching.tracker.LogsListAdapter;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.List;

/**
 * This Class is used to display the Exercise Log Details
 */
public class ExerciseLogsListAdapter extends LogsListAdapter {

    /**
     * List containing Exercise Log details.
     */
    private List<ExerciseLog> exerciseLogsList = null;
    /**
     * May be null, in which case long presses do nothing.
     */
    private OnDeleteExerciseLogListener listener;

    ExerciseLogsListAdapter(Context context, List<ExerciseLog> exerciseLogList, OnDeleteExerciseLogListener listener) {
        super(context);
        this.exerciseLogsList = exerciseLogList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return exerciseLogsList.size();
    }

    @Override
    public Object getItem(int position) {
        // NA
        return null;
    }

    @Override
    public long getItemId(int position) {
        // NA
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A row passed back for reuse keeps its old contents, so every view below is set on each
        // call, visibility included, to keep a previous log's data from showing.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_exercise_log, null);
        }

        ExerciseLog exerciseLog = exerciseLogsList.get(position);

        // originalFormat and targetFormat come from LogsListAdapter; if the date does not parse
        // with originalFormat, the raw date string is shown instead.
        try {
            ((TextView) view.findViewById(R.id.date_txt)).setText(targetFormat.format(originalFormat.parse(exerciseLog.getDate())));
        } catch (ParseException e) {
            ((TextView) view.findViewById(R.id.date_txt)).setText(exerciseLogsList.get(position).getDate());
            e.printStackTrace();
        }
        final LinearLayout fitbitLayout = (LinearLayout) view.findViewById(R.id.from_fitbit_ll);
        final TextView tvFitbit = (TextView) view.findViewById(R.id.fitbit_txt);
        final ImageView fitbitImage = (ImageView) view.findViewById(R.id.fitbit_image);
        TextView forTxt = view.findViewById(R.id.for_txt);

        TextView notesTextView = (TextView) view.findViewById(R.id.notes_txt);

        String calr = String.valueOf(exerciseLog.getCalories());
        // The grouping pattern turns 1234567 into 1,234,567, using the default locale's separator.
        calr = new DecimalFormat("#,###,###").format(Integer.parseInt(calr));

        ((TextView) view.findViewById(R.id.cal_val)).setText(calr);

        String exerciseName = "<font color='#054f7d'>" + exerciseLog.getActivity() + "</font>";
        String exerciseDuration="<font color='#054f7d'>" + exerciseLog.getDuration() + "</font>";
        // Produces, for example, a bold colored activity name, the for_ string, a bold colored 30,
        // then the minutes string.
        forTxt.setText(Html.fromHtml("<b>"+exerciseName + "</b> "+context.getString(R.string.for_)+" <b>"+exerciseDuration+"</b> "+context.getString(R.string.minutes)));

        // -----------fitbit data------
        if (exerciseLog.getSourceName().equalsIgnoreCase("")) {
            // An empty source name hides the source row; any other name shows the user-facing name
            // from getLogExternalSourceNameForUser.
            fitbitLayout.setVisibility(View.GONE);
        } else {
            fitbitLayout.setVisibility(View.VISIBLE);
            tvFitbit.setText("from " + exerciseLog.getLogExternalSourceNameForUser());

        }
        // The icon is chosen separately from the label by case-insensitive match: the Google Fit
        // name and fitbit get their own drawables, and every other source, the empty one included,
        // hides the icon.
        if (exerciseLog.getSourceName().equalsIgnoreCase("WLAPP.GoogleFit")) {
            fitbitImage.setImageResource(R.drawable.ic_google_fit);
            fitbitImage.setVisibility(View.VISIBLE);
        } else if (exerciseLog.getSourceName().equalsIgnoreCase("fitbit")) {
            fitbitImage.setImageResource(R.drawable.fitbit_img_traclers);
            fitbitImage.setVisibility(View.VISIBLE);
        } else {
            fitbitImage.setVisibility(View.GONE);
        }
        //------ fitbit data

        //   notes code

        String notesTxt = exerciseLog.getNotes() == null ? null : exerciseLog.getNotes().trim();

        // Notes that are null or only whitespace hide the text view; otherwise the untrimmed notes
        // are shown.
        if(notesTxt ==null || notesTxt.equals("")) {

            notesTextView.setVisibility(View.GONE);

        } else {
            notesTextView.setVisibility(View.VISIBLE);
            notesTextView.setText(exerciseLog.getNotes());
        }

        //  notes code
        view.setTag(exerciseLog);
        // The tag is reset on each bind, so a reused row hands the listener its current log.
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onDeleteExerciseLog((ExerciseLog) view.getTag());
                }
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });
        return view;
    }

    interface OnDeleteExerciseLogListener {
        void onDeleteExerciseLog(ExerciseLog exerciseLog);
    }

}
