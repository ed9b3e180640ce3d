package com.vl.coaching.ui.groupchat;

import com.google.gson.annotations.SerializedName;

/**
 * The first page of a post's comments together with the post itself (a thread opened from a push,
 * where only the post id is known).
 */
public class CommentsListWithPost {
    @SerializedName("CommentsList")
    public CommentsList CommentsList;
    @SerializedName("RelatedPost")
    public DiscussionPost RelatedPost;
}
