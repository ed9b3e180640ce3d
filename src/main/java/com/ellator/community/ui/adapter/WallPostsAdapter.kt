/*
 * Lists the wall's posts as cards, with an optional trailing row once no more pages exist. Pages
 * arrive through addPosts, addNoMorePostsItem marks the end and clear resets everything. Binding
 * the last card pushes that post into reachedLastItem, whose observer can request the page after
 * it. Tapping a card remembers it as selectedPost, so notifySelectedPostChanged can later copy the
 * comment total from CommunityPostObservable into it and redraw that card.
 */
package com.ellator.community.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.ellator.community.R
import com.ellator.community.model.WallPostModel
import com.ellator.community.ui.observable.CommunityPostObservable
import com.ellator.community.ui.viewholder.WallPostViewHolder
import com.ellator.community.ui.viewmodel.WallPostConfigsModel

/**
 * The wall's post cards, with a closing "no more posts" row once the last page came. Binding the
 * last post tells the reached-last-item observer (once per last post), which asks for the next page.
 */
class WallPostsAdapter(private val context: Context, private val postListener: PostListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val posts = ArrayList<WallPostModel>()
    private var noMorePosts = false
    private var selectedPost: WallPostModel? = null
    /**
     * The last post already reported, so rebinding the same last card while scrolling doesn't ask
     * for the same page again; clear resets it so a reloaded list reports again.
     */
    private var lastReported: WallPostModel? = null
    private val reachedLastItem = MutableLiveData<WallPostModel>()

    fun isEmpty() = posts.isEmpty()

    fun getReachedLastItemObserver(): LiveData<WallPostModel> = reachedLastItem

    /** Recent posts (isPagination false) and further pages both go below the shown ones. */
    fun addPosts(newPosts: List<WallPostModel>, isPagination: Boolean) {
        // isPagination is not read, so a first page appends like any other: with 15 shown and 15
        // new, positions 15 to 29 are inserted.
        val start = posts.size
        posts.addAll(newPosts)
        notifyItemRangeInserted(start, newPosts.size)
    }

    fun addNoMorePostsItem() {
        if (!noMorePosts) {
            noMorePosts = true
            // The footer sits at index posts.size, after every post; the flag keeps it from being
            // inserted twice.
            notifyItemInserted(posts.size)
        }
    }

    fun clear() {
        posts.clear()
        noMorePosts = false
        lastReported = null
        notifyDataSetChanged()
    }

    /** The opened post takes the comment total that its comments published. */
    fun notifySelectedPostChanged() {
        val post = selectedPost ?: return
        CommunityPostObservable.commentsCounter.value?.let { post.commentCount = it }
        val index = posts.indexOf(post)
        if (index >= 0) notifyItemChanged(index)
    }

    /**
     * Example: 15 posts plus the footer give 16 items, with the footer at position 15.
     */
    override fun getItemCount() = posts.size + if (noMorePosts) 1 else 0

    override fun getItemViewType(position: Int) = if (position < posts.size) POST else NO_MORE_POSTS

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == POST) {
            WallPostViewHolder(inflater.inflate(R.layout.community_wall_post, parent, false), context)
        } else {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.community_no_more_posts, parent, false)) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is WallPostViewHolder) return
        val post = posts[position]
        holder.setData(post, WallPostConfigsModel(false, false))
        holder.addClickingListeners(View.OnClickListener {
            selectedPost = post
            postListener.postClicked(post)
        }, post, postListener)
        // Reports only while more pages may exist, and only once per distinct last post, compared
        // by reference.
        if (position == posts.size - 1 && !noMorePosts && lastReported !== post) {
            lastReported = post
            reachedLastItem.value = post
        }
    }

    private companion object {
        const val POST = 0
        const val NO_MORE_POSTS = 1
    }
}
