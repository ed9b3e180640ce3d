package com.ellator.videocalling;

import com.google.gson.annotations.SerializedName;

/**
 * The video room of a call, as the server gives it (a CALL push carries it in its data).
 */
public class CallParameter {
    @SerializedName("Token")
    private String token;
    @SerializedName("RoomSid")
    private String roomSid;
    @SerializedName("RoomName")
    private String roomName;
    @SerializedName("DBTwilioLogID")
    private int dBTwilioLogID;
    @SerializedName("AudioOnly")
    private boolean audioOnly;

    public String getToken() {
        return token;
    }

    public String getRoomSid() {
        return roomSid;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getDBTwilioLogID() {
        return dBTwilioLogID;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }
}
