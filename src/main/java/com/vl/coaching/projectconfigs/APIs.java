package com.vl.coaching.projectconfigs;

/**
 * Paths of the coaching API (below Constants.getBaseUrl()) that callers fill in with String.format.
 */
public final class APIs {

    private APIs() {
    }

    /** The day's plan: the group plan id, the user's plan phase id and the day (yyyy-MM-dd). */
    public static String getHomePage() {
        return "PatientPlan?planId=%s&phaseId=%s&date=%s";
    }

    /** The streaming URL of a video task's video, by the task's Link. */
    public static String getGetVideo() {
        return "Task/Video?link=%s";
    }
}
