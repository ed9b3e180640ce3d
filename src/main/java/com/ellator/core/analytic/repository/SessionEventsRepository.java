package com.ellator.core.analytic.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ellator.core.analytic.database.dao.EventsDao;
import com.ellator.core.analytic.database.entities.Event;
import com.ellator.core.analytic.model.SessionEvents;
import com.ellator.core.api.ApiResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The event store of the app: Room for the events, the coaching API for the sessions.
 */
public class SessionEventsRepository extends BaseEventsRepository {
    private final SessionEventsApi api;

    public SessionEventsRepository(EventsDao dao, SessionEventsApi api) {
        super(dao);
        this.api = api;
    }

    /**
     * Sends the session with its events; the answer comes once, as the body (true when stored) or
     * as the error message.
     */
    @Override
    protected LiveData<ApiResponse<Boolean>> trackEventsOnServer(List<Event> events, SessionEvents sessionEvents) {
        sessionEvents.setDbEvents(events);
        MutableLiveData<ApiResponse<Boolean>> result = new MutableLiveData<>();
        api.trackSession(sessionEvents).enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                result.postValue(response.isSuccessful()
                        ? new ApiResponse<>(response.body(), null)
                        : new ApiResponse<>(null, "HTTP " + response.code()));
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                result.postValue(new ApiResponse<>(null, String.valueOf(t.getMessage())));
            }
        });
        return result;
    }
}
