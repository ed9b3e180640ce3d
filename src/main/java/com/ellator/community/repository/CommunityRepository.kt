package com.ellator.community.repository

import com.ellator.community.config.CommunityConfig
import com.ellator.community.model.CommentModel
import com.ellator.community.model.CommunityComments
import com.ellator.community.model.LoadDirection
import com.ellator.community.model.WallPostModel
import com.ellator.core.CoreApp
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The community's posts and comments on the app's server (its domain, with the user's auth headers),
 * for the community set in CommunityConfig.
 */
object CommunityRepository {

    private val api: CommunityApi by lazy {
        val app = CoreApp.get<CoreApp>()
        Retrofit.Builder()
            .baseUrl(app.domain)
            .client(app.provide(app.userEntity).httpClient)
            .addConverterFactory(GsonConverterFactory.create(CoreApp.getGson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(CommunityApi::class.java)
    }

    fun getPosts(count: Int, lastPostId: Int?): Single<List<WallPostModel>> =
        api.getPosts(CommunityConfig.communityId, count, lastPostId)

    fun addPost(title: String, body: String): Single<WallPostModel> =
        api.addPost(CommunityConfig.communityId, mapOf("Title" to title, "Body" to body))

    /** The latest comments of the post (from null), or the page before/after the comment. */
    fun getComments(postId: Int, count: Int, from: CommentModel?, direction: LoadDirection?): Single<CommunityComments> =
        api.getComments(postId, count, from?.commentId, direction?.name).map {
            it.isPagination = from != null
            it.loadDirection = direction
            it
        }
}
