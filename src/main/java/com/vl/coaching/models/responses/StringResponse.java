/*
 * Wraps one string value as a parcelable response, writing the base state and then the string, and
 * reading them back in that order.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

public class StringResponse extends BaseResponse implements Parcelable {
    public String string;

    /**
     * The only public constructor takes the string; null is allowed, and writeString and
     * readString carry it through as null.
     */
    public StringResponse(String string) {
        this.string = string;
    }

    private StringResponse(Parcel in) {
        super(in);
        string = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(string);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StringResponse> CREATOR = new Creator<StringResponse>() {
        @Override
        public StringResponse createFromParcel(Parcel source) {
            return new StringResponse(source);
        }

        @Override
        public StringResponse[] newArray(int size) {
            return new StringResponse[size];
        }
    };

}
