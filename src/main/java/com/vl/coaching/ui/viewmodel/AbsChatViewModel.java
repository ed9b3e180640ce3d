package com.vl.coaching.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ellator.core.utils.RxUtils;
import com.ellator.messenger2.model.ChatRelatedEventModel;
import com.vl.coaching.App;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The chat's chatbot events: an event is reported to the server, and the observers hear true once
 * it was taken (the chatbot's answer is then in the chat).
 */
public class AbsChatViewModel extends ViewModel {

    private final MutableLiveData<Boolean> triggerEvent = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public LiveData<Boolean> getTriggerEventObserver() {
        return triggerEvent;
    }

    public void triggerChatEvent(ChatRelatedEventModel event) {
        disposables.add(RxUtils.observe(App.get().getWebServiceProvider().apiService().triggerChatEvent(event))
                .subscribe(() -> triggerEvent.setValue(true), error -> triggerEvent.setValue(false)));
    }

    @Override
    protected void onCleared() {
        disposables.clear();
    }
}
