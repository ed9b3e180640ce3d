package com.vl.coaching.appointment;

import androidx.lifecycle.ViewModel;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.models.CoachAcuityAppointment;
import com.vl.coaching.util.Toasts;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Booking an appointment: the coaches whose Acuity scheduling pages the user may open. The list
 * arrives on the main thread; a failed request shows a toast and gives no list.
 */
public class AppointmentViewModel extends ViewModel {

    /** The coaches of the user's group (the appointment tracker's add button). */
    public Observable<List<CoachAcuityAppointment>> getCoachesForAcuity() {
        return coaches(null);
    }

    /** The coaches of the plan's Acuity task. */
    public Observable<List<CoachAcuityAppointment>> getCoachesForAcuity(int phaseTaskId) {
        return coaches(phaseTaskId);
    }

    private Observable<List<CoachAcuityAppointment>> coaches(Integer phaseTaskId) {
        return App.get().getRepositoryProvider().provideRepository().getCoachesForAcuity(phaseTaskId)
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(error -> Toasts.showShort(R.string.unable_to_get_response).show())
                .onErrorResumeNext(Observable.empty());
    }
}
