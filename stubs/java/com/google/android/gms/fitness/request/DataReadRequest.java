// Stand-in for Google Fit (com.google.android.gms:play-services-fitness is not served by the registry): only the
// members that the app calls. What to read over a time range: raw data types, and aggregates (an input type
// summed into an output type) bucketed by fixed lengths of time or by activity segments.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {
    public static final int BUCKET_NONE = 0;
    public static final int BUCKET_BY_TIME = 1;
    public static final int BUCKET_BY_ACTIVITY_SEGMENT = 2;

    private final Builder builder;

    private DataReadRequest(Builder builder) {
        this.builder = builder;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(builder.startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(builder.endMillis, TimeUnit.MILLISECONDS);
    }

    /** Types read raw, one data set each. */
    public List<DataType> getDataTypes() {
        return Collections.unmodifiableList(builder.dataTypes);
    }

    /** Input types of the aggregates, in the order asked. */
    public List<DataType> getAggregatedDataTypes() {
        return Collections.unmodifiableList(builder.aggregatedInputs);
    }

    /** Output types of the aggregates, matching getAggregatedDataTypes(). */
    public List<DataType> getAggregatedOutputTypes() {
        return Collections.unmodifiableList(builder.aggregatedOutputs);
    }

    public int getBucketType() {
        return builder.bucketType;
    }

    /** Bucket length (by time) or shortest activity segment kept (by activity segment). */
    public long getBucketDuration(TimeUnit unit) {
        return unit.convert(builder.bucketMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {
        private final List<DataType> dataTypes = new ArrayList<>();
        private final List<DataType> aggregatedInputs = new ArrayList<>();
        private final List<DataType> aggregatedOutputs = new ArrayList<>();
        private int bucketType = BUCKET_NONE;
        private long bucketMillis;
        private long startMillis;
        private long endMillis;

        public Builder read(DataType dataType) {
            dataTypes.add(dataType);
            return this;
        }

        public Builder aggregate(DataType input, DataType output) {
            aggregatedInputs.add(input);
            aggregatedOutputs.add(output);
            return this;
        }

        /** Reads the source's data type (data of every source of that type is kept here as one). */
        public Builder aggregate(DataSource input, DataType output) {
            return aggregate(input.getDataType(), output);
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            bucketType = BUCKET_BY_TIME;
            bucketMillis = unit.toMillis(duration);
            return this;
        }

        public Builder bucketByActivitySegment(int minDuration, TimeUnit unit) {
            bucketType = BUCKET_BY_ACTIVITY_SEGMENT;
            bucketMillis = unit.toMillis(minDuration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
