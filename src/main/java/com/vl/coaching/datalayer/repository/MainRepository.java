package com.vl.coaching.datalayer.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ellator.core.api.ApiResponse;
import com.ellator.core.utils.RxUtils;
import com.vl.coaching.App;
import com.vl.coaching.models.WorkHours;
import com.vl.coaching.models.contacts.Contact;

import java.util.List;

import com.vl.coaching.models.CoachAcuityAppointment;
import com.vl.coaching.models.googlefit.GoogleFitData;
import com.vl.coaching.models.responses.BooleanResultResponse;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * The app's repository of server data (App.get().getRepositoryProvider().provideRepository()):
 * the calls that the screens make, through the WebServiceProvider's ApiService.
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

    public Single<List<CoachAcuityAppointment>> getCoachesForAcuity(Integer phaseTaskId) {
        return App.get().getWebServiceProvider().apiService().getCoachesForAcuity(phaseTaskId);
    }

    /** Reports a plan task done on the date (the full date format); the answer is the server's result. */
    public Observable<Boolean> reportTask(int phaseTasksId, String completionDate, String link, boolean reported) {
        Map<String, Object> report = new HashMap<>();
        report.put("PhaseTasksID", phaseTasksId);
        report.put("CompletionDate", completionDate);
        report.put("Link", link);
        report.put("Reported", reported);
        return App.get().getWebServiceProvider().apiService().reportTask(report)
                .map(BooleanResultResponse::getResult).toObservable();
    }

    /** Sends what was read from Google Fit; the answer is the server's result. */
    public Observable<Boolean> sendGoogleFitData(GoogleFitData data) {
        return App.get().getWebServiceProvider().apiService().sendGoogleFitData(data);
    }
}
