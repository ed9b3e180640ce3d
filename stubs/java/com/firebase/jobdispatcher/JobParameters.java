// Stand-in for Firebase JobDispatcher's JobParameters (com.firebase:firebase-jobdispatcher is not served):
// what a JobService is handed for the job it runs.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    String getTag();

    Bundle getExtras();
}
