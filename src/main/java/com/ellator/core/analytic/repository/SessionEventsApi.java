package com.ellator.core.analytic.repository;

import com.ellator.core.analytic.model.SessionEvents;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The coaching API's call that takes one finished session with its events; it answers true when
 * the session is stored.
 */
public interface SessionEventsApi {
    @POST("Analytics/Session")
    Call<Boolean> trackSession(@Body SessionEvents sessionEvents);
}
