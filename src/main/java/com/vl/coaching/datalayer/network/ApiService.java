package com.vl.coaching.datalayer.network;

import com.vl.coaching.models.responses.SuccessResponse;

import io.reactivex.Observable;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The coaching API's calls made through Retrofit (WebServiceProvider.apiService()), for callers that
 * take an Observable, a Completable or LiveData. Each call sends the session's auth headers.
 */
public interface ApiService {

    @POST("User/Language")
    Observable<SuccessResponse> updateLanguage(@Query("language") String language);
}
