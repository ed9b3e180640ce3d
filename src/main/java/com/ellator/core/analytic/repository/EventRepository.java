/*
 * Defines the analytics event store: save one event, read events in a time window, upload a
 * session with its events, and delete everything. BaseEventsRepository implements it over Room.
 */
package com.ellator.core.analytic.repository;

import androidx.lifecycle.LiveData;

import com.ellator.core.analytic.database.entities.Event;
import com.ellator.core.analytic.model.SessionEvents;
import com.ellator.core.api.ApiResponse;
import com.ellator.core.repo.Repository;

import java.util.List;

public interface EventRepository extends Repository<Event> {

    public void saveEvent(Event event);
    public LiveData<List<Event>> getEvents(long start, long end);
    /**
     * The returned LiveData performs the upload and emits its result only while it is observed.
     */
    public LiveData<ApiResponse<Boolean>> pushEventToServer(long start, long end, SessionEvents sessionEvents);
    public void clear();
}
