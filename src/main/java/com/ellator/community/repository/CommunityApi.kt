package com.ellator.community.repository

import com.ellator.community.model.CommunityComments
import com.ellator.community.model.WallPostModel
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The community's calls to the coaching API.
 */
interface CommunityApi {

    /** The community's posts, newest first: the latest ones, or those older than lastPostId. */
    @GET("Community/{communityId}/Posts")
    fun getPosts(@Path("communityId") communityId: String?, @Query("count") count: Int,
                 @Query("lastPostId") lastPostId: Int?): Single<List<WallPostModel>>

    @POST("Community/{communityId}/Posts")
    fun addPost(@Path("communityId") communityId: String?, @Body post: Map<String, String>): Single<WallPostModel>

    /** A post's comments, newest first: the latest ones, or those before/after a comment. */
    @GET("Community/Posts/{postId}/Comments")
    fun getComments(@Path("postId") postId: Int, @Query("count") count: Int, @Query("commentId") commentId: Int?,
                    @Query("direction") direction: String?): Single<CommunityComments>
}
