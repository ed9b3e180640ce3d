// Stand-in for Google Fit (com.google.android.gms:play-services-fitness is not served by the registry): only the
// members that the app calls. One reading of a data source over a time interval, with a value per field.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataSource dataSource;
    private final long startMillis;
    private final long endMillis;
    private final Map<Field, Value> values;

    private DataPoint(Builder builder) {
        dataSource = builder.dataSource;
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
        values = builder.values;
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder(dataSource);
    }

    public DataType getDataType() {
        return dataSource.getDataType();
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    /** The field's value; a field that was never set reads as 0. */
    public Value getValue(Field field) {
        Value value = values.get(field);
        return value != null ? value : new Value(field.getFormat(), 0f);
    }

    public static final class Builder {
        private final DataSource dataSource;
        private long startMillis;
        private long endMillis;
        private final Map<Field, Value> values = new HashMap<>();

        private Builder(DataSource dataSource) {
            this.dataSource = dataSource;
        }

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        public Builder setField(Field field, int value) {
            values.put(field, new Value(Field.FORMAT_INT32, value));
            return this;
        }

        public Builder setField(Field field, float value) {
            values.put(field, new Value(Field.FORMAT_FLOAT, value));
            return this;
        }

        public DataPoint build() {
            return new DataPoint(this);
        }
    }
}
