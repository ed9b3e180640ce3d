package com.vl.coaching.medialibrary;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vl.coaching.App;
import com.vl.coaching.ui.viewmodel.BaseViewModel;

/**
 * The media library's folders (MediaLibraryV2Fragment): loading while the server is asked, empty when
 * the tenant's library holds no folder. A failed answer goes to the error, for the screen to handle.
 */
public class MediaFoldersViewModel extends BaseViewModel {

    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> empty = new MutableLiveData<>(false);
    private final MutableLiveData<MediaLibraryResponse> library = new MutableLiveData<>();
    private final MutableLiveData<Exception> error = new MutableLiveData<>();

    public MutableLiveData<Boolean> isLoading() {
        return loading;
    }

    public MutableLiveData<Boolean> isEmpty() {
        return empty;
    }

    public LiveData<MediaLibraryResponse> getLibrary() {
        return library;
    }

    public LiveData<Exception> getError() {
        return error;
    }

    public void loadFolders() {
        loading.setValue(true);
        App.getDataLoaderManager().getMediaFolders(response -> {
            loading.setValue(false);
            empty.setValue(response == null || response.Folders == null || response.Folders.isEmpty());
            library.setValue(response);
        }, e -> {
            loading.setValue(false);
            error.setValue(e);
        });
    }
}
