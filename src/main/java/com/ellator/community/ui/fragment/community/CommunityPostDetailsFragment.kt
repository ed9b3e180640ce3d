/*
 * Shows one post and its comments, fetched through CommunityRepository and handed page by page to
 * CommunityCommentsAdapter. The fragment passes itself to the adapter as the listener, so
 * loadToTop and loadToBottom arrive here. load sends one request at a time, guarded by the loading
 * flag. onComments clears that flag, records whether older comments may remain and passes pages on
 * to the adapter. The post comes from the arguments that newInstance sets, so the fragment has to
 * be created through it.
 */
package com.ellator.community.ui.fragment.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ellator.community.R
import com.ellator.community.model.CommentModel
import com.ellator.community.model.CommunityComments
import com.ellator.community.model.LoadDirection
import com.ellator.community.model.WallPostModel
import com.ellator.community.repository.CommunityRepository
import com.ellator.community.ui.adapter.CommentsListener
import com.ellator.community.ui.adapter.CommunityCommentsAdapter
import com.ellator.community.ui.adapter.PostItemsListener
import com.ellator.community.util.ApiUtils
import com.ellator.core.CoreFragment
import com.ellator.core.components.ViewImageActivity
import com.google.android.material.snackbar.Snackbar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * A community post with its comments under it, newest first, in pages of PAGE_SIZE: older ones
 * load when the last comment shows, newer ones when the first one shows again.
 */
class CommunityPostDetailsFragment : CoreFragment(), CommentsListener, PostItemsListener {

    private lateinit var post: WallPostModel
    private lateinit var adapter: CommunityCommentsAdapter
    private lateinit var progressBar: View
    private val disposables = CompositeDisposable()
    /**
     * True while a request is in flight; requests made meanwhile are dropped, not queued.
     */
    private var loading = false
    /**
     * Set once a first or older-direction page comes back short; from then on loadToBottom does
     * nothing.
     */
    private var noOlderComments = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_community_post_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        post = requireArguments().getSerializable(ARG_POST) as WallPostModel
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        setToolbar(toolbar, getString(R.string.post_details), true)
        toolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }
        progressBar = view.findViewById(R.id.horizontal_progress_bar)
        adapter = CommunityCommentsAdapter(requireActivity(), post, this, this)
        val recycler = view.findViewById<RecyclerView>(R.id.comments_recycler)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
        load(null, null)
    }

    override fun onDestroyView() {
        // Clearing disposes pending requests so their callbacks never touch the destroyed views;
        // loading is reset so a recreated view can load again.
        disposables.clear()
        loading = false
        super.onDestroyView()
    }

    private fun load(from: CommentModel?, direction: LoadDirection?) {
        if (loading) return
        loading = true
        progressBar.visibility = View.VISIBLE
        disposables.add(CommunityRepository.getComments(post.postId, PAGE_SIZE, from, direction)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onComments(it) }, {
                loading = false
                progressBar.visibility = View.GONE
                view?.let { Snackbar.make(it, R.string.please_check_connection, Snackbar.LENGTH_LONG).show() }
            }))
    }

    private fun onComments(page: CommunityComments) {
        loading = false
        progressBar.visibility = View.GONE
        // A page shorter than PAGE_SIZE means the oldest end was reached, e.g. 7 of 10 on the
        // first page. Newer (AFTER) pages say nothing about older comments, so they are left out
        // of this test.
        if (page.loadDirection != LoadDirection.AFTER && page.comments.size < PAGE_SIZE) noOlderComments = true
        // An empty further page changes nothing; an empty first page is still passed to the
        // adapter.
        if (page.isPagination == true && page.comments.isEmpty()) return
        adapter.notifyItemsAdded(page)
    }

    /**
     * Newer-direction loads are not gated by noOlderComments, so they are tried whenever no other
     * request is running.
     */
    override fun loadToTop(comment: CommentModel) = load(comment, LoadDirection.AFTER)

    override fun loadToBottom(comment: CommentModel) {
        if (!noOlderComments) load(comment, LoadDirection.BEFORE)
    }

    override fun onCommentAvatarClicked(comment: CommentModel) {
    }

    /**
     * An attachmentID of 0 means there is no picture, the same test the comment row uses to hide
     * its image.
     */
    override fun onCommentImageClicked(comment: CommentModel) {
        if (comment.attachmentID != 0) ViewImageActivity.launch(requireActivity(), ApiUtils.getAttachmentPostUrl(comment.attachmentID), true)
    }

    override fun onAuthorImageClicked() {
    }

    override fun onPostImageClicked() {
        if (post.attachmentID != 0) ViewImageActivity.launch(requireActivity(), ApiUtils.getAttachmentPostUrl(post.attachmentID), true)
    }

    companion object {
        private const val ARG_POST = "post"
        const val PAGE_SIZE = 10

        fun newInstance(post: WallPostModel) = CommunityPostDetailsFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_POST, post) }
        }
    }
}
