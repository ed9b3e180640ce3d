package com.ellator.community.model

/**
 * The signed-in user as the community wall shows them: their posts and avatar are highlighted.
 */
class CommunityUser(val id: Int = 0, val avatarUrl: String? = null)
