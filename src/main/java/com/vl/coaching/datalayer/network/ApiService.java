package com.vl.coaching.datalayer.network;

import com.ellator.messenger2.model.ChatRelatedEventModel;
import com.vl.coaching.models.WorkHours;
import com.vl.coaching.models.contacts.Contact;
import com.vl.coaching.models.BgSettings;
import com.vl.coaching.models.CoachAcuityAppointment;
import com.vl.coaching.models.logs.TrackerGraphModel;
import com.vl.coaching.models.googlefit.GoogleFitData;
import com.vl.coaching.models.logs.BGLog;
import com.vl.coaching.models.logs.Photo;
import com.vl.coaching.models.responses.BooleanResultResponse;
import com.vl.coaching.models.responses.SuccessResponse;
import com.vl.coaching.models.responses.UploadPhotoTaskResponse;

import com.vl.coaching.models.GroupChatInputParam;
import com.vl.coaching.models.responses.GetDiscussionResponse;
import com.vl.coaching.ui.groupchat.CommentsList;
import com.vl.coaching.ui.groupchat.CommentsListWithPost;
import com.vl.coaching.ui.groupchat.NewCommentToGroup;

import io.reactivex.Completable;
import io.reactivex.Observable;
import java.util.List;

import io.reactivex.Completable;
import com.vl.coaching.models.CoachAcuityAppointment;
import com.vl.coaching.models.responses.BooleanResultResponse;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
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

    @GET("GroupChat/Posts")
    Observable<GetDiscussionResponse> getDiscussionPosts(@Query("page") int page, @Query("pageSize") int pageSize);

    @POST("GroupChat/Posts")
    Completable addDiscussionPost(@Body GroupChatInputParam post);

    @GET("GroupChat/Posts/{postId}/Comments")
    Observable<CommentsList> getCommentsList(@Path("postId") int postId, @Query("page") int page, @Query("pageSize") int pageSize);

    @GET("GroupChat/Posts/{postId}/CommentsWithPost")
    Observable<CommentsListWithPost> getCommentsListWithPost(@Path("postId") int postId, @Query("pageSize") int pageSize);

    @POST("GroupChat/Comments")
    Observable<CommentsList> sendComment(@Body NewCommentToGroup comment);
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

    /** A glucose meter's sync settings (meter AccuChek or Entra): the date of its last synced reading. */
    @GET("BGMeter/{meter}/Settings")
    Call<BgSettings> getBgMeterSettings(@Path("meter") String meter);

    /** The meter's new readings, added to the user's blood glucose logs. */
    @POST("BGMeter/{meter}/Logs")
    Call<Boolean> syncBgMeterLogs(@Path("meter") String meter, @Body List<BGLog> logs);

    /** The last week's steps, weight, sleep and exercise read from Google Fit. */
    @POST("GoogleFit/Data")
    Observable<Boolean> sendGoogleFitData(@Body GoogleFitData data);

    /** The user's new avatar picture (the home screen's avatar from the camera or the gallery). */
    @POST("User/Avatar")
    Observable<BooleanResultResponse> uploadUserAvatar(@Body Photo photo);

    /** A photo task's photo; the answer is its attachment, which executePhotoTaskRequest links to the task. */
    @POST("Task/PhotoUpload")
    Observable<UploadPhotoTaskResponse> uploadPhotoTask(@Body Photo photo);
}
