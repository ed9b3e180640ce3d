package com.vl.coaching.datalayer.repository;

/**
 * The app's repository of server data (App.get().getRepositoryProvider().provideRepository()):
 * each part adds the calls its screens make, through the WebServiceProvider's ApiService.
 */
public class MainRepository {
}
