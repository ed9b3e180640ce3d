package com.vl.coaching.tracker;

import java.util.Date;

/**
 * A point of a graph: a value of any kind (a number, a blood-pressure pair...) and its date (null
 * when the server gave none). A numeric value is also its chart value.
 */
public class BaseChartEntry<T> implements ChartEntry {

    private final T value;
    private final Date entryDate;

    public BaseChartEntry(T value, Date entryDate) {
        this.value = value;
        this.entryDate = entryDate;
    }

    public T getValue() {
        return value;
    }

    @Override
    public float getEntryGenericValue() {
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    @Override
    public Date getEntryDate() {
        return entryDate;
    }
}
