package com.vl.coaching.models.logs;

import android.os.Parcel;
import android.os.Parcelable;

import com.crashlytics.android.Crashlytics;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Common base for timestamped logs: the server id, the raw StartDate string and notes. Natural
 * order is by parsed date.
 */
public abstract class BaseLog implements Parcelable, Comparable<BaseLog> {

    @SerializedName("LogID")
    @Expose
    private long LogID;

    @SerializedName("StartDate")
    @Expose
    private String Date;

    @SerializedName("Notes")
    @Expose
    private String notes;

    public long getLogID() {
        return LogID;
    }

    public void setLogID(long logID) {
        LogID = logID;
    }

    public String getDate() {
        return Date;
    }

    /*
       Format of the date string received from the server. Subclasses may use a different format and override this.
       To parse the date use getDateObject
       */
    public SimpleDateFormat getOriginalFormat() {
        // Each call returns a new instance, so no two callers share one mutable SimpleDateFormat.
        // Parsing uses the default time zone, and parse(String) ignores any text after the
        // seconds, such as milliseconds.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    }

    /*
        We need this method to have ability to compare logs by date
        Date in database may be in different formats. To be able to compare logs we need to parse all dates i.e. convert them to Date object
         */
    public Date getDateObject() {

        try {
            return getOriginalFormat().parse(getDate());
        } catch (ParseException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        // Reached only after a ParseException, which has been logged to Crashlytics. Callers get
        // null for a date string that doesn't match getOriginalFormat().
        return null;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Subclasses append their fields after these three values. Every subclass Parcel constructor
        // must call super(in) before reading its own fields.
        dest.writeLong(this.LogID);
        dest.writeString(this.Date);
        dest.writeString(this.notes);
    }


    public BaseLog() {
    }

    protected BaseLog(Parcel in) {
        this.LogID = in.readLong();
        this.Date = in.readString();
        this.notes = in.readString();
    }

    // Newest logs come first
    @Override
    public int compareTo(BaseLog bgLogBaseLog) {
        // Date.compareTo returns -1, 0 or 1, so negating it cannot overflow.
        Date thisDate = getDateObject();
        Date otherDate = bgLogBaseLog.getDateObject();
        // Logs whose date could not be parsed go last.
        if (thisDate == null || otherDate == null) {
            return thisDate == otherDate ? 0 : (thisDate == null ? 1 : -1);
        }
        return thisDate.compareTo(otherDate) * -1;
    }

    public String getLogExternalSourceNameForUser() {
        // Default for logs with no external source. Subclasses that override this may return null
        // when the JSON key is absent.
        return "";
    }

    public String getLogSourceSystemName() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
