/*
 * Holds one log entry with a percentage and an integer type on top of BaseLog's id, date and
 * notes, and travels between components as a Parcelable. Its date is parsed with the weekday,
 * month/day/two-digit-year, 12-hour AM/PM pattern, which sets where BaseLog.compareTo places it.
 */
package com.vl.coaching.models.logs;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vl.coaching.util.DateUtils;

import java.text.SimpleDateFormat;

public class BloodOxygenationLog extends BaseLog{

    @SerializedName("Percents")
    @Expose
    private int percents;

    /**
     * Written to and read from the parcel along with percents, unlike BGLog's type field.
     */
    @SerializedName("Type")
    @Expose
    private int type;

    public int getPercents() {
        return percents;
    }

    public void setPercents(int percents) {
        this.percents = percents;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public SimpleDateFormat getOriginalFormat() {
        return DateUtils.getFormatter("EEE, MM/dd/yy h:mm a");
    }

    /**
     * After BaseLog's fields the order is percents then type; the Parcel constructor reads them
     * back in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.percents);
        dest.writeInt(this.type);
    }

    public static final Creator<BloodOxygenationLog> CREATOR = new Creator<BloodOxygenationLog>() {
        @Override
        public BloodOxygenationLog createFromParcel(Parcel in) {
            return new BloodOxygenationLog(in);
        }

        @Override
        public BloodOxygenationLog[] newArray(int size) {
            return new BloodOxygenationLog[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    public BloodOxygenationLog() {
    }

    protected BloodOxygenationLog(Parcel in) {
        super(in);
        this.percents = in.readInt();
        this.type = in.readInt();
    }
}
