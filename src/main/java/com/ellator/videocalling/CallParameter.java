package com.ellator.videocalling;

/**
 * The video room of a call, as the server gives it.
 */
public class CallParameter {
    private String token;
    private String roomSid;
    private String roomName;
    private int dBTwilioLogID;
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
