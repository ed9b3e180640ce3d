/*
 * Holds the blood-glucose meter ID and the last log date from the server, both kept as strings.
 * Gson maps them from the JSON keys "BGMeterID" and "LastLogDate" into differently named fields,
 * and the Parcel methods copy them after the base status fields.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BgSettingsResponse extends BaseResponse {

    public static final Parcelable.Creator<BgSettingsResponse> CREATOR = new Parcelable.Creator<BgSettingsResponse>() {
        @Override
        public BgSettingsResponse createFromParcel(Parcel source) {
            return new BgSettingsResponse(source);
        }

        @Override
        public BgSettingsResponse[] newArray(int size) {
            return new BgSettingsResponse[size];
        }
    };

    /**
     * The JSON key is BGMeterID, while the Java field and its accessors use the name macAddress.
     * Anything that reads the raw JSON must use the key, not the field name.
     */
    @SerializedName("BGMeterID")
    private String macAddress;

    /**
     * The value is stored as the raw string from the JSON, and no date parsing is done in this
     * class.
     */
    @SerializedName("LastLogDate")
    private String lastLoggedDate;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getLastLoggedDate() {
        return lastLoggedDate;
    }

    public void setLastLoggedDate(String lastLoggedDate) {
        this.lastLoggedDate = lastLoggedDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The meter ID is written before the date, and the Parcel constructor reads them in that
        // order. Swapping either side would silently swap the two strings, since both have the
        // same type.
        dest.writeString(this.macAddress);
        dest.writeString(this.lastLoggedDate);
    }

    public BgSettingsResponse() {
    }

    protected BgSettingsResponse(Parcel in) {
        super(in);
        this.macAddress = in.readString();
        this.lastLoggedDate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
