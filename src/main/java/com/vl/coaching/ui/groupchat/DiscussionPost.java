/*
 * Carries one wall post between Gson, the wall and other screens. Gson fills the public fields
 * from the server's JSON by their serialized names, and Parcelable lets the post travel in a
 * Bundle or Intent. The wall sets the private display flags, which GroupChatAdapter reads when it
 * binds the row. getDate() and updateTimeLabel() turn InsertDate into the shown time text.
 */
package com.vl.coaching.ui.groupchat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.vl.coaching.util.DateUtils;

import java.util.Date;

/**
 * One post of the group wall (Gson model of the server's discussion list), with the display flags
 * that the wall sets: time label, avatar, new comments and the local placeholder (preload) state.
 */
public class DiscussionPost implements Parcelable {

    @SerializedName("FeedID")
    public int FeedID;
    @SerializedName("UserID")
    public int UserID;
    @SerializedName("UserName")
    public String UserName;
    @SerializedName("UserTypeLUT")
    public int UserTypeLUT;
    @SerializedName("Title")
    public String Title;
    @SerializedName("InsertDate")
    public String InsertDate;
    @SerializedName("PostedTimeAgo")
    public String PostedTimeAgo;
    @SerializedName("MemberPhotoUrl")
    public String MemberPhotoUrl;
    @SerializedName("AttachmentPhotoUrl")
    public String AttachmentPhotoUrl;
    @SerializedName("AttachmentPhotoLargeUrl")
    public String AttachmentPhotoLargeUrl;
    @SerializedName("LastCommentDate")
    public String LastCommentDate;
    @SerializedName("CommentsCounter")
    public int CommentsCounter;

    // display flags, not parcelled
    private boolean showTimeLabel = true;
    private boolean showAvatar = true;
    /**
     * After unparcelling, every flag is back at these initial values: time label and avatar shown,
     * no new comments, not a placeholder.
     */
    private boolean hasNewComments;
    private boolean isPreload;

    public DiscussionPost() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel() writes them. Parcel values carry no
     * names, so adding or moving a field means changing both methods in step.
     */
    protected DiscussionPost(Parcel in) {
        FeedID = in.readInt();
        UserID = in.readInt();
        UserName = in.readString();
        UserTypeLUT = in.readInt();
        Title = in.readString();
        InsertDate = in.readString();
        PostedTimeAgo = in.readString();
        MemberPhotoUrl = in.readString();
        AttachmentPhotoUrl = in.readString();
        AttachmentPhotoLargeUrl = in.readString();
        LastCommentDate = in.readString();
        CommentsCounter = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(FeedID);
        dest.writeInt(UserID);
        dest.writeString(UserName);
        dest.writeInt(UserTypeLUT);
        dest.writeString(Title);
        dest.writeString(InsertDate);
        dest.writeString(PostedTimeAgo);
        dest.writeString(MemberPhotoUrl);
        dest.writeString(AttachmentPhotoUrl);
        dest.writeString(AttachmentPhotoLargeUrl);
        dest.writeString(LastCommentDate);
        dest.writeInt(CommentsCounter);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    /**
     * Used by Parcel and Bundle to rebuild posts, for example a list read back with
     * getParcelableArrayList.
     */
    public static final Creator<DiscussionPost> CREATOR = new Creator<DiscussionPost>() {
        @Override
        public DiscussionPost createFromParcel(Parcel in) {
            return new DiscussionPost(in);
        }

        @Override
        public DiscussionPost[] newArray(int size) {
            return new DiscussionPost[size];
        }
    };

    public Date getDate() {
        // Parsed from InsertDate on each call; the result is not cached.
        return DateUtils.parseFullDate(InsertDate);
    }

    /** A label is computed only for posts of the last day; older posts keep the server's text. */
    public void updateTimeLabel() {
        Date date = getDate();
        // When getDate() or getTimeLabel() gives null, PostedTimeAgo keeps the server's text.
        String label = date == null ? null : DateUtils.getTimeLabel(date);
        if (label != null) {
            PostedTimeAgo = label;
        }
    }

    public boolean isCoach() {
        // Decides whether the wall shows the coach circle around the avatar.
        return UserTypeLUT == Comment.TypeUser.COACH;
    }

    public boolean hasAttachment() {
        // A null URL and an empty URL both count as no attachment.
        return !TextUtils.isEmpty(AttachmentPhotoUrl);
    }

    public boolean hasMessage() {
        // Title holds the post's text; when it is null or empty the wall hides the text row, as
        // for an image-only post.
        return !TextUtils.isEmpty(Title);
    }

    public boolean isShowTimeLabel() {
        return showTimeLabel;
    }

    public void setShowTimeLabel(boolean showTimeLabel) {
        this.showTimeLabel = showTimeLabel;
    }

    public boolean isShowAvatar() {
        return showAvatar;
    }

    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }

    public boolean hasNewComments() {
        return hasNewComments;
    }

    public void setHasNewComments(boolean hasNewComments) {
        this.hasNewComments = hasNewComments;
    }

    public boolean isPreload() {
        return isPreload;
    }

    /**
     * Set for a post shown locally before the server has it; the wall then hides Reply and shows
     * the sending indicator.
     */
    public void setPreload(boolean preload) {
        isPreload = preload;
    }
}
