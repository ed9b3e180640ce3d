package com.vl.coaching.medialibrary;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.vl.coaching.App;
import com.vl.coaching.models.Task;
import com.vl.coaching.ui.viewmodel.BaseViewModel;

import java.util.List;

/**
 * The library items of a folder, or of the whole library, that hold the searched text: empty when an
 * answer holds none. Only the answer to the latest search is shown.
 */
public class MediaViewModel extends BaseViewModel {

    private final MutableLiveData<List<Task>> items = new MutableLiveData<>();
    private final MediatorLiveData<Boolean> empty = new MediatorLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    private final MutableLiveData<Exception> error = new MutableLiveData<>();
    private int searchCount;

    public MediaViewModel() {
        empty.addSource(items, list -> empty.setValue(list == null || list.isEmpty()));
    }

    public MediatorLiveData<Boolean> isEmpty() {
        return empty;
    }

    public LiveData<Boolean> isLoading() {
        return loading;
    }

    public LiveData<List<Task>> getItems() {
        return items;
    }

    public LiveData<Exception> getError() {
        return error;
    }

    /** folderId 0: every folder. */
    public void search(int folderId, String text) {
        int search = ++searchCount;
        loading.setValue(true);
        App.getDataLoaderManager().searchMedia(folderId, text, response -> {
            if (search != searchCount) return;
            loading.setValue(false);
            items.setValue(response == null ? null : response.Items);
        }, e -> {
            if (search != searchCount) return;
            loading.setValue(false);
            error.setValue(e);
        });
    }
}
