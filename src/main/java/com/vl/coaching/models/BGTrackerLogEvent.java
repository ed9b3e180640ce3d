package com.vl.coaching.models;

/**
 * The blood-glucose graph's data filter: all readings, or those logged before or after a meal (the
 * meal flags of a reading's Event, as the add screen sets them).
 */
public enum BGTrackerLogEvent {
    AllData(0),
    BeforeMeal(16),
    AfterMeal(8);

    private final int event;

    BGTrackerLogEvent(int event) {
        this.event = event;
    }

    /** The Event flag that the readings must carry (0: any reading). */
    public int getEvent() {
        return event;
    }
}
