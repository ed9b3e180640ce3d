/*
 * Weight data point for a graph: a start timestamp string and a float weight. It has no setters,
 * so only Gson or a Parcel fills these fields. The graph value is the weight itself, and the graph
 * date is the start string parsed with a shared English-locale pattern.
 */
package com.vl.coaching.models.logs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeightGraphLog extends BaseGraphLog {
    @SerializedName("StartDate")
    @Expose
    private String startDate;

    @SerializedName("Weight")
    @Expose
    private float weight;

    private static SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

    public WeightGraphLog() {
    }

    @Override
    public float getEntryGenericValue() {
        return weight;
    }

    @Override
    public Date getEntryDate() {
        Date parsedDate = null;
        try {
            // parse(null) throws NullPointerException, which is caught along with ParseException,
            // so a missing start date yields null rather than a crash.
            parsedDate = originalFormat.parse(startDate);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }

    /**
     * Writes startDate and then weight; the Parcel constructor reads them in that order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(startDate);
        parcel.writeFloat(weight);
    }

    protected WeightGraphLog(Parcel in) {
        startDate = in.readString();
        weight = in.readFloat();
    }

    public static final Parcelable.Creator<WeightGraphLog> CREATOR = new Parcelable.Creator<WeightGraphLog>() {
        @Override
        public WeightGraphLog createFromParcel(Parcel in) {
            return new WeightGraphLog(in);
        }

        @Override
        public WeightGraphLog[] newArray(int size) {
            return new WeightGraphLog[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
