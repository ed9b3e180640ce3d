package com.vl.coaching.datalayer.network;

import com.ellator.messenger2.model.ChatRelatedEventModel;
import com.vl.coaching.models.WorkHours;
import com.vl.coaching.models.contacts.Contact;
import com.vl.coaching.models.responses.SuccessResponse;

import java.util.List;

import io.reactivex.Completable;
import com.vl.coaching.models.CoachAcuityAppointment;
import com.vl.coaching.models.responses.BooleanResultResponse;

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

    /** The coaches whom the user can call, with their status (1 online, 2 offline, else busy). */
    @GET("Chat/Contacts")
    Single<List<Contact>> getContacts();

    @GET("Chat/WorkHours")
    Single<WorkHours> getWorkHours();

    @POST("Chat/Events")
    Completable triggerChatEvent(@Body ChatRelatedEventModel event);

    /** The user's coaches to book with through Acuity; for a plan task, those of that task (null: all). */
    @GET("Appointment/AcuityCoaches")
    Single<List<CoachAcuityAppointment>> getCoachesForAcuity(@Query("phaseTaskId") Integer phaseTaskId);

    /** Marks a plan task done (PhaseTasksID, CompletionDate, Link, Reported). */
    @POST("Task/Report")
    Single<BooleanResultResponse> reportTask(@Body Map<String, Object> report);
}
