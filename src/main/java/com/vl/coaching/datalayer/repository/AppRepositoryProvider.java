package com.vl.coaching.datalayer.repository;

import android.content.Context;

import com.ellator.core.repo.RepositoryProvider;
import com.vl.coaching.App;

/**
 * Hands out the app's repositories: the main repository, and the core modules' by their type.
 */
public class AppRepositoryProvider extends RepositoryProvider {

    private final Context context;
    private final MainRepository mainRepository = new MainRepository();

    public AppRepositoryProvider(Context context) {
        super(((App) context).getWebServiceProvider().httpClient());
        this.context = context;
    }

    public MainRepository provideRepository() {
        return mainRepository;
    }
}
