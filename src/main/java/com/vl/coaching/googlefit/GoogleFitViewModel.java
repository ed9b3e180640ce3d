/*
 * Exposes the Google Fit connection state to the UI and runs a one-time upload of step, weight and
 * activity history to the app repository. googleFit is created only by initGoogleFit and only when
 * the tenant allows it, so until then every other method is a no-op or returns null.
 * syncDataGoogleFit checks the stored synced flag, sets the query window, then starts one
 * background stream per enabled tracker. Each stream fetches via GoogleFit, uploads through
 * sendData, and is held in compositeDisposable until destroy.
 */
package com.vl.coaching.googlefit;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vl.coaching.App;
import com.vl.coaching.models.googlefit.GoogleFitData;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.TenantSettings;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class GoogleFitViewModel extends AndroidViewModel {

    private GoogleFit googleFit = null;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public GoogleFitViewModel(Application application) {
        super(application);
    }

    /**
     * Must be called before any other method; when the tenant disallows Google Fit, googleFit
     * stays null.
     */
    public void initGoogleFit(FragmentActivity activity){
        if(TenantSettings.getHealthDataIntegration().isAllowGoogleFit()) {
            googleFit = new GoogleFit(activity);
            googleFit.setAllowedTrackers();
        }
    }

    /**
     * Returns null rather than an empty LiveData when initGoogleFit did not create googleFit, so
     * observers must check for null.
     */
    public LiveData<Boolean> isGoogleFitConnected() {
        if(googleFit==null) return null;
        return googleFit.getIsGoogleFitConnected();
    }

    public void setIsGoogleFitConnected(Boolean isConnected) {
        if(googleFit==null) return;
        googleFit.getIsGoogleFitConnected().setValue(isConnected);
    }


    public MutableLiveData<Integer> getToastMessage() {
        if(googleFit==null) return null;
        return googleFit.getToastMessage();
    }


    public void disconnect(){
        if(googleFit!=null) googleFit.disconnect();
    }

    public void connect(){
        if(googleFit!=null) googleFit.connect();
    }

    public void onConnectSucceed(){
        if(googleFit!=null) googleFit.onConnectSuccess();
    }

    public void onConnectFailed(){
        if(googleFit!=null) googleFit.onConnectFailed();
    }

    /**
     * Once disposed, the CompositeDisposable disposes any subscription added later right away, so
     * syncs started after destroy are cancelled at once.
     */
    public void destroy() {
        if (compositeDisposable != null &&
                !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }


    /**
     * Steps, weight and activity run as independent streams, so one failing does not stop the
     * others, but any failure clears the shared flag and the whole sync repeats on a later call.
     */
    public void syncDataGoogleFit() {
        if(googleFit==null|| Prefs.isGoogleFitSynced()) return;

        String TAG = "GoogleFitStatus";
        Timber.tag(TAG).i("Syncing data");
        // The flag is stored before any request runs. A sync that later fails clears it
        // again, so a later call retries.
        Prefs.updateGoogleSync(true);
        // Sets the query window before any fetch stream is built.
        googleFit.setStartEndTime();
        if ( googleFit.isEnableSteps())
            syncSteps();
        if ( googleFit.isEnableWeight())
            syncWeight();
        if ( googleFit.isEnableExercises() || googleFit.isEnableSleep())
            syncActivity();
    }



    /**
     * Fetches on the io scheduler and logs the result on the main thread. Errors are printed and
     * clear the synced flag.
     * The subscription is tracked so destroy can cancel it.
     */
    private void syncSteps(){
        Disposable disposableSteps =
                Observable.fromCallable(() -> googleFit.getGoogleFitSteps()
                        )
                        .flatMap(
                                this::sendData
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe( b -> {
                           Timber.i("result syncSteps: " + b);
                        }, this::onSyncFailed);
        compositeDisposable.add(disposableSteps);
    }

    /**
     * Same pipeline as syncSteps, fetching weight instead.
     */
    private void syncWeight(){
        Disposable disposableSteps =
                Observable.fromCallable(()-> googleFit.getGoogleFitWeight() )
                        .flatMap(
                                this::sendData
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe( b -> {
                            Timber.i("result syncWeight: " + b);
                        }, this::onSyncFailed);
        compositeDisposable.add(disposableSteps);
    }

    /**
     * One stream covers both exercise and sleep, so it runs if either tracker is enabled.
     */
    private void syncActivity(){
        Disposable disposableSteps =
                Observable.fromCallable(() -> googleFit.getGoogleFitActivity()
                        )
                        .flatMap(
                                this::sendData
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe( b -> {
                            Timber.i("result syncActivity: " + b);
                        }, this::onSyncFailed);
        compositeDisposable.add(disposableSteps);
    }

    /** A failed upload clears the synced flag, so a later call retries. */
    private void onSyncFailed(Throwable e) {
        Prefs.updateGoogleSync(false);
        e.printStackTrace();
    }

    /**
     * Uploads one fetched data set. Its emitted Boolean is the value logged by each sync stream,
     * and its errors reach onSyncFailed.
     */
    private Observable<Boolean>  sendData(GoogleFitData googleFitData)
    {
        return App.get().getRepositoryProvider().provideRepository()
                .sendGoogleFitData(googleFitData);
    }

}
