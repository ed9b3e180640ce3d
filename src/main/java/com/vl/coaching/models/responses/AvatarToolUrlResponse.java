/*
 * Holds a single URL string for the avatar tool along with the common response status, and copies
 * both through a Parcel.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

public class AvatarToolUrlResponse extends BaseResponse implements Parcelable {

    public static final Parcelable.Creator<AvatarToolUrlResponse> CREATOR = new Parcelable.Creator<AvatarToolUrlResponse>() {
        @Override
        public AvatarToolUrlResponse createFromParcel(Parcel source) {
            return new AvatarToolUrlResponse(source);
        }

        @Override
        public AvatarToolUrlResponse[] newArray(int size) {
            return new AvatarToolUrlResponse[size];
        }
    };

    /**
     * Kept as a plain string with no format check; it is null until set or read from a parcel.
     */
    private String avatarToolUrl;

    public AvatarToolUrlResponse() {
    }

    public String getAvatarToolUrl() {
        return avatarToolUrl;
    }

    public void setAvatarToolUrl(String avatarToolUrl) {
        this.avatarToolUrl = avatarToolUrl;
    }

    protected AvatarToolUrlResponse(Parcel in) {
        super(in);
        // writeString and readString keep null as null, so a response without a URL round-trips
        // unchanged. The read must follow super(in), matching the write order.
        this.avatarToolUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.avatarToolUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
