/*
 * Holds one contact's profile fields and passes them between Android components as a Parcelable. A
 * Contact is built from plain values by the public constructor, or from a ChatParticipant by
 * fromChatParticipant. writeToParcel and the Parcel constructor must keep the same field order,
 * because a Parcel stores values by position and not by name. ContactNameComparator sorts contacts
 * by first name, then by last name, ignoring case.
 */
package com.vl.coaching.models.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.ellator.core.models.ChatParticipant;

import java.util.Comparator;

public class Contact implements Parcelable {
    private int userID;
    private String firstName;
    private String lastName;
    private String occupation;
    /**
     * Boxed so it can be null, and parcelled with writeValue and readValue, which record a null
     * that writeInt could not.
     */
    private Integer logTwilioID;
    private String userName;
    private String lastActivities;
    private String coachFullName;
    private int photoID;
    private String imageUrl;
    private int coachStatus;
    private String coachStatusText;

    public Contact(int userID, String firstName, String lastName, String occupation, Integer logTwilioID, String userName,
                   String lastActivities, String coachFullName, int photoID,
                   String imageUrl, int coachStatus, String coachStatusText) {
        this.userID = userID;
        this.firstName = firstName;
        this.lastName = lastName;
        this.occupation = occupation;
        this.logTwilioID = logTwilioID;
        this.userName = userName;
        this.lastActivities = lastActivities;
        this.coachFullName = coachFullName;
        this.photoID = photoID;
        this.imageUrl = imageUrl;
        this.coachStatus = coachStatus;
        this.coachStatusText = coachStatusText;
    }

    public int getUserID() {
        return this.userID;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getOccupation() {
        return occupation;
    }

    public Integer getLogTwilioID() {
        return logTwilioID;
    }

    public String getUserName() {
        return userName;
    }

    public String getLastActivities() {
        return lastActivities;
    }

    public String getCoachFullName() {
        return coachFullName;
    }

    public int getPhotoID() {
        return photoID;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getCoachStatus() {
        return coachStatus;
    }

    public String getCoachStatusText() {
        return coachStatusText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these twelve writes is the wire format. The Parcel constructor reads the
        // same values in the same order, so a field added, removed or moved here needs the same
        // change there.
        dest.writeInt(this.userID);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.occupation);
        dest.writeValue(this.logTwilioID);
        dest.writeString(this.userName);
        dest.writeString(this.lastActivities);
        dest.writeString(this.coachFullName);
        dest.writeInt(this.photoID);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.coachStatus);
        dest.writeString(this.coachStatusText);
    }

    protected Contact(Parcel in) {
        this.userID = in.readInt();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.occupation = in.readString();
        // readValue returns null when null was written, so the cast keeps a missing logTwilioID
        // null instead of turning it into 0.
        this.logTwilioID = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userName = in.readString();
        this.lastActivities = in.readString();
        this.coachFullName = in.readString();
        this.photoID = in.readInt();
        this.imageUrl = in.readString();
        this.coachStatus = in.readInt();
        this.coachStatusText = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a Contact through the Parcel constructor, and
     * newArray to make typed arrays.
     */
    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel source) {
            return new Contact(source);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    /**
     * The id becomes userID and the chat status becomes coachStatus. coachFullName is the first
     * and last name joined by one space, so "Ann" and "Lee" give "Ann Lee". occupation,
     * logTwilioID, lastActivities and coachStatusText are null, and photoID is -1.
     */
    public static Contact fromChatParticipant(ChatParticipant participant) {
        return new Contact(participant.getId(), participant.getFirstName(), participant.getLastName(), null, null,
                participant.getUserName(), null, participant.getFirstName()+" "+participant.getLastName(), -1, participant.getAvatarUrl(),
                participant.getChatStatus(), null);
    }

    /**
     * Compares first names with compareToIgnoreCase and falls back to last names only on a tie.
     * For "anna Smith" against "Anna Brown" the first names compare equal, so Brown sorts first.
     * Both names must be non-null on both contacts, since methods are called on them.
     */
    public static class ContactNameComparator implements Comparator<Contact> {
        @Override
        public int compare(Contact o1, Contact o2) {
            int result = o1.getFirstName().compareToIgnoreCase(o2.getFirstName());
            if(result != 0) {
                return result;
            }
            return o1.getLastName().compareToIgnoreCase(o2.getLastName());
        }
    }
}
