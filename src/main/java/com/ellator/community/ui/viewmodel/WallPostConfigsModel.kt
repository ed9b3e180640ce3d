package com.ellator.community.ui.viewmodel

/**
 * How a post card is shown: square corners (inside a post's details) and without its comments section.
 */
class WallPostConfigsModel(private val removeCardRadius: Boolean, private val hideCommentsSection: Boolean) {

    fun shouldRemoveCardRadius() = removeCardRadius

    fun shouldHideCommentsSection() = hideCommentsSection
}
