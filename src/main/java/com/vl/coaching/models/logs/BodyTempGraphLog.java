/*
 * A body-temperature graph point that Gson fills from StartDate and Temperature and that travels
 * as a Parcelable. As a ChartEntry, it gives the chart its value, the temperature, and its date,
 * which is parsed from the stored text on each call.
 */
package com.vl.coaching.models.logs;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A point of the body-temperature graph: the day's temperature in the user's units.
 */
public class BodyTempGraphLog extends BaseGraphLog {
    @SerializedName("StartDate")
    @Expose
    private String startDate;

    @SerializedName("Temperature")
    @Expose
    private float temperature;

    public BodyTempGraphLog() {
    }

    protected BodyTempGraphLog(Parcel in) {
        startDate = in.readString();
        temperature = in.readFloat();
    }

    @Override
    public float getEntryGenericValue() {
        return temperature;
    }

    /** Null when the date doesn't parse. */
    @Override
    public Date getEntryDate() {
        try {
            // Builds a new SimpleDateFormat on each call and parses in the device's default time
            // zone. A null startDate makes parse throw a NullPointerException, which is caught
            // like a ParseException, so both cases give null.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(startDate);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(startDate);
        // Parcel order is startDate then temperature, the same order the Parcel constructor reads
        // them.
        parcel.writeFloat(temperature);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BodyTempGraphLog> CREATOR = new Creator<BodyTempGraphLog>() {
        @Override
        public BodyTempGraphLog createFromParcel(Parcel in) {
            return new BodyTempGraphLog(in);
        }

        @Override
        public BodyTempGraphLog[] newArray(int size) {
            return new BodyTempGraphLog[size];
        }
    };
}
