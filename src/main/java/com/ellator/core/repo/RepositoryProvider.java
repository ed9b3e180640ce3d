package com.ellator.core.repo;

import androidx.room.Room;

import com.ellator.core.CoreApp;
import com.ellator.core.analytic.database.AnalyticsDatabase;
import com.ellator.core.analytic.repository.EventRepository;
import com.ellator.core.analytic.repository.SessionEventsApi;
import com.ellator.core.analytic.repository.SessionEventsRepository;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Hands out the core module's repositories. The app gives it its HTTP client (which adds the user's
 * auth headers) and keeps one provider; the app's own provider extends it with its repositories.
 * Requests go to the app's domain, CoreApp.getDomain() (the API's base URL).
 */
public class RepositoryProvider {
    private final OkHttpClient httpClient;
    private EventRepository eventRepository;

    public RepositoryProvider(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /** The client that sends the user's auth headers, for modules that make their own API. */
    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * EventRepository.class gives this provider's event store (the "analytics.db" Room database).
     */
    public synchronized Repository provideRepository(Class<? extends Repository> repositoryClass) {
        if (repositoryClass == EventRepository.class) {
            if (eventRepository == null) {
                AnalyticsDatabase database = Room.databaseBuilder(CoreApp.get(), AnalyticsDatabase.class, "analytics.db").build();
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(CoreApp.get().getDomain())
                        .client(httpClient)
                        .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
                        .build();
                eventRepository = new SessionEventsRepository(database.eventsDao(), retrofit.create(SessionEventsApi.class));
            }
            return eventRepository;
        }
        throw new IllegalArgumentException("No repository of type " + repositoryClass.getName());
    }
}
