package com.ellator.messenger2.internal;

import com.ellator.messenger2.internal.model.RMDYMessageResponse;
import com.ellator.messenger2.model.ChatAttachment;

import java.util.List;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The coaching server's chat with the user's coaches (the user is the one that the auth headers name).
 */
public interface ChatApi {

    /**
     * The newest messages after afterId (all the newest without it), or those before beforeId; at
     * most count, in date order.
     */
    @GET("Chat/Messages")
    Observable<List<RMDYMessageResponse>> getMessages(@Query("afterId") Integer afterId, @Query("beforeId") Integer beforeId,
                                                      @Query("count") int count);

    @POST("Chat/Messages")
    Completable sendMessage(@Body RMDYMessageResponse message);

    /** status: 1 typing, 2 stopped. */
    @POST("Chat/Typing")
    Completable sendTyping(@Query("status") int status);

    /** The file's Type, Name and Data (Base64); the answer gives its ID and Url. */
    @POST("Chat/Attachments")
    Single<ChatAttachment> uploadAttachment(@Body Map<String, String> file);
}
