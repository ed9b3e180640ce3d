/*
 * Carries one log entry whose fields Gson fills from the server keys shown, on top of the id, date
 * and notes kept by BaseLog, and moves between Android components as a Parcelable. writeToParcel
 * and the private Parcel constructor must handle the same four ints in the same order, after
 * BaseLog's own fields, or each later value lands in the wrong field. Dates are parsed with the
 * weekday, month/day/two-digit-year, 12-hour AM/PM pattern from getOriginalFormat, which
 * BaseLog.compareTo uses to sort entries newest first and put unparseable ones last.
 */
package com.vl.coaching.models.logs;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vl.coaching.util.DateUtils;

import java.text.SimpleDateFormat;

public class BGLog extends BaseLog{

    @SerializedName("LogBGID")
    @Expose
    public int logID;

    @SerializedName("BGValue")
    @Expose
    public int BGValue;

    @SerializedName("Event")
    @Expose
    public int event;

    @SerializedName("LogSourceLUT")
    @Expose
    public int source;

    /**
     * Not written to the parcel; the field initializer also runs in the Parcel constructor, so a
     * restored object still holds 1.
     */
    public int type = 1;

    public BGLog() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.logID);
        dest.writeInt(this.BGValue);
        dest.writeInt(this.event);
        dest.writeInt(this.source);
    }

    private BGLog(Parcel in) {
        super(in);
        this.logID = in.readInt();
        this.BGValue = in.readInt();
        this.event = in.readInt();
        this.source = in.readInt();
    }

    @Override
    public SimpleDateFormat getOriginalFormat() {
        return DateUtils.getFormatter("EEE, MM/dd/yy h:mm a");
    }

    public static final Creator<BGLog> CREATOR = new Creator<BGLog>() {
        @Override
        public BGLog createFromParcel(Parcel source) {
            return new BGLog(source);
        }

        @Override
        public BGLog[] newArray(int size) {
            return new BGLog[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints the raw date string as received, not the parsed Date.
        sb.append("LogBGID = ")
                .append(logID)
                .append(" , BGValue = ")
                .append(BGValue)
                .append(" Event = ")
                .append(event)
                .append(" , LogSourceLUT = ")
                .append(source)
                .append(", StartDate = ")
                .append(getDate());
        return sb.toString();
    }
}
