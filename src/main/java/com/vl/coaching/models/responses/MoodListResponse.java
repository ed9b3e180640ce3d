/*
 * Wraps a list of moods as a parcelable response; the list is set by the list constructor or
 * setExercises and read back through getMoods.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;

import com.ellator.core.models.Mood;

import java.util.List;

public class MoodListResponse extends BaseResponse {

    private List<Mood> moods;

    /**
     * Writes only the base class state, and the Parcel constructor reads back exactly that, so any
     * field added here must be written and read at matching positions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public MoodListResponse() {
    }

    public MoodListResponse(List<Mood> moods) {
        this.moods = moods;
    }


    protected MoodListResponse(Parcel in) {
        super(in);
    }

    public static final Creator<MoodListResponse> CREATOR = new Creator<MoodListResponse>() {
        @Override
        public MoodListResponse createFromParcel(Parcel in) {
            return new MoodListResponse(in);
        }

        @Override
        public MoodListResponse[] newArray(int size) {
            return new MoodListResponse[size];
        }
    };

    public List<Mood> getMoods() {
        return moods;
    }

    public void setExercises(List<Mood> moods) {
        this.moods = moods;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
