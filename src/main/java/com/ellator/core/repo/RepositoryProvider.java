package com.ellator.core.repo;

import androidx.room.Room;

import com.ellator.core.CoreApp;
import com.ellator.core.analytic.database.AnalyticsDatabase;
import com.ellator.core.analytic.repository.EventRepository;
import com.ellator.core.analytic.repository.SessionEventsApi;
import com.ellator.core.analytic.repository.SessionEventsRepository;

import retrofit2.Retrofit;

/**
 * Hands out the core module's repositories. The app gives it its Retrofit (the API's base URL and
 * the user's auth headers) and keeps one provider; the app's own provider extends it with its
 * repositories.
 */
public class RepositoryProvider {
    private final Retrofit retrofit;
    private EventRepository eventRepository;

    public RepositoryProvider(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * EventRepository.class gives this provider's event store (the "analytics.db" Room database).
     */
    public synchronized Repository provideRepository(Class<? extends Repository> repositoryClass) {
        if (repositoryClass == EventRepository.class) {
            if (eventRepository == null) {
                AnalyticsDatabase database = Room.databaseBuilder(CoreApp.get(), AnalyticsDatabase.class, "analytics.db").build();
                eventRepository = new SessionEventsRepository(database.eventsDao(), retrofit.create(SessionEventsApi.class));
            }
            return eventRepository;
        }
        throw new IllegalArgumentException("No repository of type " + repositoryClass.getName());
    }
}
