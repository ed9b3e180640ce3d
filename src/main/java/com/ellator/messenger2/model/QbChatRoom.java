/*
 * Extends the chat room with an XMPP room JID, a user ID and a room ID, and carries them through
 * the same Parcel format by appending these three fields after the base ones. It also derives the
 * owner's first name from the user name rather than from the stored first-name field.
 */
package com.ellator.messenger2.model;

import android.os.Parcel;
import android.text.TextUtils;

public class QbChatRoom extends ChatRoom {

    /**
     * Hides the base CREATOR, so unparceling as this class yields a QbChatRoom with the extra
     * fields read back.
     */
    public static final Creator<QbChatRoom> CREATOR = new Creator<QbChatRoom>() {
        @Override
        public QbChatRoom createFromParcel(Parcel in) {
            return new QbChatRoom(in);
        }

        @Override
        public QbChatRoom[] newArray(int size) {
            return new QbChatRoom[size];
        }
    };
    private String xmppRoomJid;
    private int qBUserID;
    private String roomID;

    public QbChatRoom(final int ownerUserID, final String ownerUserName, final int ownerPhotoID, final String ownerAvatarUrl, final int unreadMessagesCount,
                      final String ownerFirstName, final String ownerLastName, final boolean allowAudio, final boolean allowVideo, final int alertsCount,
                      final int todoCounter, final double averageSentiment, final String patientLink, final String xmppRoomJid, final int qBUserID, final String roomID) {
        super(ownerUserID, ownerUserName, ownerPhotoID, ownerAvatarUrl, unreadMessagesCount, ownerFirstName, ownerLastName, allowAudio, allowVideo, alertsCount,
              todoCounter, averageSentiment, patientLink);
        this.xmppRoomJid = xmppRoomJid;
        this.qBUserID = qBUserID;
        this.roomID = roomID;
    }

    @Override
    public String getOwnerFirstName() {
        // Takes the text before the first space of the trimmed user name, so "  Jane Doe " gives
        // "Jane", and a null or empty name gives "". A name of only spaces trims to empty, the
        // split returns one empty element, and the result is "" as well.
        return !TextUtils.isEmpty(getOwnerUserName()) ? getOwnerUserName().trim().split(" ")[0] : "";
    }

    public String getXmppRoomJid() {
        return xmppRoomJid;
    }

    public int getqBUserID() {
        return qBUserID;
    }

    public String getRoomID() {
        return roomID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first and these three after, matching the Parcel constructor, which
        // calls super(in) before reading them.
        super.writeToParcel(dest, flags);
        dest.writeString(this.xmppRoomJid);
        dest.writeInt(this.qBUserID);
        dest.writeString(this.roomID);
    }

    protected QbChatRoom(Parcel in) {
        super(in);
        this.xmppRoomJid = in.readString();
        this.qBUserID = in.readInt();
        this.roomID = in.readString();
    }


}
