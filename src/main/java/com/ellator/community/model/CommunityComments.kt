package com.ellator.community.model

import com.google.gson.annotations.SerializedName

/**
 * A page of a post's comments, newest first, with the post's comment total. A first page
 * (isPagination false) replaces the shown comments; a further page goes on top (AFTER) or below.
 */
class CommunityComments(
    @SerializedName("CommentsCount") val commentsCount: Int? = null,
    @SerializedName("Comments") val comments: List<CommentModel> = emptyList(),
    var isPagination: Boolean? = null,
    var loadDirection: LoadDirection? = null
)
