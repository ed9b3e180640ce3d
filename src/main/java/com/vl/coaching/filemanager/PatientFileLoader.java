package com.vl.coaching.filemanager;

import android.app.Activity;

import com.ellator.core.filemanager.FileLoadManager;

/**
 * Downloads the files that coaches send in the chat into the app's download folder.
 */
public class PatientFileLoader extends FileLoadManager {

    public PatientFileLoader(Activity activity) {
        super(activity);
    }
}
