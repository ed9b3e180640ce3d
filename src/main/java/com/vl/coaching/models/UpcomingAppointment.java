/*
 * Upcoming appointment record filled from JSON through the Gson field names and passed between
 * Android components as a Parcelable. Writing and reading both handle the BaseResponse fields
 * first, then StartDate, AppointmentTime and AppointmentID, and the two sequences must stay in
 * step.
 */
package com.vl.coaching.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.vl.coaching.models.responses.BaseResponse;

public class UpcomingAppointment extends BaseResponse implements Parcelable {
    @SerializedName("StartDate")
    public String StartDate;
    @SerializedName("AppointmentTime")
    public String AppointmentTime;
    @SerializedName("AppointmentID")
    public Integer AppointmentID;

    public UpcomingAppointment() {
    }

    @Override
    public String toString() {
        return "UpcomingAppointment{" +
                "AppointmentID=" + AppointmentID +
                ", StartDate='" + StartDate + '\'' +
                ", AppointmentTime='" + AppointmentTime + '\'' +
                '}';
    }

    protected UpcomingAppointment(Parcel in) {
        super(in);
        StartDate = in.readString();
        AppointmentTime = in.readString();
        // readInt never yields null, so an appointment written with a null AppointmentID comes
        // back with ID 0.
        AppointmentID = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(StartDate);
        dest.writeString(AppointmentTime);
        // writeInt takes a primitive and unboxing a null Integer would throw NullPointerException,
        // so a null ID is written as 0.
        dest.writeInt(AppointmentID == null ? 0 : AppointmentID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable lookup field; each created object is rebuilt through the protected Parcel
     * constructor.
     */
    public static final Creator<UpcomingAppointment> CREATOR = new Creator<UpcomingAppointment>() {
        @Override
        public UpcomingAppointment createFromParcel(Parcel in) {
            return new UpcomingAppointment(in);
        }

        @Override
        public UpcomingAppointment[] newArray(int size) {
            return new UpcomingAppointment[size];
        }
    };
}
