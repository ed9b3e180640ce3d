package com.vl.coaching.models.Graph;

import com.google.gson.annotations.SerializedName;

/**
 * A blood-pressure point of a progress graph: {"systolic": 120, "diastolic": 80}.
 */
public class BPLogValue {

    @SerializedName("systolic")
    private double systolic;

    @SerializedName("diastolic")
    private double diastolic;

    public double getSystolic() {
        return systolic;
    }

    public double getDiastolic() {
        return diastolic;
    }
}
