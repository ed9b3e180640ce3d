package com.vl.coaching.datalayer.repository;

import com.ellator.core.repo.RepositoryProvider;

import okhttp3.OkHttpClient;

/**
 * Hands out the app's repositories: the main repository, and the core module's by their type.
 */
public class AppRepositoryProvider extends RepositoryProvider {

    private final MainRepository mainRepository = new MainRepository();

    public AppRepositoryProvider(OkHttpClient httpClient) {
        super(httpClient);
    }

    public MainRepository provideRepository() {
        return mainRepository;
    }
}
