/*
 * Carries an address with the subject and body to prefill. Gson reads it from JSON, and it travels
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must move
 * the same four values in the same order: body, subject, address, then the flag. CREATOR rebuilds
 * instances through that constructor.
 */
package com.vl.coaching.models.global;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An e-mail address with the subject and body that the app fills in when the user writes to it.
 * isNewModel tells a tenant's own address from the help address used in its place.
 */
public class ContactAdminEmail implements Parcelable {

    @SerializedName("EmailBody")
    private String emailBody;
    @SerializedName("EmailSubject")
    private String emailSubject;
    @SerializedName("AdminEmail")
    private String adminEmail;
    private boolean isNewModel = true;

    private ContactAdminEmail() {
    }

    public ContactAdminEmail(String emailBody, String emailSubject, String adminEmail, boolean isNewModel) {
        this.emailBody = emailBody;
        this.emailSubject = emailSubject;
        this.adminEmail = adminEmail;
        this.isNewModel = isNewModel;
    }

    protected ContactAdminEmail(Parcel in) {
        emailBody = in.readString();
        emailSubject = in.readString();
        adminEmail = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, to match writeToParcel.
        isNewModel = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(emailBody);
        dest.writeString(emailSubject);
        dest.writeString(adminEmail);
        dest.writeByte(isNewModel ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContactAdminEmail> CREATOR = new Creator<ContactAdminEmail>() {
        @Override
        public ContactAdminEmail createFromParcel(Parcel in) {
            return new ContactAdminEmail(in);
        }

        @Override
        public ContactAdminEmail[] newArray(int size) {
            return new ContactAdminEmail[size];
        }
    };

    public String getAdminEmail() {
        return adminEmail;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public String getEmailBody() {
        return emailBody;
    }

    public boolean isNewModel() {
        return isNewModel;
    }
}
