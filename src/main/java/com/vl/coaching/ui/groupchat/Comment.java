/*
 * Holds one group-chat comment mapped by Gson from the server's field names and passes it between
 * Android components as a Parcelable. Helpers derive parsed dates and a relative time label, tell
 * whether the author is a coach, and tell whether a photo or text is present.
 */
package com.vl.coaching.ui.groupchat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.vl.coaching.util.DateUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

public class Comment implements Parcelable {

    @SerializedName("UserPhotoURL")
    public String UserPhotoURL;
    @SerializedName("AttachedPhotoUrl")
    public String AttachedPhotoUrl;
    @SerializedName("AttachedLargePhotoUrl")
    public String AttachedLargePhotoUrl;
    @SerializedName("CommentID")
    public int CommentID;
    @SerializedName("UserID")
    public int UserID;
    @SerializedName("PhotoID")
    public int PhotoID;
    @SerializedName("PostID")
    public int PostID;
    @SerializedName("Text")
    public String Text;
    @SerializedName("InsertDate")
    public String InsertDate;
    @SerializedName("InsertDateForUser")
    public String InsertDateForUser;
    @SerializedName("UserName")
    public String UserName;
    @SerializedName("IsOwner")
    public boolean IsOwner;
    @SerializedName("FName")
    public String FName;
    @SerializedName("LName")
    public String LName;
    @SerializedName("UserTypeLUT")
    public int UserTypeLUT;
    @SerializedName("AttachmentID")
    public int AttachmentID;
    @SerializedName("TimePastSincePostText")
    public String TimePastSincePostText;

    // system flag
    private boolean showTimeLabel = true;
    /**
     * These display flags, together with showTimeLabel above, are not written to the parcel, so a
     * Comment rebuilt from a Parcel gets true, true, 0 and false.
     */
    private boolean showAvatar = true;
    private int positionInStack;
    private boolean isPreload = false;

    public Comment() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field
     * means changing both, or every later value is read from the wrong slot. IsOwner travels as
     * one byte, where any nonzero value means true.
     */
    protected Comment(Parcel in) {
        UserPhotoURL = in.readString();
        AttachedPhotoUrl = in.readString();
        AttachedLargePhotoUrl = in.readString();
        CommentID = in.readInt();
        UserID = in.readInt();
        PhotoID = in.readInt();
        PostID = in.readInt();
        Text = in.readString();
        InsertDate = in.readString();
        InsertDateForUser = in.readString();
        UserName = in.readString();
        IsOwner = in.readByte() != 0;
        FName = in.readString();
        LName = in.readString();
        UserTypeLUT = in.readInt();
        AttachmentID = in.readInt();
        TimePastSincePostText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UserPhotoURL);
        dest.writeString(AttachedPhotoUrl);
        dest.writeString(AttachedLargePhotoUrl);
        dest.writeInt(CommentID);
        dest.writeInt(UserID);
        dest.writeInt(PhotoID);
        dest.writeInt(PostID);
        dest.writeString(Text);
        dest.writeString(InsertDate);
        dest.writeString(InsertDateForUser);
        dest.writeString(UserName);
        dest.writeByte((byte) (IsOwner ? 1 : 0));
        dest.writeString(FName);
        dest.writeString(LName);
        dest.writeInt(UserTypeLUT);
        dest.writeInt(AttachmentID);
        dest.writeString(TimePastSincePostText);
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is parcelled, so no content flags are
        // reported.
        return 0;
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    public Date getDate() {
        return DateUtils.parseFullDate(InsertDate);
    }

    public Date getDateForUser() {
        return DateUtils.parseFullDate(InsertDateForUser);
    }

    /**
     * Replaces the server-provided relative time text with one computed from InsertDateForUser; if
     * DateUtils returns null, the previous text stays.
     */
    public void updateTimeLabel() {
        String timerLabel = DateUtils.getTimeLabel(getDateForUser());
        if (timerLabel != null) {
            TimePastSincePostText = timerLabel;
        }
    }

    public boolean isCoach() {
        // Coach means UserTypeLUT equals 2; any other value, including the patient value 1 or an
        // unset 0, counts as not a coach.
        return UserTypeLUT == TypeUser.COACH;
    }

    public boolean hasAttachment() {
        // Null and zero-length text both count as no attachment; hasMessage applies the same rule
        // to Text.
        return !TextUtils.isEmpty(AttachedPhotoUrl);
    }

    public boolean hasMessage() {
        return !TextUtils.isEmpty(Text);
    }

    /**
     * Plain int constants for UserTypeLUT; with source retention the annotation leaves no trace at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeUser {
        int PATIENT = 1;
        int COACH = 2;
    }

}
