/*
 * One page of comments as the server returns it, mapped by Gson. Its totals are what
 * CommentListViewModel compares across pages, and it is parcelable for passing between components.
 */
package com.vl.coaching.ui.groupchat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CommentsList implements Parcelable {

    @SerializedName("CommentsCountTotal")
    public int CommentsCountTotal;
    @SerializedName("CommentsCountWithDeletedTotal")
    public int CommentsCountWithDeletedTotal;
    @SerializedName("Page")
    public int Page;
    @SerializedName("TotalPages")
    public int TotalPages;
    @SerializedName("PageSize")
    public int PageSize;
    @SerializedName("Comments")
    public ArrayList<Comment> comments;

    public CommentsList() {
    }

    /**
     * Field order must match writeToParcel. Each comment is read back through Comment.CREATOR, so
     * Comment's own parcel order also applies.
     */
    protected CommentsList(Parcel in) {
        CommentsCountTotal = in.readInt();
        CommentsCountWithDeletedTotal = in.readInt();
        Page = in.readInt();
        TotalPages = in.readInt();
        PageSize = in.readInt();
        comments = in.createTypedArrayList(Comment.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(CommentsCountTotal);
        dest.writeInt(CommentsCountWithDeletedTotal);
        dest.writeInt(Page);
        dest.writeInt(TotalPages);
        dest.writeInt(PageSize);
        // writeTypedList accepts a null list and createTypedArrayList then returns null, so a
        // missing list comes back as null.
        dest.writeTypedList(comments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommentsList> CREATOR = new Creator<CommentsList>() {
        @Override
        public CommentsList createFromParcel(Parcel in) {
            return new CommentsList(in);
        }

        @Override
        public CommentsList[] newArray(int size) {
            return new CommentsList[size];
        }
    };
}
