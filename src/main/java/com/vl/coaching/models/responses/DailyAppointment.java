/*
 * Models one appointment as mapped by Gson from server JSON and carries it across Android
 * components as a Parcelable. Parcelling first writes the BaseResponse state, then all String
 * fields, then the boxed Integer, Boolean and Object fields through writeValue. writeValue records
 * a type tag with each value, so null stays apart from zero or false. DailyAppointmentsList relies
 * on this format through CREATOR when it reads whole lists.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds params of a daily appointment object.
 *
 */
public class DailyAppointment extends BaseResponse implements Parcelable
{
    @Expose
    @SerializedName("ReportedDateTime")
    public String ReportedDateTime;

    /**
     * Boxed so that a value missing from the JSON stays null instead of becoming false.
     */
    @Expose
    @SerializedName("ReportedYN")
    public Boolean ReportedYN;

    @Expose
    @SerializedName("InsertDate")
    public String InsertDate;

    @Expose
    @SerializedName("UpdateDate")
    public String UpdateDate;

    /**
     * Typed as Object, so Gson builds whatever Java value the JSON holds, such as a string, a
     * Double for a number, or a list. The parcel code stores it through writeValue together with
     * its type.
     */
    @Expose
    @SerializedName("DayLUTList")
    public Object DayLUTList;

    @Expose
    @SerializedName("AppointmentFrequencyLUT")
    public Integer AppointmentFrequencyLUT;

    @Expose
    @SerializedName("AppointmentsStartDate")
    public String AppointmentsStartDate;

    @Expose
    @SerializedName("ExternalConfirmationPageLink")
    public String ExternalConfirmationPageLink;

    @Expose
    @SerializedName("CoachID")
    public Integer CoachID;

    @Expose
    @SerializedName("UserID")
    public Integer UserID;

    @Expose
    @SerializedName("PushNotificationYN")
    public Boolean PushNotificationYN;

    @Expose
    @SerializedName("Appointment")
    public String Appointment;

    @Expose
    @SerializedName("AppointmentID")
    public Integer AppointmentID;

    @Expose
    @SerializedName("StartDate")
    public String StartDate;

    @Expose
    @SerializedName("EndDate")
    public String EndDate;

    @Expose
    @SerializedName("AppointmentTime")
    public String AppointmentTime;

    @Expose
    @SerializedName("EndTime")
    public String EndTime;

    @Expose
    @SerializedName("Location")
    public String Location;

    @Expose
    @SerializedName("Duration")
    public Integer Duration;

    @Expose
    @SerializedName("Note")
    public String Note;

    @Expose
    @SerializedName("CoachPhotoID")
    public Integer CoachPhotoID;

    @Expose
    @SerializedName("CoachUserName")
    public String CoachUserName;

    @Expose
    @SerializedName("CoachAvatarURL")
    public String CoachAvatarURL;

    public DailyAppointment()
    {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, after the BaseResponse
     * state. The two methods must change together.
     */
    private DailyAppointment(Parcel in)
    {
        super(in);
        ReportedDateTime = in.readString();
        InsertDate = in.readString();
        UpdateDate = in.readString();
        AppointmentsStartDate = in.readString();
        ExternalConfirmationPageLink = in.readString();
        Appointment = in.readString();
        StartDate = in.readString();
        EndDate = in.readString();
        AppointmentTime = in.readString();
        EndTime = in.readString();
        Location = in.readString();
        Note = in.readString();
        CoachUserName = in.readString();
        CoachAvatarURL = in.readString();
        // One class loader serves every readValue call below. readValue uses it when a stored
        // value belongs to a class it must load, such as a Parcelable.
        ClassLoader loader = DailyAppointment.class.getClassLoader();
        // Each cast must match what writeToParcel stored at the same position. A stored null comes
        // back as null, and a position mismatch throws ClassCastException.
        ReportedYN = (Boolean) in.readValue(loader);
        DayLUTList = in.readValue(loader);
        AppointmentFrequencyLUT = (Integer) in.readValue(loader);
        CoachID = (Integer) in.readValue(loader);
        UserID = (Integer) in.readValue(loader);
        PushNotificationYN = (Boolean) in.readValue(loader);
        AppointmentID = (Integer) in.readValue(loader);
        Duration = (Integer) in.readValue(loader);
        CoachPhotoID = (Integer) in.readValue(loader);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(ReportedDateTime);
        dest.writeString(InsertDate);
        dest.writeString(UpdateDate);
        dest.writeString(AppointmentsStartDate);
        dest.writeString(ExternalConfirmationPageLink);
        dest.writeString(Appointment);
        dest.writeString(StartDate);
        dest.writeString(EndDate);
        dest.writeString(AppointmentTime);
        dest.writeString(EndTime);
        dest.writeString(Location);
        dest.writeString(Note);
        dest.writeString(CoachUserName);
        dest.writeString(CoachAvatarURL);
        // writeValue prefixes each value with a type tag, so null boxed values survive the trip,
        // unlike writeInt, which cannot hold null.
        dest.writeValue(ReportedYN);
        dest.writeValue(DayLUTList);
        dest.writeValue(AppointmentFrequencyLUT);
        dest.writeValue(CoachID);
        dest.writeValue(UserID);
        dest.writeValue(PushNotificationYN);
        dest.writeValue(AppointmentID);
        dest.writeValue(Duration);
        dest.writeValue(CoachPhotoID);
    }

    /**
     * Android locates this static CREATOR by name. DailyAppointmentsList also hands it to
     * createTypedArrayList.
     */
    public static final Creator<DailyAppointment> CREATOR = new Creator<DailyAppointment>()
    {
        @Override
        public DailyAppointment createFromParcel(Parcel in)
        {
            return new DailyAppointment(in);
        }

        @Override
        public DailyAppointment[] newArray(int size)
        {
            return new DailyAppointment[size];
        }
    };
}
