/*
 * Each requestUserProfileInfo call asks the data loader for the profile and sets the result on
 * userProfile. A failure is only logged, so observers get nothing new and keep the previous
 * profile.
 */
package com.vl.coaching.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vl.coaching.App;
import com.vl.coaching.ui.uimodel.UserProfileUiModel;
import com.vl.coaching.util.L;

/**
 * The signed-in user's profile (UserProfileFragment), loaded from the server on request.
 */
public class UserProfileViewModel extends BaseViewModel {

    private final MutableLiveData<UserProfileUiModel> userProfile = new MutableLiveData<>();

    public LiveData<UserProfileUiModel> getUserProfileObserver() {
        return userProfile;
    }

    public void requestUserProfileInfo() {
        App.getDataLoaderManager().executeUserProfileRequest(userProfile::setValue, L::e);
    }
}
