/*
 * Holds one set of body measurements (arms, chest, waist, hips, thighs) on top of the base log
 * fields. Gson reads it from JSON, and it is passed between Android components as a Parcel. Each
 * measurement is kept as the raw string it arrived as, so this class does no unit or number
 * parsing. Parceling writes the base fields first, then the five strings in a fixed order, and the
 * private Parcel constructor reads them back the same way.
 */
package com.vl.coaching.models.logs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vl.coaching.util.DateUtils;

import java.text.SimpleDateFormat;

public class MeasurementLog extends BaseLog implements Parcelable {

    // Body measurements
    @SerializedName("Arms")
    @Expose
    private String Arms;
    @SerializedName("Chest")
    @Expose
    private String Chest;
    @SerializedName("Waist")
    @Expose
    private String Waist;
    @SerializedName("Hips")
    @Expose
    private String Hips;
    @SerializedName("Thighs")
    @Expose
    private String Thighs;

    public MeasurementLog() {
    }

    public String getArms() {
        return Arms;
    }

    public void setArms(String arms) {
        this.Arms = arms;
    }

    public String getChest() {
        return Chest;
    }

    public void setChest(String chest) {
        Chest = chest;
    }

    public String getWaist() {
        return Waist;
    }

    public void setWaist(String waist) {
        Waist = waist;
    }

    public String getHips() {
        return Hips;
    }

    public void setHips(String hips) {
        Hips = hips;
    }

    public String getThighs() {
        return Thighs;
    }

    public void setThighs(String thighs) {
        Thighs = thighs;
    }

    /**
     * Reads the base fields through super, then the five measurements in the same order
     * writeToParcel writes them. Changing only one of the two orders shifts every later value by
     * one.
     */
    private MeasurementLog(Parcel in) {
        super(in);
        Arms = in.readString();
        Chest = in.readString();
        Waist = in.readString();
        Hips = in.readString();
        Thighs = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(Arms);
        parcel.writeString(Chest);
        parcel.writeString(Waist);
        parcel.writeString(Hips);
        parcel.writeString(Thighs);
    }

    public static final Creator<MeasurementLog> CREATOR = new Creator<MeasurementLog>() {
        @Override
        public MeasurementLog createFromParcel(Parcel in) {
            return new MeasurementLog(in);
        }

        @Override
        public MeasurementLog[] newArray(int size) {
            return new MeasurementLog[size];
        }
    };

    /**
     * Date pattern for this log type: abbreviated weekday, then month/day/two-digit year, then
     * 12-hour time with an AM/PM marker.
     */
    @Override
    public SimpleDateFormat getOriginalFormat() {
        return DateUtils.getFormatter("EEE, MM/dd/yy h:mm a");
    }
}
