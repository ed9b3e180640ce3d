package com.vl.coaching.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ellator.core.api.ApiResponse;
import com.vl.coaching.App;
import com.vl.coaching.models.WorkHours;

/**
 * The coaches' working hours, asked of the server at each call.
 */
public class WorkHoursViewModel extends ViewModel {

    public LiveData<ApiResponse<WorkHours>> workHours() {
        return App.get().getRepositoryProvider().provideRepository().getWorkHours();
    }
}
