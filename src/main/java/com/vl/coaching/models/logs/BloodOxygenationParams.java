/*
 * Carries the date, notes, percentage and type of a reading as a standalone Parcelable that does
 * not extend BaseLog, so it has no log id, date parsing or ordering. Its date is serialized under
 * the DateTime key, not the StartDate key BaseLog reads. writeToParcel and the Parcel constructor
 * must keep the order date, notes, percents, type, since the parcel stores only values and not
 * names.
 */
package com.vl.coaching.models.logs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BloodOxygenationParams implements Parcelable {

    /**
     * Kept as a raw string; nothing here parses or checks its format.
     */
    @SerializedName("DateTime")
    @Expose
    private String date;

    @SerializedName("Notes")
    @Expose
    private String notes;

    @SerializedName("Percents")
    @Expose
    private int percents;

    @SerializedName("Type")
    @Expose
    private int type;





    public BloodOxygenationParams() {
    }

    /**
     * Fills every field at once; a null date or notes is stored as given.
     */
    public BloodOxygenationParams(String date, String notes, int percents, int type) {
        this.date = date;
        this.notes = notes;
        this.percents = percents;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getPercents() {
        return percents;
    }

    public void setPercents(int percents) {
        this.percents = percents;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.date);
        dest.writeString(this.notes);
        dest.writeInt(this.percents);
        dest.writeInt(this.type);
    }

    protected BloodOxygenationParams(Parcel in) {
        this.date = in.readString();
        this.notes = in.readString();
        this.percents = in.readInt();
        this.type = in.readInt();

    }

    public static final Creator<BloodOxygenationParams> CREATOR = new Creator<BloodOxygenationParams>() {
        @Override
        public BloodOxygenationParams createFromParcel(Parcel source) {
            return new BloodOxygenationParams(source);
        }

        @Override
        public BloodOxygenationParams[] newArray(int size) {
            return new BloodOxygenationParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
