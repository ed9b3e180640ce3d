/*
 * The top-level registration reply: the BaseResponse fields plus the user, metrics, tokens, app
 * settings and chat data. The base part is parceled first, then User, Metrics, Tokens and ChatData
 * in that order. AppSettings is not parceled, so it is null after unparceling.
 */
package com.vl.coaching.models.registration;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.vl.coaching.models.AppSettings;
import com.vl.coaching.models.ChatData;
import com.vl.coaching.models.responses.BaseResponse;

public class RegistrationResponse extends BaseResponse implements Parcelable {

    @SerializedName("User")
    public User User;
    @SerializedName("Metrics")
    public Metrics Metrics;
    @SerializedName("Tokens")
    public Tokens Tokens;
    @SerializedName("AppSettings")
    public AppSettings AppSettings;
    @SerializedName("ChatData")
    public ChatData chatData;

    public RegistrationResponse() {
    }

    private RegistrationResponse(Parcel in) {
        // Must come first to mirror super.writeToParcel, which writes the base fields ahead of the
        // nested objects.
        super(in);
        // Each readParcelable gets the matching class loader so it can resolve the class name that
        // writeParcelable stored.
        User = in.readParcelable(User.class.getClassLoader());
        Metrics = in.readParcelable(Metrics.class.getClassLoader());
        Tokens = in.readParcelable(Tokens.class.getClassLoader());
        chatData = in.readParcelable(ChatData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable writes a null marker for a missing part, so absent parts come back as
        // null rather than failing.
        dest.writeParcelable(User, flags);
        dest.writeParcelable(Metrics, flags);
        dest.writeParcelable(Tokens, flags);
        dest.writeParcelable(chatData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RegistrationResponse> CREATOR = new Parcelable.Creator<RegistrationResponse>() {
        @Override
        public RegistrationResponse createFromParcel(Parcel source) {
            return new RegistrationResponse(source);
        }

        @Override
        public RegistrationResponse[] newArray(int size) {
            return new RegistrationResponse[size];
        }
    };
}
