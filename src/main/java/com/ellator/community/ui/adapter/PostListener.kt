package com.ellator.community.ui.adapter

import com.ellator.community.model.WallPostModel

/**
 * What the wall does when a post card is tapped: open the post, or its picture full screen.
 */
interface PostListener {
    fun postClicked(clickedPost: WallPostModel)

    fun openImageFullScreen(imageURL: String)
}
