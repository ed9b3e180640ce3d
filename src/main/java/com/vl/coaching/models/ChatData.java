/*
 * Chat session data that Gson fills from JSON keys and that Android passes between components as a
 * Parcelable. The Parcel constructor and writeToParcel move the same five fields in the same
 * order, four strings then a long. The two must stay in step, because reordering or adding a field
 * on only one side shifts every later read.
 */
package com.vl.coaching.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The user's chat session, as a login or registration answer gives it.
 */
public class ChatData implements Parcelable {

    @SerializedName("ChatSessionToken")
    private String chatSessionToken;
    @SerializedName("ChatUserID")
    private String chatUserID;
    @SerializedName("ChatRoomID")
    private String chatRoomID;
    @SerializedName("ChatRoomJID")
    private String chatRoomJID;
    /**
     * Stored as a plain long, with no time unit or conversion applied in this class; 0 when the
     * key is missing.
     */
    @SerializedName("ChatSessionExpDate")
    private long chatSessionExpDate;

    /**
     * Used by Gson, which creates the object and sets its fields by reflection; until then all
     * fields are null or 0.
     */
    public ChatData() {
    }

    protected ChatData(Parcel in) {
        chatSessionToken = in.readString();
        chatUserID = in.readString();
        chatRoomID = in.readString();
        chatRoomJID = in.readString();
        chatSessionExpDate = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chatSessionToken);
        dest.writeString(chatUserID);
        dest.writeString(chatRoomID);
        dest.writeString(chatRoomJID);
        dest.writeLong(chatSessionExpDate);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds a ChatData from a parcel through this static CREATOR; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<ChatData> CREATOR = new Creator<ChatData>() {
        @Override
        public ChatData createFromParcel(Parcel in) {
            return new ChatData(in);
        }

        @Override
        public ChatData[] newArray(int size) {
            return new ChatData[size];
        }
    };

    public String getChatSessionToken() {
        return chatSessionToken;
    }

    public void setChatSessionToken(String chatSessionToken) {
        this.chatSessionToken = chatSessionToken;
    }

    public String getChatUserID() {
        return chatUserID;
    }

    public void setChatUserID(String chatUserID) {
        this.chatUserID = chatUserID;
    }

    public String getChatRoomID() {
        return chatRoomID;
    }

    public void setChatRoomID(String chatRoomID) {
        this.chatRoomID = chatRoomID;
    }

    public String getChatRoomJID() {
        return chatRoomJID;
    }

    public void setChatRoomJID(String chatRoomJID) {
        this.chatRoomJID = chatRoomJID;
    }

    public long getChatSessionExpDate() {
        return chatSessionExpDate;
    }

    public void setChatSessionExpDate(long chatSessionExpDate) {
        this.chatSessionExpDate = chatSessionExpDate;
    }
}
