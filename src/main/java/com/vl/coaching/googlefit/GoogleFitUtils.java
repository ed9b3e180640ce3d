/*
 * Reads a fixed time window of fitness history through the Fitness history client and turns the
 * responses into GoogleFitItem models. setStartEndTime must run first, because the three query
 * methods read the shared startTime and endTime fields, which stay 0 until it is called. Step and
 * weight responses go through parseResult, which picks data sets and hands them to
 * getGoogleFitItems. Activity-segment responses go through parseActivityResultBuckets, which sorts
 * buckets into sleep and exercise lists supplied by the caller. Every date string comes from one
 * formatter obtained from DateUtils.
 */
package com.vl.coaching.googlefit;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.vl.coaching.models.googlefit.GoogleFitExerciseItem;
import com.vl.coaching.models.googlefit.GoogleFitItem;
import com.vl.coaching.models.googlefit.GoogleFitSleepItem;
import com.vl.coaching.models.googlefit.GoogleFitStepsItem;
import com.vl.coaching.models.googlefit.GoogleFitWeightItem;
import com.vl.coaching.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class GoogleFitUtils {

    private String TAG="GoogleFitStatus";
    /**
     * Query window bounds in epoch milliseconds; both stay 0 until setStartEndTime sets them.
     */
    private long endTime = 0;
    private long startTime = 0;
    /**
     * One formatter instance is shared by every parse and log call, and SimpleDateFormat keeps
     * internal state, so calls on this object should not overlap across threads.
     */
    private final SimpleDateFormat sdf = DateUtils.getFullDateFormatter();
    final long week = DateUtils.MILLIS_IN_WEEK;
    final long day = DateUtils.MILLIS_IN_DAY;


    /**
     * Aggregated responses carry buckets, and only the first data set of each bucket is parsed.
     * Raw reads such as queryWeightData return no buckets and fall to the else branch, where only
     * the first response data set is used. A response with neither buckets nor data sets gives an
     * empty list.
     */
    public List<GoogleFitItem> parseResult(DataReadResponse dataReadResponse) {
        List<GoogleFitItem> list = new ArrayList<>();
        //Used for aggregated data
        if (dataReadResponse.getBuckets().size() > 0) {
            for (Bucket bucket : dataReadResponse.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                if(dataSets.size()>0)
                    list.addAll(getGoogleFitItems(dataSets.get(0)));
            }
        }
        //for non-aggregated data
        else if (dataReadResponse.getDataSets().size() > 0) {
            List<DataSet> dataSets = dataReadResponse.getDataSets();
            if(dataSets.size()>0) {
                list.addAll(getGoogleFitItems(dataSets.get(0)));
            }
        }
        return list;
    }

    /**
     * Each data point yields one item per field named steps or weight, dated by the point's start
     * time; any other field is only logged. For a daily step bucket from queryStepData with a
     * single steps field, that gives one GoogleFitStepsItem per day.
     */
    public List<GoogleFitItem> getGoogleFitItems(DataSet dataSet) {
        List<GoogleFitItem> googleFitItemList = new ArrayList<>();
        for (DataPoint dp : dataSet.getDataPoints()) {
            for (Field field : dp.getDataType().getFields()) {
                if(field.getName().equals("steps")){
                    GoogleFitStepsItem googleFitItem = new GoogleFitStepsItem();
                    googleFitItem.setSteps(dp.getValue(field).asInt());
                    googleFitItem.setDate(sdf.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
                    googleFitItemList.add(googleFitItem);
                }
                if(field.getName().equals("weight")){
                    GoogleFitWeightItem googleFitItem = new GoogleFitWeightItem();
                    googleFitItem.setWeight(dp.getValue(field).asFloat());
                    googleFitItem.setDate(sdf.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
                    googleFitItemList.add(googleFitItem);
                }
                Timber.tag(TAG).i(field.getName() + ": " + dp.getValue(field) + ", date: " + sdf.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
            }
        }
        return googleFitItemList;
    }

    /**
     * Asks for one bucket per day across the window. With the 8-day window from setStartEndTime
     * this gives up to eight buckets, and parseResult turns each into steps items.
     */
    public Task<DataReadResponse> queryStepData(FragmentActivity activity,
                                                GoogleSignInAccount  gsa) {
        return Fitness.getHistoryClient(activity,gsa)
                .readData(new DataReadRequest.Builder()
                                .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                                .bucketByTime(1, TimeUnit.DAYS)
                                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                                .build()
                );
    }

    public Task<DataReadResponse> queryExerciseData(FragmentActivity activity,
                                                    GoogleSignInAccount  gsa) {
        // Activity segments are read from the derived estimated stream of the Google Play services
        // package. Buckets are cut by activity segment, so each bucket is one activity, and
        // segments shorter than 5 minutes get no bucket. The calories and steps aggregates are
        // carried in each bucket, and parseActivityResultBuckets reads only calories from them.
        DataSource asActivitySegmentSource = new DataSource.Builder()
                .setDataType(DataType.TYPE_ACTIVITY_SEGMENT)
                .setType(DataSource.TYPE_DERIVED)
                .setStreamName("estimated_activity_segment")
                .setAppPackageName("com.google.android.gms")
                .build();
        return Fitness.getHistoryClient(activity,gsa)
                .readData(new DataReadRequest.Builder()
                                .aggregate(asActivitySegmentSource, DataType.AGGREGATE_ACTIVITY_SUMMARY)
                                .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
                                .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                                .bucketByActivitySegment(5, TimeUnit.MINUTES)
                                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                                .build()
                );
    }

    public Task<DataReadResponse> queryWeightData(FragmentActivity activity,
                                                  GoogleSignInAccount  gsa) {
        // A raw read with no aggregate or bucketing, so the response has data sets but no buckets
        // and parseResult takes its non-aggregated branch.
        return Fitness.getHistoryClient(activity,gsa)
                .readData(new DataReadRequest.Builder()
                        .read(DataType.TYPE_WEIGHT)
                        .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                        .build());

    }

    /**
     * Sets the window from one week before now to one day after now: for now = T the range is T −
     * 7 days to T + 1 day, 8 days in all. Must be called before any query method.
     */
    public void setStartEndTime(){
        long datetime = System.currentTimeMillis();
        startTime = datetime - week;
        endTime = datetime + day;
        Timber.tag(TAG).i( "startTime(ms): " + sdf.format(startTime));
        Timber.tag(TAG).i( "endTime(ms): " + sdf.format(endTime));
    }

    /**
     * Appends to the two caller-supplied lists without clearing them. Buckets whose activity id is
     * neither sleep nor exercise are skipped.
     */
    public void parseActivityResultBuckets(DataReadResponse dataReadResponse,
                                           List<GoogleFitItem> sleepEntryList,
                                           List<GoogleFitItem>  exerciseEntryList){

        if (dataReadResponse.getBuckets().size() > 0) {
            GoogleFitSleepItem googleFitSleepItem = null;
            // end time of the previous sleep segment, used to merge adjacent segments
            long segmentStartTime = 0;
            for (Bucket bucket : dataReadResponse.getBuckets()) {
                // Each time is truncated to whole minutes before subtracting, so a bucket from
                // 10:00:50 to 10:45:10 gives 45.
                long duration = bucket.getEndTime(TimeUnit.MINUTES) - bucket.getStartTime(TimeUnit.MINUTES);
                // The int returned by zzd() is the id passed to the GoogleFitInfo checks and name
                // lookup below.
                int activityId = bucket.zzd();
                if(GoogleFitInfo.isSleep(activityId)){
                    // A new sleep item starts unless this bucket begins exactly where the previous
                    // sleep bucket ended. For example, buckets 23:00–01:00 and 01:00–06:00 merge
                    // into one item from 23:00 to 06:00. A gap or an exercise bucket in between
                    // leaves the start unequal, so a new item starts.
                    if(googleFitSleepItem==null || segmentStartTime!=bucket.getStartTime(TimeUnit.MILLISECONDS)){
                        googleFitSleepItem = new GoogleFitSleepItem();
                        googleFitSleepItem.setDate(sdf.format(bucket.getStartTime(TimeUnit.MILLISECONDS)));
                        googleFitSleepItem.setEndDate(sdf.format(bucket.getEndTime(TimeUnit.MILLISECONDS)));
                        sleepEntryList.add(googleFitSleepItem);
                    }
                    else
                    {
                        // The item is already in sleepEntryList, so only its end date is extended.
                        googleFitSleepItem.setEndDate(sdf.format(bucket.getEndTime(TimeUnit.MILLISECONDS)));
                    }
                    segmentStartTime = bucket.getEndTime(TimeUnit.MILLISECONDS);
                    Timber.tag(TAG).i("activity: " + bucket.getActivity() + ", start: "
                            +  sdf.format(bucket.getStartTime(TimeUnit.MILLISECONDS))
                            + ", end: " +  sdf.format(bucket.getEndTime(TimeUnit.MILLISECONDS)) );
                    continue;
                }
                else if(GoogleFitInfo.isExercise(activityId)){
                    GoogleFitExerciseItem googleFitExerciseItem = new GoogleFitExerciseItem();
                    googleFitExerciseItem.setDate(sdf.format(bucket.getStartTime(TimeUnit.MILLISECONDS)));
                    googleFitExerciseItem.setDuration(duration);
                    googleFitExerciseItem.setActivityName(GoogleFitInfo.getActivityNameById(activityId));
                    for (DataSet dataSet : bucket.getDataSets()) {
                        for (DataPoint dp : dataSet.getDataPoints()) {
                            // Only the first field of each data point is checked; if several
                            // calories points appear, the last one read sets the value.
                            Field field = dp.getDataType().getFields().get(0);
                            if (field.getName().equals("calories")) {
                                googleFitExerciseItem.setCalories(dp.getValue(field).asFloat());
                            }
                        }
                    }
                    exerciseEntryList.add(googleFitExerciseItem);
                    Timber.tag(TAG).i("activity: " + bucket.getActivity() + ", start: "
                            +  sdf.format(bucket.getStartTime(TimeUnit.MILLISECONDS))
                            + ", duration: " + duration + ", calories: " + googleFitExerciseItem.getCalories() );
                }


            }
        }
    }

}
