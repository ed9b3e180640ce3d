package com.vl.coaching.tracker;

import android.content.Context;
import android.widget.BaseAdapter;

import com.vl.coaching.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The rows of a tracker's history list (the adapter of a LinearListView): the screen's context, and
 * the formats that turn a log's date as the server sends it (originalFormat) into the row's date
 * (targetFormat).
 */
public abstract class LogsListAdapter extends BaseAdapter {

    protected final Context context;
    protected final SimpleDateFormat originalFormat = new SimpleDateFormat(DateUtils.YYYY_MM_DD_T_HH_MM_SS, Locale.ENGLISH);
    protected final SimpleDateFormat targetFormat = new SimpleDateFormat(DateUtils.MMM_DD_YYYY_HH_MM_A, Locale.getDefault());

    protected LogsListAdapter(Context context) {
        this.context = context;
    }
}
