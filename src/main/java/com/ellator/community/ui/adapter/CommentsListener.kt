package com.ellator.community.ui.adapter

import com.ellator.community.model.CommentModel

/**
 * The comment list's requests: newer comments above the first one, older ones below the last one, and taps.
 */
interface CommentsListener {
    fun loadToTop(comment: CommentModel)

    fun loadToBottom(comment: CommentModel)

    fun onCommentAvatarClicked(comment: CommentModel)

    fun onCommentImageClicked(comment: CommentModel)
}
