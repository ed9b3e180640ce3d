/*
 * Wraps a list of BPLog entries built from an array, and moves it through a Parcel after the base
 * status fields.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.vl.coaching.models.logs.BPLog;

import java.util.ArrayList;
import java.util.Arrays;

public class BPLogResponse extends BaseResponse implements Parcelable {

    public static final Parcelable.Creator<BPLogResponse> CREATOR = new Parcelable.Creator<BPLogResponse>() {
        @Override
        public BPLogResponse createFromParcel(Parcel source) {
            return new BPLogResponse(source);
        }

        @Override
        public BPLogResponse[] newArray(int size) {
            return new BPLogResponse[size];
        }
    };

    /**
     * This is a public mutable list, so callers may add to or remove from it directly.
     */
    public ArrayList<BPLog> itemsList;

    /**
     * The array's elements are copied into a new ArrayList, so the list can grow or shrink without
     * touching the array. Arrays.asList throws a NullPointerException if the array is null.
     */
    public BPLogResponse(BPLog[] bpLogsArray) {
        this.itemsList = new ArrayList<BPLog>(Arrays.asList(bpLogsArray));
    }
    
    private BPLogResponse(Parcel in) {
        super(in);
        // Each element is rebuilt with BPLog.CREATOR, which matches the writeTypedList call in
        // writeToParcel.
        this.itemsList = in.createTypedArrayList(BPLog.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.itemsList);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
