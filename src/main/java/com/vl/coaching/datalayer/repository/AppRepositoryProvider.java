package com.vl.coaching.datalayer.repository;

import android.content.Context;

import com.ellator.core.repo.RepositoryProvider;

/**
 * Hands out the app's repositories: the main repository, and the core modules' by their type.
 */
public class AppRepositoryProvider implements RepositoryProvider {

    private final Context context;
    private final MainRepository mainRepository = new MainRepository();

    public AppRepositoryProvider(Context context) {
        this.context = context;
    }

    public MainRepository provideRepository() {
        return mainRepository;
    }
}
