/*
 * Handles a successful login response by saving it to preferences, then asking the server to
 * update the language on an IO thread. The outcome is reported on the main thread through the
 * abstract updateLangFinished hook that subclasses implement.
 */
package com.vl.coaching.login;

import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.models.login.LoginResponse;
import com.vl.coaching.util.LanguageUtil;
import com.vl.coaching.util.Prefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Stores the login response, then updates the server language and reports the result
 * through {@link #updateLangFinished(LoginResponse, boolean)}.
 */
public abstract class LoginCallback implements DataLoadingCallback<LoginResponse> {

    private Disposable disposable;

    @Override
    public void onDataResponse(LoginResponse loginResponse) {
        Prefs.putLoginResponse(loginResponse);

        disposable = LanguageUtil.updateServerLanguage().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            updateLangFinished(loginResponse, result.isSuccess());
                            disposable.dispose();

                        },
                        error -> {
                            // On error the response is dropped and null is passed, so
                            // implementations must only use loginResponse when updated is true.
                            updateLangFinished(null, false);
                            disposable.dispose();
                        });
    }

    public abstract void updateLangFinished(LoginResponse loginResponse, boolean updated);
}
