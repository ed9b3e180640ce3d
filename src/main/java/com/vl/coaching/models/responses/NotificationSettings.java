/*
 * Holds on and off switches for separate notification categories, set by Gson from the annotated
 * keys and copied between components as a Parcelable. The Parcel constructor and writeToParcel
 * handle the six flags as single bytes in one fixed order: Medications, Appointments, Tasks,
 * Messages, GroupChatMessages, Sms. A change to either side has to be made to the other.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationSettings extends BaseResponse implements Parcelable {

    public static final Creator<NotificationSettings> CREATOR = new Creator<NotificationSettings>() {
        @Override
        public NotificationSettings createFromParcel(Parcel in) {
            return new NotificationSettings(in);
        }

        @Override
        public NotificationSettings[] newArray(int size) {
            return new NotificationSettings[size];
        }
    };
    @Expose
    @SerializedName("Medications")
    public boolean Medications;
    @Expose
    @SerializedName("Appointments")
    public boolean Appointments;
    @Expose
    @SerializedName("Tasks")
    public boolean Tasks;
    @Expose
    @SerializedName("Messages")
    public boolean Messages;
    @Expose
    @SerializedName("GroupChatMessages")
    public boolean GroupChatMessages;
    /**
     * Sms carries no Gson annotations and starts as false; it has no getter or setter here, but it
     * is still parcelled as the last byte.
     */
    public boolean Sms = false;


    public NotificationSettings() {
    }

    private NotificationSettings(Parcel in) {
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel stores; for
        // example, a stored 1 in the third byte makes Tasks true.
        this.Medications = in.readByte() != 0;
        this.Appointments = in.readByte() != 0;
        this.Tasks = in.readByte() != 0;
        this.Messages = in.readByte() != 0;
        this.GroupChatMessages = in.readByte() != 0;
        this.Sms = in.readByte() != 0;
    }

    public boolean isMedications() {
        return Medications;
    }

    public void setMedications(boolean medications) {
        Medications = medications;
    }

    public boolean isAppointments() {
        return Appointments;
    }

    public void setAppointments(boolean appointments) {
        Appointments = appointments;
    }

    public boolean isTasks() {
        return Tasks;
    }

    public void setTasks(boolean tasks) {
        Tasks = tasks;
    }

    public boolean isMessages() {
        return Messages;
    }

    public void setMessages(boolean messages) {
        Messages = messages;
    }

    public boolean isGroupChatMessages() {
        return GroupChatMessages;
    }

    public void setGroupChatMessages(boolean groupChatMessages) {
        GroupChatMessages = groupChatMessages;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Each boolean is stored as one byte, 1 for true and 0 for false, in the same sequence the
        // Parcel constructor reads.
        out.writeByte((byte) (Medications ? 1 : 0));
        out.writeByte((byte) (Appointments ? 1 : 0));
        out.writeByte((byte) (Tasks ? 1 : 0));
        out.writeByte((byte) (Messages ? 1 : 0));
        out.writeByte((byte) (GroupChatMessages ? 1 : 0));
        out.writeByte((byte) (Sms ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
