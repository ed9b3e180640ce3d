package com.vl.coaching.observable;

import androidx.lifecycle.MutableLiveData;

/**
 * Where the add screens report a saved log: its tracker type, for the screens that show the day's
 * logs (the home list) to reload.
 */
public final class AddLogObservable {

    private static final AddLogObservable INSTANCE = new AddLogObservable();

    private final MutableLiveData<Integer> trackerTypeLiveData = new MutableLiveData<>();

    private AddLogObservable() {
    }

    public static AddLogObservable getInstance() {
        return INSTANCE;
    }

    public MutableLiveData<Integer> getTrackerTypeLiveData() {
        return trackerTypeLiveData;
    }
}
