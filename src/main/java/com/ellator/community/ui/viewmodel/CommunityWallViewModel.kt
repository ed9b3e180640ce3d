package com.ellator.community.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ellator.community.model.WallPostModel
import com.ellator.community.repository.CommunityRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The community wall's posts, in pages of PAGE_SIZE, newest first. A failed request gives a null list.
 */
class CommunityWallViewModel : ViewModel() {

    private val recentPostsData = MutableLiveData<List<WallPostModel>?>()
    private val paginationPosts = MutableLiveData<List<WallPostModel>?>()
    private val disposables = CompositeDisposable()

    fun getRecentPostsData(): LiveData<List<WallPostModel>?> = recentPostsData

    fun getPaginationPosts(): LiveData<List<WallPostModel>?> = paginationPosts

    fun requestRecentPosts() = request(null, recentPostsData)

    fun requestPaginationPosts(lastPostId: Int) = request(lastPostId, paginationPosts)

    /** Sends a new post: the answer is true once it is kept (the recent posts are then reloaded), false when it failed. */
    fun addPost(title: String, body: String): LiveData<Boolean> {
        val added = MutableLiveData<Boolean>()
        disposables.add(CommunityRepository.addPost(title, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                added.value = true
                requestRecentPosts()
            }, { added.value = false }))
        return added
    }

    private fun request(lastPostId: Int?, target: MutableLiveData<List<WallPostModel>?>) {
        disposables.add(CommunityRepository.getPosts(PAGE_SIZE, lastPostId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ target.value = it }, { target.value = null }))
    }

    override fun onCleared() {
        disposables.dispose()
    }

    companion object {
        const val PAGE_SIZE = 15
    }
}
