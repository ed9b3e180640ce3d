/*
 * Stores parallel arrays for a blood-pressure graph, holding systolic values, diastolic values and
 * their dates, plus int bounds named minValue and maxValue. isEmpty tells callers whether there is
 * anything to plot, and the Parcel methods copy the arrays and bounds after the base status
 * fields.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

public class BPGraphDataResponse extends BaseResponse implements Parcelable {

    public static final Parcelable.Creator<BPGraphDataResponse> CREATOR = new Parcelable.Creator<BPGraphDataResponse>() {
        @Override
        public BPGraphDataResponse createFromParcel(Parcel source) {
            return new BPGraphDataResponse(source);
        }

        @Override
        public BPGraphDataResponse[] newArray(int size) {
            return new BPGraphDataResponse[size];
        }
    };
    
    /**
     * Read alongside diastolicValues and dates. Nothing in this class checks that the three arrays
     * have equal lengths.
     */
    public int[] systolicValues;
    
    public int[] diastolicValues;
    
    public long[] dates;

    public int minValue;

    public int maxValue;

    public BPGraphDataResponse() {
    }

    /**
     * Returns true when any of the three arrays is null or has no elements. For example, five
     * systolic values, five diastolic values and an empty dates array count as empty, because
     * every one of them must have data.
     */
    public boolean isEmpty() {
        return systolicValues == null || systolicValues.length == 0 ||
                diastolicValues == null || diastolicValues.length == 0 ||
                dates == null || dates.length == 0;
    }

    /**
     * Private, yet the nested CREATOR can still call it because it is declared inside this class.
     */
    private BPGraphDataResponse(Parcel in) {
        super(in);
        // The read order and element types must match writeToParcel exactly: int systolic, int
        // diastolic, long dates, then int minValue and int maxValue.
        this.systolicValues = in.createIntArray();
        this.diastolicValues = in.createIntArray();
        this.dates = in.createLongArray();
        this.minValue = in.readInt();
        this.maxValue = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeIntArray and writeLongArray record a length before the elements, and null as a
        // special length, so null arrays read back as null through createIntArray and
        // createLongArray.
        dest.writeIntArray(this.systolicValues);
        dest.writeIntArray(this.diastolicValues);
        dest.writeLongArray(this.dates);
        dest.writeInt(this.minValue);
        dest.writeInt(this.maxValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
