package com.ellator.community.config

/**
 * The community wall's settings for the signed-in user.
 */
object CommunityConfig {
    var communityId: String? = null
}
