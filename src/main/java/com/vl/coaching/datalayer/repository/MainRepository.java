package com.vl.coaching.datalayer.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ellator.core.api.ApiResponse;
import com.ellator.core.utils.RxUtils;
import com.vl.coaching.App;
import com.vl.coaching.models.WorkHours;
import com.vl.coaching.models.contacts.Contact;

import java.util.List;

import io.reactivex.Single;

/**
 * The app's repository of server data (App.get().getRepositoryProvider().provideRepository()):
 * each part adds the calls its screens make, through the WebServiceProvider's ApiService.
 */
public class MainRepository {

    public LiveData<ApiResponse<List<Contact>>> getContacts() {
        return liveData(App.get().getWebServiceProvider().apiService().getContacts());
    }

    public LiveData<ApiResponse<WorkHours>> getWorkHours() {
        return liveData(App.get().getWebServiceProvider().apiService().getWorkHours());
    }

    /** The answer (or the failure's message) once it arrives, on the main thread. */
    private static <T> LiveData<ApiResponse<T>> liveData(Single<T> request) {
        MutableLiveData<ApiResponse<T>> data = new MutableLiveData<>();
        RxUtils.observe(request).subscribe(body -> data.setValue(new ApiResponse<>(body, null)),
                error -> data.setValue(new ApiResponse<>(null, String.valueOf(error.getMessage()))));
        return data;
    }
}
