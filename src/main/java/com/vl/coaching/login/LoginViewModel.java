package com.vl.coaching.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.VolleyError;
import com.vl.coaching.App;
import com.vl.coaching.datalayer.network.ResponseUtils;
import com.vl.coaching.models.RegistrationArguments;
import com.vl.coaching.models.login.LoginResponse;

/**
 * Registers with the generic form. The server answers a registration with the new user's login,
 * which is stored like any other (LoginCallback); the result, or the status and message of a
 * failure, is posted to getLoginResponseData().
 */
public class LoginViewModel extends ViewModel
{
    private final MutableLiveData<LoginResponse> loginResponseData = new MutableLiveData<>();

    public LiveData<LoginResponse> getLoginResponseData()
    {
        return loginResponseData;
    }

    public void registerMdt(RegistrationArguments arguments)
    {
        App.getDataLoaderManager().executeMdtRegistrationRequest(arguments, new LoginCallback() {
            @Override
            public void updateLangFinished(LoginResponse loginResponse, boolean updated)
            {
                // as on the sign-in screen, a failed language update fails the whole login
                loginResponseData.setValue(updated ? loginResponse : new LoginResponse());
            }
        }, error -> {
            LoginResponse failed = new LoginResponse();
            if (error instanceof VolleyError && ((VolleyError) error).networkResponse != null) {
                failed.setStatusCode(ResponseUtils.parseErrorStatus((VolleyError) error));
                failed.setErrorMessage(new String(((VolleyError) error).networkResponse.data));
            } else {
                failed.setErrorMessage(error.getMessage());
            }
            loginResponseData.setValue(failed);
        });
    }
}
