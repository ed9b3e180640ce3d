/*
 * Carries the details of one video call between components as a Parcelable: the room, access
 * token, log id and the other participant's identity. Callers fill it through setters or the two
 * updateCallInfo overloads. One overload takes room data from a CallParameter and the other takes
 * identity from a CallParticipant. writeToParcel and the Parcel constructor must handle the fields
 * in the same order, since the parcel holds no field names.
 */
package com.ellator.videocalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CallInfo implements Parcelable {
    private long startTime;
    private int qbUserId;
    private int userId;
    private String userName, userFirstName, userLastName;
    private String token, roomSid, roomName;
    private int dBTwilioLogID;
    private boolean audioOnly;
    /**
     * Defaults to true, so an instance is treated as incoming unless setIncomingCall(false) is
     * called; an instance read from a parcel takes the written flag instead.
     */
    private boolean isIncomingCall = true;
    private String occupation;

    public CallInfo() {}

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getQbUserId() {
        return qbUserId;
    }

    public void setQbUserId(int qbUserId) {
        this.qbUserId = qbUserId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public void setUserLastName(String userLastName) {
        this.userLastName = userLastName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRoomSid() {
        return roomSid;
    }

    public void setRoomSid(String roomSid) {
        this.roomSid = roomSid;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getdBTwilioLogID() {
        return dBTwilioLogID;
    }

    public void setdBTwilioLogID(int dBTwilioLogID) {
        this.dBTwilioLogID = dBTwilioLogID;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    /**
     * True when either the token or the room name is null or empty; no other field is consulted.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(token) || TextUtils.isEmpty(roomName);
    }

    /**
     * Reads fields back in writeToParcel order, with occupation and isIncomingCall last, after
     * audioOnly. A new field must be added at the same position on both sides, or every later
     * field is read from the wrong bytes.
     */
    protected CallInfo(Parcel in) {
        startTime = in.readLong();
        qbUserId = in.readInt();
        userId = in.readInt();
        userName = in.readString();
        userFirstName = in.readString();
        userLastName = in.readString();
        token = in.readString();
        roomSid = in.readString();
        roomName = in.readString();
        dBTwilioLogID = in.readInt();
        // Booleans travel as single bytes, 1 or 0, and any nonzero byte reads as true.
        audioOnly = in.readByte() != 0;
        occupation = in.readString();
        isIncomingCall = in.readByte() != 0;
    }

    /**
     * Used by Parcel and Intent extras to rebuild instances, as when CallForegroundService reads
     * its start intent.
     */
    public static final Creator<CallInfo> CREATOR = new Creator<CallInfo>() {
        @Override
        public CallInfo createFromParcel(Parcel in) {
            return new CallInfo(in);
        }

        @Override
        public CallInfo[] newArray(int size) {
            return new CallInfo[size];
        }
    };

    @Override
    public String toString() {
        // Leaves out the token, first and last names, occupation, start time and incoming flag.
        return "CallInfo{" +
                "qbUserId=" + qbUserId +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", roomSid='" + roomSid + '\'' +
                ", roomName='" + roomName + '\'' +
                ", dBTwilioLogID=" + dBTwilioLogID +
                ", audioOnly=" + audioOnly +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero, since no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTime);
        dest.writeInt(qbUserId);
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeString(userFirstName);
        dest.writeString(userLastName);
        dest.writeString(token);
        dest.writeString(roomSid);
        dest.writeString(roomName);
        dest.writeInt(dBTwilioLogID);
        dest.writeByte((byte) (audioOnly ? 1 : 0));
        dest.writeString(occupation);
        dest.writeByte((byte) (isIncomingCall ? 1 : 0));
    }

    public boolean isIncomingCall() {
        return isIncomingCall;
    }

    public void setIncomingCall(boolean incomingCall) {
        isIncomingCall = incomingCall;
    }

    public String getOccupation() {
        return occupation;
    }

    /**
     * A null parameter leaves the object unchanged. Otherwise audio mode, log id, room name, room
     * sid and token are all overwritten, even with null values.
     */
    public void updateCallInfo(CallParameter callParameter) {
        if (callParameter != null) {
            setAudioOnly(callParameter.isAudioOnly());
            setdBTwilioLogID(callParameter.getDBTwilioLogID());
            setRoomName(callParameter.getRoomName());
            setRoomSid(callParameter.getRoomSid());
            setToken(callParameter.getToken());
        }
    }

    /**
     * Copies the participant's username, names, occupation and id; startTime and qbUserId are not
     * touched by either overload.
     */
    public void updateCallInfo(CallParticipant callParticipant) {
        if (callParticipant != null) {
            setUserName(callParticipant.getUsername());
            setUserFirstName(callParticipant.getFirstName());
            setUserLastName(callParticipant.getLastName());
            setOccupation(callParticipant.getOccupation());
            setUserId(callParticipant.getId());
        }
    }
}
