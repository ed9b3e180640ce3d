// Stand-in for Google Fit (com.google.android.gms:play-services-fitness is not served by the registry): only the
// members that the app calls. The entry to the history and config clients of a signed-in account.
package com.google.android.gms.fitness;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Objects;

public final class Fitness {
    private Fitness() {
    }

    public static HistoryClient getHistoryClient(Activity activity, GoogleSignInAccount account) {
        Objects.requireNonNull(account, "a signed-in account is needed");
        return new HistoryClient();
    }

    public static ConfigClient getConfigClient(Activity activity, GoogleSignInAccount account) {
        Objects.requireNonNull(account, "a signed-in account is needed");
        return new ConfigClient();
    }
}
