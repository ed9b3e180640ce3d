/*
 * Stores analytics events through EventsDao and leaves the actual upload to subclasses. Inserts
 * and deletes run one at a time on a private background thread; reads are returned as Room
 * LiveData. pushEventToServer loads the events inside the session window and hands the first
 * loaded list, together with the caller's SessionEvents, to trackEventsOnServer.
 */
package com.ellator.core.analytic.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.ellator.core.analytic.database.dao.EventsDao;
import com.ellator.core.analytic.database.entities.Event;
import com.ellator.core.analytic.model.SessionEvents;
import com.ellator.core.api.ApiResponse;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import timber.log.Timber;

public abstract class BaseEventsRepository implements EventRepository {

    private static final String TAG = BaseEventsRepository.class.getSimpleName();

    private EventsDao eventsDao;
    /**
     * A single thread runs writes in submission order, so a clear() queued after a saveEvent()
     * runs after that insert.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    public BaseEventsRepository(EventsDao dao) {
        eventsDao = dao;
    }

    @Override
    public void saveEvent(Event event) {
        Timber.tag(TAG).d("saveEvent " + event.getAction());
        executor.execute(() -> {
            eventsDao.insertEvent(event);
        });
    }

    @Override
    public LiveData<List<Event>> getEvents(long start, long end) {
        // Both bounds are exclusive, as in the DAO query.
        return eventsDao.loadSessionEvents(start, end);
    }

    @Override
    public LiveData<ApiResponse<Boolean>> pushEventToServer(long start, long end, SessionEvents sessionEvents) {
        // Room re-emits whenever the events table changes. Only the first emission calls
        // trackEventsOnServer; later emissions keep the same upload result.
        AtomicReference<LiveData<ApiResponse<Boolean>>> upload = new AtomicReference<>();
        // The query runs only while the returned LiveData is observed. Returning the same LiveData
        // on later emissions makes switchMap keep its current source instead of subscribing again.
        return Transformations.switchMap(eventsDao.loadSessionEvents(start, end), events -> {
            Timber.tag(TAG).d("get events from db " + events.size());
            if (upload.get() == null) {
                upload.set(trackEventsOnServer(events, sessionEvents));
            }
            return upload.get();
        });
    }

    @Override
    public void clear() {
        Timber.tag(TAG).d("clear events db");
        executor.execute(() -> {
            // The delete runs on the executor because Room by default rejects queries on the main
            // thread.
            eventsDao.deleteAll();
        });
    }

    /**
     * Subclasses upload the given rows along with the session header; this is called at most once
     * for each LiveData returned by pushEventToServer.
     */
    protected abstract LiveData<ApiResponse<Boolean>> trackEventsOnServer(List<Event> events, SessionEvents sessionEvents);
}
