package com.ellator.community.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The author of a post or comment; roleType 2 is a coach.
 */
class OwnerModel(
    @SerializedName("UserID") val userID: Int = 0,
    @SerializedName("FullName") val fullName: String? = null,
    @SerializedName("RoleType") val roleType: Int = 0,
    @SerializedName("AvatarUrl") val avatarUrl: String? = null
) : Serializable
