package com.ellator.community.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A post of the community wall. Its comment count changes when its comments are loaded.
 */
class WallPostModel(
    @SerializedName("PostID") val postId: Int = 0,
    @SerializedName("PostOwner") val postOwner: OwnerModel = OwnerModel(),
    @SerializedName("Title") val title: String? = null,
    @SerializedName("Body") val body: String? = null,
    @SerializedName("PostedRecency") val postedRecency: String? = null,
    @SerializedName("AttachmentID") val attachmentID: Int = 0,
    @SerializedName("CommentCount") var commentCount: Int = 0
) : Serializable
