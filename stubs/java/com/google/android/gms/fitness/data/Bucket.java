// Stand-in for Google Fit (com.google.android.gms:play-services-fitness is not served by the registry): only the
// members that the app calls. One time slice of an aggregated read (a fixed length of time, or one activity
// segment) with a data set per aggregate that the request asked for.
package com.google.android.gms.fitness.data;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Bucket {
    /** The activity of a bucket that no activity segment defines. */
    public static final int ACTIVITY_UNKNOWN = 4;

    private final long startMillis;
    private final long endMillis;
    private final int activity;
    private final List<DataSet> dataSets;

    /** Made by the stand-in's HistoryClient. */
    public Bucket(long startMillis, long endMillis, int activity, List<DataSet> dataSets) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.activity = activity;
        this.dataSets = dataSets;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }

    /** The activity type id of the bucket (the app calls it by this name). */
    public int zzd() {
        return activity;
    }

    /** The activity type id as text (the app only logs it). */
    public String getActivity() {
        return Integer.toString(activity);
    }
}
