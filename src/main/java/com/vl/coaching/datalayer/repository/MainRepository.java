package com.vl.coaching.datalayer.repository;

import com.vl.coaching.App;
import com.vl.coaching.models.CoachAcuityAppointment;
import com.vl.coaching.models.googlefit.GoogleFitData;
import com.vl.coaching.models.responses.BooleanResultResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * The app's repository of server data (App.get().getRepositoryProvider().provideRepository()):
 * each part adds the calls its screens make, through the WebServiceProvider's ApiService.
 */
public class MainRepository {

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
