package com.ellator.community.ui.adapter

/**
 * Taps on the post shown above its comments.
 */
interface PostItemsListener {
    fun onAuthorImageClicked()

    fun onPostImageClicked()
}
