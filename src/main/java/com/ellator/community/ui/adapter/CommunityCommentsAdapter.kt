/*
 * Shows a wall post followed by its comments in one RecyclerView: adapter position 0 is the post
 * and position n is comments[n-1]. Binding the first or last comment row asks the CommentsListener
 * for more comments, and the caller passes each page back through notifyItemsAdded, which
 * prepends, appends or replaces the list. The post row shows the latest total comment count from
 * those pages, and the same count is posted to CommunityPostObservable.
 */
package com.ellator.community.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ellator.community.R
import com.ellator.community.databinding.CommentLayoutBinding
import com.ellator.community.model.CommentModel
import com.ellator.community.model.CommunityComments
import com.ellator.community.model.LoadDirection
import com.ellator.community.model.WallPostModel
import com.ellator.community.ui.observable.CommunityPostObservable
import com.ellator.community.ui.viewholder.CommentsViewHolder
import com.ellator.community.ui.viewholder.WallPostViewHolder
import com.ellator.community.ui.viewmodel.WallPostConfigsModel

class CommunityCommentsAdapter(private val context: Context, private val postModel: WallPostModel?, private val commentsListener: CommentsListener, private val postItemsListener: PostItemsListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backs rows 1..size. Code outside the adapter can reassign or edit this list, but only
     * notifyItemsAdded also notifies the adapter.
     */
    var comments: ArrayList<CommentModel> = arrayListOf()
    private var POST_VIEW_TYPE = 0
    private val COMMENT_VIEW_TYPE = 1
    /**
     * While true, the next comment bind only clears this flag instead of requesting earlier
     * comments.
     */
    private var shouldLoadTop = true
    /**
     * Stays null until a non-null page arrives. After that, every post bind writes it into the
     * post's commentCount.
     */
    private var totalCommentsCount: Int? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            POST_VIEW_TYPE -> {
                val wallPostView = LayoutInflater.from(context).inflate(R.layout.community_wall_post, parent, false)
                val params = wallPostView.layoutParams as RecyclerView.LayoutParams
                // Adds the bottom gap under the post row before the holder receives these params.
                params.setMargins(0, 0, 0, context.resources.getDimension(R.dimen.comment_recycler_margin).toInt())
                WallPostViewHolder(wallPostView, context, params)
            }
            else -> {
                val commentLayoutBinding = CommentLayoutBinding.inflate(LayoutInflater.from(context), parent, false)
                CommentsViewHolder(commentLayoutBinding)
            }
        }
    }

    override fun getItemCount(): Int {
        // +1 is for adding the wallpost to first item of RecyclerView
        return comments.size +1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CommentsViewHolder -> {
                // Shifts by one to skip the post row, so position 3 binds comments[2].
                val comment = comments[position -1]
                holder.bind(comment,postModel)
                // The first comment bind of any row clears the flag without loading. A later bind
                // of row 1, such as scrolling back to the top, asks for earlier comments with the
                // first comment as the anchor.
                if (!shouldLoadTop && position == 1) {
                    commentsListener.loadToTop(comment)
                } else {
                    shouldLoadTop = false
                }

                // Reached the last row: with 5 comments, position 5 gives index 4, and that
                // comment is the anchor for the next page.
                if (position-1 == comments.size - 1) {
                    commentsListener.loadToBottom(comment)
                }

                holder.itemView.findViewById<ImageView>(R.id.author_image).setOnClickListener {
                    // Reads the position at click time rather than at bind time, so rows shifted
                    // by inserts still map to the right comment. NO_POSITION gives -2 and is
                    // ignored.
                    val index = holder.adapterPosition - 1
                    if (index >= 0) commentsListener.onCommentAvatarClicked(comments[index])
                }

                holder.itemView.findViewById<ImageView>(R.id.commentImage).setOnClickListener {
                    val index = holder.adapterPosition - 1
                    if (index >= 0) commentsListener.onCommentImageClicked(comments[index])
                }
            }
            is WallPostViewHolder -> {
                if (totalCommentsCount != null) {
                    // Writes into the shared post model, so the overridden count stays on the
                    // model and is not limited to this row.
                    postModel?.commentCount = totalCommentsCount!!
                }
                val wallPostConfigs = WallPostConfigsModel(true, true)
                holder.setData(postModel, wallPostConfigs)
                holder.itemView.findViewById<ImageView>(R.id.author_image).setOnClickListener {
                    postItemsListener.onAuthorImageClicked()
                }

                holder.itemView.findViewById<ImageView>(R.id.post_image).setOnClickListener {
                    postItemsListener.onPostImageClicked()
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) POST_VIEW_TYPE else COMMENT_VIEW_TYPE
    }

    fun notifyItemsAdded(commentsModel: CommunityComments?) {
        if(commentsModel != null){
            totalCommentsCount = commentsModel.commentsCount
        }
        // A null model changes nothing. A non-null model always updates the stored total before
        // either branch runs.
        if (commentsModel?.isPagination == true) {
            val comments = commentsModel.comments
            if (commentsModel.loadDirection == LoadDirection.AFTER) {
                shouldLoadTop = false
                // AFTER pages go before the existing comments, right under the post at adapter
                // position 1.
                this.comments.addAll(0, comments)
                notifyItemRangeInserted(1, comments.size)
                // Binding runs after this method returns, so the next comment bind sees true and
                // only clears the flag rather than calling loadToTop.
                shouldLoadTop = true
            } else {
                this.comments.addAll(this.comments.size, comments)
                // The start is the old item count: 10 comments plus the post, with 5 new comments,
                // gives 16 - 5 = 11.
                notifyItemRangeInserted(itemCount - comments.size, comments.size)
            }
            CommunityPostObservable.commentsCounter.postValue(totalCommentsCount)
             // Passes the count as a payload so that only the post row rebinds to show it.
             notifyItemChanged(0,totalCommentsCount)
        } else if (commentsModel?.isPagination == false) {
            val comments = commentsModel.comments
            // Non-paged results replace the whole list and refresh every row. No counter value is
            // posted in this branch.
            this.comments.clear()
            this.comments.addAll(comments)
            notifyDataSetChanged()
        }
    }
}
