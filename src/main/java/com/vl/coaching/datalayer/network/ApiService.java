package com.vl.coaching.datalayer.network;

import com.vl.coaching.models.CoachAcuityAppointment;
import com.vl.coaching.models.logs.TrackerGraphModel;
import com.vl.coaching.models.responses.BooleanResultResponse;
import com.vl.coaching.models.responses.SuccessResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The coaching API's calls made through Retrofit (WebServiceProvider.apiService()), for callers that
 * take an Observable, a Completable or LiveData. Each call sends the session's auth headers.
 */
public interface ApiService {

    @POST("User/Language")
    Observable<SuccessResponse> updateLanguage(@Query("language") String language);

    /** The user's coaches to book with through Acuity; for a plan task, those of that task (null: all). */
    @GET("Appointment/AcuityCoaches")
    Single<List<CoachAcuityAppointment>> getCoachesForAcuity(@Query("phaseTaskId") Integer phaseTaskId);

    /** Marks a plan task done (PhaseTasksID, CompletionDate, Link, Reported). */
    @POST("Task/Report")
    Single<BooleanResultResponse> reportTask(@Body Map<String, Object> report);

    /**
     * A progress graph: the tracker's points from startDate to endDate (yyyy-MM-dd) for the period,
     * those of the blood-glucose readings that carry the event flag when one is given (0: all).
     */
    @GET("Progress/Graph")
    Observable<TrackerGraphModel> getTrackerGraph(@Query("trackerType") int trackerType, @Query("period") String period,
                                                  @Query("startDate") String startDate, @Query("endDate") String endDate,
                                                  @Query("event") int event);
}
