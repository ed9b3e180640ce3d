package com.vl.coaching.datalayer;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.vl.coaching.datalayer.network.requests.AbsRequest;
import com.vl.coaching.datalayer.network.requests.RegistrationRequest;
import com.vl.coaching.models.RegistrationArguments;
import com.vl.coaching.models.TenantBean;
import com.vl.coaching.models.login.LoginResponse;
import com.vl.coaching.models.registration.RegistrationResponse;
import com.vl.coaching.models.responses.BooleanResultResponse;
import com.vl.coaching.models.responses.ResetPasswordResponse;
import com.vl.coaching.models.responses.UserPersonalSettingsResponse;
import com.vl.coaching.models.responses.UsersResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's calls to the coaching API through Volley (App.getDataLoaderManager()): each execute
 * method sends one request and answers through the callbacks on the main thread. A new call is one
 * more method here: execute(new AbsRequest<>(method, path, body, answer type, callback, errorCallback)).
 */
public class DataLoaderManager {

    private final Context context;
    private final RequestQueue requestQueue;

    public DataLoaderManager(Context context) {
        this.context = context;
        this.requestQueue = Volley.newRequestQueue(context);
    }

    public <T> void execute(AbsRequest<T> request) {
        requestQueue.add(request);
    }

    public void executeTenantRequest(int tenantId, DataLoadingCallback<TenantBean> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "Tenant/" + tenantId + "/Settings", null, TenantBean.class, callback, errorCallback));
    }

    /** A null tenant id means the stored tenant (Util.getLoginRequestData). */
    public void executeLoginRequest(String userName, String password, Integer tenantId,
                                    DataLoadingCallback<LoginResponse> callback, DataErrorCallback errorCallback) {
        String body = tenantId == null
                ? com.vl.coaching.util.Util.getLoginRequestData(context, userName, password)
                : com.vl.coaching.util.Util.getLoginRequestData(context, userName, password, tenantId);
        execute(new AbsRequest<>(Method.POST, "Account/Login", body, LoginResponse.class, callback, errorCallback));
    }

    /** Texts a sign-in code to the phone (SmsLoginActivity; mode 1: a caregiver's phone). */
    public void executeSmsCodeRequest(String phoneNumber, int mode,
                                      DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "Account/SmsCode", smsLoginData(phoneNumber, null, mode), BooleanResultResponse.class, callback, errorCallback));
    }

    /** Signs in with the code that the SMS brought; the answer is a login. */
    public void executeSmsLoginRequest(String phoneNumber, String code, int mode,
                                       DataLoadingCallback<LoginResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "Account/SmsLogin", smsLoginData(phoneNumber, code, mode), LoginResponse.class, callback, errorCallback));
    }

    private Map<String, Object> smsLoginData(String phoneNumber, String code, int mode) {
        Map<String, Object> data = new HashMap<>();
        data.put("PhoneNumber", phoneNumber);
        data.put("Code", code);
        data.put("Mode", mode);
        data.put("TenantID", com.vl.coaching.provant.Util.getTenantId(context));
        return data;
    }

    public void executeRegistrationRequest(RegistrationRequest.Builder builder,
                                           DataLoadingCallback<RegistrationResponse> callback, DataErrorCallback errorCallback) {
        execute(new RegistrationRequest(builder, callback, errorCallback));
    }

    /** The generic form's registration; the server answers with the new user's login. */
    public void executeMdtRegistrationRequest(RegistrationArguments arguments,
                                              DataLoadingCallback<LoginResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "Account/RegisterMdt", arguments, LoginResponse.class, callback, errorCallback));
    }

    /** The answer is the e-mail's status code (1: link sent). */
    public void executeResetPasswordRequest(String email, DataLoadingCallback<ResetPasswordResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "Account/ResetPassword", Collections.singletonMap("Email", email),
                body -> new ResetPasswordResponse(Integer.parseInt(body.trim())), callback, errorCallback));
    }

    public void executeUserPersonalSettingsRequest(DataLoadingCallback<UserPersonalSettingsResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "User/PersonalSettings", null, UserPersonalSettingsResponse.class, callback, errorCallback));
    }

    public void executeUpdatePersonalSettingsRequest(UserPersonalSettingsResponse settings,
                                                     DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "User/PersonalSettings", settings, BooleanResultResponse.class, callback, errorCallback));
    }

    public void deleteFCMToken(String token, DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "Notification/DeleteToken", Collections.singletonMap("Token", token),
                BooleanResultResponse.class, callback, errorCallback));
    }

    public void logout(DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "Account/Logout", null, BooleanResultResponse.class, callback, errorCallback));
    }

    /** The coaches of the user's chat (with their QuickBlox chat ids). */
    public void getChatUsers(DataLoadingCallback<UsersResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "Chat/Users", null, UsersResponse.class, callback, errorCallback));
    }
}
