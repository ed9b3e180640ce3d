// Stand-in for Google Fit (com.google.android.gms:play-services-fitness is not served by the registry): only the
// members that the app calls. Disconnecting the app from Google Fit: the data kept on this machine stays, and
// the app's own sign-in state (play-services-auth) is the app's to change.
package com.google.android.gms.fitness;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ConfigClient {
    ConfigClient() {
    }

    public Task<Void> disableFit() {
        return Tasks.forResult(null);
    }
}
