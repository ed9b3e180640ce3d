package com.ellator.community.config

import com.ellator.community.R
import com.ellator.community.model.CommunityUser

/**
 * The community wall's settings for the signed-in user.
 */
object CommunityConfig {
    var communityId: String? = null

    /** The signed-in user (the app sets it with the community id). */
    @JvmField
    var userData: CommunityUser = CommunityUser()

    /** The host's container that the wall's screens (post details, new post) are added to. */
    var fragmentContainerId: Int = R.id.fragment
}
