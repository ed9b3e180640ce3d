package com.vl.coaching.tracker;

import java.util.Date;

/**
 * A point of a tracker's chart: its value and the day it belongs to.
 */
public interface ChartEntry {

    float getEntryGenericValue();

    Date getEntryDate();
}
