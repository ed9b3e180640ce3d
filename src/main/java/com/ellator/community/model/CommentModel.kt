package com.ellator.community.model

import com.google.gson.annotations.SerializedName

/**
 * A comment on a community post.
 */
class CommentModel(
    @SerializedName("CommentID") val commentId: Int = 0,
    @SerializedName("Owner") val owner: OwnerModel = OwnerModel(),
    @SerializedName("Body") val body: String? = null,
    @SerializedName("PostedRecency") val postedRecency: String? = null,
    @SerializedName("AttachmentID") val attachmentID: Int = 0
)
