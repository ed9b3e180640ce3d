package com.ellator.core.utils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public final class RxUtils {
    private RxUtils() {
    }

    /**
     * Runs the work in the background; a failure is logged, never thrown.
     */
    public static Disposable safeSubscribe(Completable completable) {
        return completable.subscribeOn(Schedulers.io()).subscribe(() -> {
        }, Timber::e);
    }

    /**
     * The work runs in the background and its results arrive on the main thread.
     */
    public static Completable observe(Completable completable) {
        return completable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Observable<T> observe(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Single<T> observe(Single<T> single) {
        return single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
