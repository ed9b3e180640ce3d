package com.ellator.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * How often the chat asks for new messages: from minSeconds, growing by stepSeconds while nothing
 * arrives, up to maxSeconds.
 */
public class DialogRefreshIntervals {
    @Expose
    @SerializedName("MinSeconds")
    private int minSeconds;

    @Expose
    @SerializedName("MaxSeconds")
    private int maxSeconds;

    @Expose
    @SerializedName("StepSeconds")
    private int stepSeconds;

    public DialogRefreshIntervals(int minSeconds, int maxSeconds, int stepSeconds) {
        this.minSeconds = minSeconds;
        this.maxSeconds = maxSeconds;
        this.stepSeconds = stepSeconds;
    }

    public int getMinSeconds() {
        return minSeconds;
    }

    public int getMaxSeconds() {
        return maxSeconds;
    }

    public int getStepSeconds() {
        return stepSeconds;
    }
}
