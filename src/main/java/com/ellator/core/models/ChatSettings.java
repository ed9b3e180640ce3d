/*
 * Carries a tenant's chat service settings, filled from the server's JSON by Gson through the
 * exposed, named fields and passed between Android components as a Parcelable. The parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, including a
 * presence byte before the optional refresh intervals, so the two must change together.
 * chatVisibility is stored as the raw server int and maps to the ChatVisibility enum by ordinal.
 */
package com.ellator.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A tenant's chat service: where it is, its credentials, which provider and how often to refresh.
 */
public class ChatSettings implements Parcelable {
    @Expose
    @SerializedName("APIUrl")
    private String APIUrl;

    @Expose
    @SerializedName("ChatUrl")
    private String chatUrl;

    @Expose
    @SerializedName("AuthKey")
    private String authKey;

    @Expose
    @SerializedName("AuthSec")
    private String authSec;

    @Expose
    @SerializedName("AppID")
    private int appID;

    @Expose
    @SerializedName("ChatProvider")
    private int chatProvider;

    @Expose
    @SerializedName("RefreshIntervals")
    private DialogRefreshIntervals refreshIntervals;

    @Expose
    @SerializedName("ChatVisibility")
    private int chatVisibility;

    @Expose
    @SerializedName("ChatOverlayText")
    private String chatOverlayText;

    /**
     * Who may write in the coach chat (the ordinal is the server's value): nobody (the chat is off),
     * everybody, or only users in a program (group); the others read.
     */
    public enum ChatVisibility {
        /**
         * The server's value is the ordinal (0 Hidden, 1 ReadAndWrite, 2 ReadOnlyForNonProgram),
         * so reordering or inserting constants changes what each stored chatVisibility int means.
         */
        Hidden, ReadAndWrite, ReadOnlyForNonProgram
    }

    public ChatSettings() {
    }

    protected ChatSettings(Parcel in) {
        APIUrl = in.readString();
        chatUrl = in.readString();
        authKey = in.readString();
        authSec = in.readString();
        appID = in.readInt();
        chatProvider = in.readInt();
        // A nonzero byte says three ints follow, in min, max, step order; a zero byte leaves
        // refreshIntervals null.
        if (in.readByte() != 0) {
            refreshIntervals = new DialogRefreshIntervals(in.readInt(), in.readInt(), in.readInt());
        }
        chatVisibility = in.readInt();
        chatOverlayText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(APIUrl);
        dest.writeString(chatUrl);
        dest.writeString(authKey);
        dest.writeString(authSec);
        dest.writeInt(appID);
        dest.writeInt(chatProvider);
        // Writes 1 and then the three interval ints, or just 0 when there are none, so the reader
        // knows whether to read them; intervals of 5, 60 and 5 seconds are written as 1, 5, 60, 5.
        dest.writeByte((byte) (refreshIntervals != null ? 1 : 0));
        if (refreshIntervals != null) {
            dest.writeInt(refreshIntervals.getMinSeconds());
            dest.writeInt(refreshIntervals.getMaxSeconds());
            dest.writeInt(refreshIntervals.getStepSeconds());
        }
        dest.writeInt(chatVisibility);
        dest.writeString(chatOverlayText);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild the object from a parcel.
     */
    public static final Creator<ChatSettings> CREATOR = new Creator<ChatSettings>() {
        @Override
        public ChatSettings createFromParcel(Parcel in) {
            return new ChatSettings(in);
        }

        @Override
        public ChatSettings[] newArray(int size) {
            return new ChatSettings[size];
        }
    };

    public String getAPIUrl() {
        return APIUrl;
    }

    public void setAPIUrl(String APIUrl) {
        this.APIUrl = APIUrl;
    }

    public String getChatUrl() {
        return chatUrl;
    }

    public void setChatUrl(String chatUrl) {
        this.chatUrl = chatUrl;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getAuthSec() {
        return authSec;
    }

    public void setAuthSec(String authSec) {
        this.authSec = authSec;
    }

    public int getAppID() {
        return appID;
    }

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public int getChatProvider() {
        return chatProvider;
    }

    public void setChatProvider(int chatProvider) {
        this.chatProvider = chatProvider;
    }

    public DialogRefreshIntervals getRefreshIntervals() {
        return refreshIntervals;
    }

    public int getChatVisibility() {
        return chatVisibility;
    }

    /** The text shown over the chat to the users who may not write (and, when set, to all). */
    public String getChatOverlayText() {
        return chatOverlayText;
    }
}
