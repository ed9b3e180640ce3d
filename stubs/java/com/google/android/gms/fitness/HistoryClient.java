// Stand-in for Google Fit (com.google.android.gms:play-services-fitness is not served by the registry): only the
// members that the app calls. Fitness history kept on this machine: data points are stored in memory for the
// life of the process (insertData, as an app or a device writing to the store would) and read requests are
// answered from them, bucketed as asked; an aggregate sums each field of the matching points in a bucket, and the
// activity summary counts the activity segments and their duration.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryClient {
    /**
     * Every client shares this one list, whatever account it was made for, whereas Google Fit
     * keeps each account's history apart.
     */
    private static final List<DataPoint> STORE = new ArrayList<>();

    HistoryClient() {
    }

    /**
     * The task is already complete when returned; the real client's task completes later, once the
     * Fit service has answered.
     */
    public Task<Void> insertData(DataSet dataSet) {
        synchronized (STORE) {
            STORE.addAll(dataSet.getDataPoints());
        }
        return Tasks.forResult(null);
    }

    /**
     * The request is answered at once from the in-memory points, with no call to the Fit service,
     * so the returned task never fails.
     */
    public Task<DataReadResponse> readData(DataReadRequest request) {
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        List<DataSet> dataSets = new ArrayList<>();
        for (DataType type : request.getDataTypes()) {
            dataSets.add(dataSet(type, points(type, start, end)));
        }
        List<Bucket> buckets = new ArrayList<>();
        long bucketMillis = request.getBucketDuration(TimeUnit.MILLISECONDS);
        if (request.getBucketType() == DataReadRequest.BUCKET_BY_TIME) {
            for (long from = start; from < end; from += bucketMillis) {
                buckets.add(bucket(request, from, Math.min(from + bucketMillis, end), Bucket.ACTIVITY_UNKNOWN));
            }
        } else if (request.getBucketType() == DataReadRequest.BUCKET_BY_ACTIVITY_SEGMENT) {
            for (DataPoint segment : points(DataType.TYPE_ACTIVITY_SEGMENT, start, end)) {
                long from = segment.getStartTime(TimeUnit.MILLISECONDS), to = segment.getEndTime(TimeUnit.MILLISECONDS);
                if (to - from < bucketMillis) continue;
                buckets.add(bucket(request, from, to, segment.getValue(Field.FIELD_ACTIVITY).asInt()));
            }
        }
        return Tasks.forResult(new DataReadResponse(buckets, dataSets));
    }

    /** The stored points of the type that start in [from, to), oldest first. */
    private static List<DataPoint> points(DataType type, long from, long to) {
        List<DataPoint> result = new ArrayList<>();
        synchronized (STORE) {
            for (DataPoint point : STORE) {
                long at = point.getStartTime(TimeUnit.MILLISECONDS);
                if (point.getDataType() == type && at >= from && at < to) result.add(point);
            }
        }
        result.sort(Comparator.comparingLong(p -> p.getStartTime(TimeUnit.MILLISECONDS)));
        return result;
    }

    private static DataSource derived(DataType type) {
        return new DataSource.Builder().setDataType(type).setType(DataSource.TYPE_DERIVED)
                .setAppPackageName("com.google.android.gms").build();
    }

    private static DataSet dataSet(DataType type, List<DataPoint> points) {
        DataSet.Builder builder = DataSet.builder(derived(type));
        for (DataPoint point : points) builder.add(point);
        return builder.build();
    }

    private static Bucket bucket(DataReadRequest request, long from, long to, int activity) {
        List<DataSet> sets = new ArrayList<>();
        for (int i = 0; i < request.getAggregatedDataTypes().size(); i++) {
            DataType output = request.getAggregatedOutputTypes().get(i);
            List<DataPoint> inputs = points(request.getAggregatedDataTypes().get(i), from, to);
            DataSet.Builder set = DataSet.builder(derived(output));
            if (!inputs.isEmpty()) {
                DataPoint.Builder sum = DataPoint.builder(derived(output)).setTimeInterval(from, to, TimeUnit.MILLISECONDS);
                if (output == DataType.AGGREGATE_ACTIVITY_SUMMARY) {
                    long duration = 0;
                    for (DataPoint p : inputs) duration += p.getEndTime(TimeUnit.MILLISECONDS) - p.getStartTime(TimeUnit.MILLISECONDS);
                    sum.setField(Field.FIELD_ACTIVITY, activity).setField(Field.FIELD_DURATION, (int) duration)
                            .setField(Field.FIELD_NUM_SEGMENTS, inputs.size());
                } else {
                    for (Field field : output.getFields()) {
                        float total = 0f;
                        for (DataPoint p : inputs) {
                            total += field.getFormat() == Field.FORMAT_INT32 ? p.getValue(field).asInt() : p.getValue(field).asFloat();
                        }
                        if (field.getFormat() == Field.FORMAT_INT32) sum.setField(field, (int) total);
                        else sum.setField(field, total);
                    }
                }
                set.add(sum.build());
            }
            sets.add(set.build());
        }
        return new Bucket(from, to, activity, sets);
    }
}
