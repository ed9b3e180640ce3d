/*
 * Describes one chat room by its owner's identity, display data, counters and call permissions,
 * and lets it travel between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order and types, because a Parcel is read back purely by
 * position. The CREATOR rebuilds instances through that constructor. Equality and hashing look
 * only at the owner user ID, so two rooms with the same owner count as equal whatever their other
 * fields hold.
 */
package com.ellator.messenger2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class ChatRoom implements Parcelable {

    /**
     * The Parcelable contract requires this; the framework calls it to rebuild rooms from a Parcel
     * and to allocate typed arrays. QbChatRoom declares its own, so unparceling through this one
     * yields a plain ChatRoom.
     */
    public static final Creator<ChatRoom> CREATOR = new Creator<ChatRoom>() {
        @Override
        public ChatRoom createFromParcel(Parcel in) {
            return new ChatRoom(in);
        }

        @Override
        public ChatRoom[] newArray(int size) {
            return new ChatRoom[size];
        }
    };
    private int ownerUserID;
    private String ownerUserName;
    private int ownerPhotoID;
    private String ownerAvatarUrl;
    private int unreadMessagesCount;
    private String ownerFirstName;
    private String ownerLastName;
    private boolean allowAudio;
    private boolean allowVideo;
    private int alertsCount;
    private int todoCounter;
    private double averageSentiment;
    private String patientLink;

    /**
     * Stores all thirteen values exactly as given, with no validation; nothing here rejects null
     * strings.
     */
    public ChatRoom(final int ownerUserID, final String ownerUserName, final int ownerPhotoID, final String ownerAvatarUrl, final int unreadMessagesCount,
                    final String ownerFirstName, final String ownerLastName, final boolean allowAudio, final boolean allowVideo, final int alertsCount,
                    final int todoCounter, final double averageSentiment, final String patientLink) {
        this.ownerUserID = ownerUserID;
        this.ownerUserName = ownerUserName;
        this.ownerPhotoID = ownerPhotoID;
        this.ownerAvatarUrl = ownerAvatarUrl;
        this.unreadMessagesCount = unreadMessagesCount;
        this.ownerFirstName = ownerFirstName;
        this.ownerLastName = ownerLastName;
        this.allowAudio = allowAudio;
        this.allowVideo = allowVideo;
        this.alertsCount = alertsCount;
        this.todoCounter = todoCounter;
        this.averageSentiment = averageSentiment;
        this.patientLink = patientLink;
    }

    public int getOwnerUserID() {
        return ownerUserID;
    }

    public String getOwnerUserName() {
        return ownerUserName;
    }

    public int getOwnerPhotoID() {
        return ownerPhotoID;
    }

    public String getOwnerAvatarUrl() {
        return ownerAvatarUrl;
    }

    public int getUnreadMessagesCount() {
        return unreadMessagesCount;
    }

    public String getOwnerFirstName() {
        return ownerFirstName;
    }

    public String getOwnerLastName() {
        return ownerLastName;
    }

    public boolean isAllowAudio() {
        return allowAudio;
    }

    public boolean isAllowVideo() {
        return allowVideo;
    }

    public int getAlertsCount() {
        return alertsCount;
    }

    public int getTodoCounter() {
        return todoCounter;
    }

    public double getAverageSentiment() {
        return averageSentiment;
    }

    public String getPatientLink() {
        return patientLink;
    }

    /**
     * Joins the two name parts with one space via String.format; a null part prints as the text
     * null, e.g. first "Ann" and last null give "Ann null". This reads the ownerFirstName field
     * directly, so QbChatRoom's override of getOwnerFirstName does not change the result.
     */
    public String getOwnerFullName() {
        return String.format("%s %s", ownerFirstName, ownerLastName);
    }


    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format. The Parcel constructor reads in exactly this
     * sequence, and QbChatRoom appends its own fields after calling this. Adding or reordering a
     * field therefore means changing both methods, with subclass data kept last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ownerUserID);
        dest.writeString(this.ownerUserName);
        dest.writeInt(this.ownerPhotoID);
        dest.writeString(this.ownerAvatarUrl);
        dest.writeInt(this.unreadMessagesCount);
        dest.writeString(this.ownerFirstName);
        dest.writeString(this.ownerLastName);
        // Each boolean is written as a single byte, 1 or 0, and read back as true for any nonzero
        // byte.
        dest.writeByte(this.allowAudio ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowVideo ? (byte) 1 : (byte) 0);
        dest.writeInt(this.alertsCount);
        dest.writeInt(this.todoCounter);
        dest.writeDouble(this.averageSentiment);
        dest.writeString(this.patientLink);
    }

    /**
     * Protected so QbChatRoom can read the base fields first and then its own. The reads must
     * mirror writeToParcel's order exactly.
     */
    protected ChatRoom(Parcel in) {
        this.ownerUserID = in.readInt();
        this.ownerUserName = in.readString();
        this.ownerPhotoID = in.readInt();
        this.ownerAvatarUrl = in.readString();
        this.unreadMessagesCount = in.readInt();
        this.ownerFirstName = in.readString();
        this.ownerLastName = in.readString();
        this.allowAudio = in.readByte() != 0;
        this.allowVideo = in.readByte() != 0;
        this.alertsCount = in.readInt();
        this.todoCounter = in.readInt();
        this.averageSentiment = in.readDouble();
        this.patientLink = in.readString();
    }

    @Override
    public String toString() {
        return "ChatRoom{" + "ownerUserID=" + ownerUserID + ", ownerUserName='" + ownerUserName + '\'' + ", ownerPhotoID=" + ownerPhotoID + ", ownerAvatarUrl='" +
                ownerAvatarUrl + '\'' + ", unreadMessagesCount=" + unreadMessagesCount + ", ownerFirstName='" + ownerFirstName + '\'' + ", ownerLastName='" +
                ownerLastName + '\'' + ", allowAudio=" + allowAudio + ", allowVideo=" + allowVideo + ", alertsCount=" + alertsCount + ", todoCounter=" +
                todoCounter + ", averageSentiment=" + averageSentiment + ", patientLink='" + patientLink + '\'' + '}';
    }

    /**
     * A ChatRoom never equals a QbChatRoom with the same owner, because the getClass check rejects
     * subclasses.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatRoom chatRoom = (ChatRoom) o;

        // Only ownerUserID is compared, so a refreshed room with new counters or names equals the
        // old one.
        return ownerUserID == chatRoom.ownerUserID;
    }

    /**
     * Hashes the same single field that equals compares, which keeps the two consistent in
     * hash-based collections.
     */
    @Override
    public int hashCode() {
        return Objects.hash(ownerUserID);
    }
}
