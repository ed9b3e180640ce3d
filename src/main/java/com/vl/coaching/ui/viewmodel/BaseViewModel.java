package com.vl.coaching.ui.viewmodel;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The app's view models: a screen observes their content events (1 loading, 0 loaded, -1 no answer,
 * -2 no internet).
 */
public abstract class BaseViewModel extends ViewModel {

    private final MutableLiveData<Integer> contentEvent = new MutableLiveData<>();

    public LiveData<Integer> getContentEvent() {
        return contentEvent;
    }

    /** Each event reaches the observer, in order, when sent from the main thread. */
    protected void postContentEvent(int event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            contentEvent.setValue(event);
        } else {
            contentEvent.postValue(event);
        }
    }
}
