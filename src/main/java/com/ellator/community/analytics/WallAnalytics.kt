package com.ellator.community.analytics

import com.ellator.core.CoreApp

/**
 * The community wall's events, sent through the app's analytics with its shared properties.
 */
object WallAnalytics {

    fun arriveAtWallScreen() = track("CommunityWall_Arrive")

    fun writeSomethingTapped() = track("CommunityWall_WriteSomething")

    fun cameraTapped() = track("CommunityWall_Camera")

    fun addCommentTapped() = track("CommunityWall_AddComment")

    private fun track(event: String) {
        val analytics = CoreApp.get<CoreApp>().analytics() ?: return
        analytics.trackEvent(event, HashMap(analytics.sharedExtraData))
    }
}
