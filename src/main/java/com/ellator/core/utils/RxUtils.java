package com.ellator.core.utils;

import io.reactivex.Completable;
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
}
