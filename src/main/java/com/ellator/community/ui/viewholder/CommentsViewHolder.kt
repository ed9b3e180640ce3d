/*
 * Fills one comment row from a CommentModel, with the post passed in so its author can be
 * recognised. The author's name turns light purple when they are the signed-in user from
 * CommunityConfig or the post's author, and black otherwise. The avatar and the attached picture
 * load through the app's Picasso client.
 */
package com.ellator.community.ui.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ellator.community.R
import com.ellator.community.config.CommunityConfig
import com.ellator.community.databinding.CommentLayoutBinding
import com.ellator.community.model.CommentModel
import com.ellator.community.model.WallPostModel
import com.ellator.community.util.ApiUtils
import com.ellator.core.CoreApp
import com.ellator.core.utils.graphics.Transformations

/**
 * One comment under a post: its author (the post's author and the user stand out), text, time and picture.
 */
class CommentsViewHolder(private val binding: CommentLayoutBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(comment: CommentModel, post: WallPostModel?) {
        val context = binding.root.context
        binding.authorName.text = comment.owner.fullName
        val own = comment.owner.userID == CommunityConfig.userData.id
        val postAuthor = post != null && comment.owner.userID == post.postOwner.userID
        binding.authorName.setTextColor(context.resources.getColor(if (own || postAuthor) R.color.light_purple else R.color.black))
        binding.commentBody.text = comment.body
        binding.commentDate.text = comment.postedRecency
        // Rows are recycled, so the previous comment's pending avatar load is cancelled and the
        // placeholder set first; otherwise an old avatar could land on this row, or stay there
        // when this author has none.
        CoreApp.get<CoreApp>().getPicassoClient("", true).cancelRequest(binding.authorImage)
        binding.authorImage.setImageResource(R.drawable.filled_circle)
        if (!comment.owner.avatarUrl.isNullOrEmpty()) {
            CoreApp.get<CoreApp>().getPicassoClient("", true).load(comment.owner.avatarUrl)
                .placeholder(R.drawable.filled_circle).transform(Transformations.intoCircle()).into(binding.authorImage)
        }
        // With attachmentID 0 the picture view is hidden entirely.
        if (comment.attachmentID == 0) {
            binding.commentImage.visibility = View.GONE
        } else {
            binding.commentImage.visibility = View.VISIBLE
            CoreApp.get<CoreApp>().getPicassoClient("", true).load(ApiUtils.getAttachmentPostUrl(comment.attachmentID))
                .placeholder(R.drawable.placeholder_adapter_image_community).into(binding.commentImage)
        }
    }
}
