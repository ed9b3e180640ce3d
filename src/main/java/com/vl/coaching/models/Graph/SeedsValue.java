package com.vl.coaching.models.Graph;

/**
 * A day's point of the seeds graph (SeedsGraphModel); a day without one gets an empty value.
 */
public class SeedsValue {

    public SeedsValue() {
    }
}
