/*
 * Holds the result of adding a food log, which is the new FoodLog on top of BaseResponse's status
 * fields, and lets it travel through an Android Parcel.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.vl.coaching.models.logs.FoodLog;

public class AddFoodLogResponse extends BaseResponse {

    /**
     * The Parcel constructor is protected, so Android creates instances only through this creator,
     * and subclasses can reuse the constructor.
     */
    public static final Parcelable.Creator<AddFoodLogResponse> CREATOR = new Parcelable.Creator<AddFoodLogResponse>() {
        @Override
        public AddFoodLogResponse createFromParcel(Parcel source) {
            return new AddFoodLogResponse(source);
        }

        @Override
        public AddFoodLogResponse[] newArray(int size) {
            return new AddFoodLogResponse[size];
        }
    };

    private FoodLog newLog;

    public AddFoodLogResponse() {
    }

    public AddFoodLogResponse(FoodLog newLog) {
        this.newLog = newLog;
    }

    public FoodLog getNewLog() {
        return newLog;
    }

    public void setNewLog(FoodLog newLog) {
        this.newLog = newLog;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This write must stay the last step, just as the read is the last step in the Parcel
        // constructor, because a Parcel is read strictly in the order it was written.
        dest.writeParcelable(this.newLog, flags);
    }

    protected AddFoodLogResponse(Parcel in) {
        super(in);
        this.newLog = in.readParcelable(FoodLog.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
