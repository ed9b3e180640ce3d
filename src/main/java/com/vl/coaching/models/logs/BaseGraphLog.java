package com.vl.coaching.models.logs;

import android.os.Parcelable;

import com.vl.coaching.tracker.ChartEntry;

/**
 * A point of a tracker's graph data as the server sends it (one a day): each kind says its value
 * and date.
 */
public abstract class BaseGraphLog implements Parcelable, ChartEntry {
}
