/*
 * Wraps the login answer for Gson and lets it travel as a Parcelable. BaseResponse writes and
 * reads its own part first. User, Metrics, Tokens and chatData then follow in that order, each
 * through its own Parcelable code. CREATOR rebuilds instances through the private Parcel
 * constructor.
 */
package com.vl.coaching.models.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.vl.coaching.models.AppSettings;
import com.vl.coaching.models.ChatData;
import com.vl.coaching.models.registration.Metrics;
import com.vl.coaching.models.registration.Tokens;
import com.vl.coaching.models.responses.BaseResponse;

/**
 * The answer to a login: the user, their tokens, metrics, app settings and chat session. As with
 * RegistrationResponse, AppSettings does not cross a Parcel.
 */
public class LoginResponse extends BaseResponse implements Parcelable {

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

    public LoginResponse() {
    }

    private LoginResponse(Parcel in) {
        // The superclass must consume its part before the fields below are read, mirroring
        // super.writeToParcel coming first in writeToParcel.
        super(in);
        // Each nested object is read with its own class's loader so the Parcel can find that
        // class's CREATOR. A null written by writeParcelable comes back as null.
        User = in.readParcelable(User.class.getClassLoader());
        Metrics = in.readParcelable(Metrics.class.getClassLoader());
        Tokens = in.readParcelable(Tokens.class.getClassLoader());
        chatData = in.readParcelable(ChatData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(User, flags);
        dest.writeParcelable(Metrics, flags);
        dest.writeParcelable(Tokens, flags);
        dest.writeParcelable(chatData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoginResponse> CREATOR = new Creator<LoginResponse>() {
        @Override
        public LoginResponse createFromParcel(Parcel source) {
            return new LoginResponse(source);
        }

        @Override
        public LoginResponse[] newArray(int size) {
            return new LoginResponse[size];
        }
    };
}
