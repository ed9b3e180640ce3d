/*
 * The tenant-settings LiveData is created on first use, and reading it the first time starts a
 * fetch. reloadTenantSettings fetches again, and both outcomes go out as an ApiResponse that holds
 * either the tenant or the error's message.
 */
package com.vl.coaching.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ellator.core.api.ApiResponse;
import com.vl.coaching.App;
import com.vl.coaching.models.TenantBean;
import com.vl.coaching.provant.Util;
import com.vl.coaching.util.TenantSettings;

/**
 * The home screen's tenant settings: fetched from the server on first use and on reload, stored
 * (TenantSettings) and handed to the observers.
 */
public class MainViewModel extends ViewModel {

    private MutableLiveData<ApiResponse<TenantBean>> tenantSettings;

    public LiveData<ApiResponse<TenantBean>> getTenantSettings() {
        // Only the first read starts a request; later reads get the same LiveData and its last
        // value.
        if (tenantSettings == null) {
            tenantSettings = new MutableLiveData<>();
            reloadTenantSettings();
        }
        return tenantSettings;
    }

    public void reloadTenantSettings() {
        // A reload called before any read still has a LiveData for its callbacks to write to.
        if (tenantSettings == null) {
            tenantSettings = new MutableLiveData<>();
        }
        App.getDataLoaderManager().executeTenantRequest(Util.getTenantId(App.get()), tenant -> {
            // Stored before setValue, so observers that are notified inside setValue can already
            // read the new tenant from TenantSettings.
            TenantSettings.setTenantSettings(tenant);
            tenantSettings.setValue(new ApiResponse<>(tenant, null));
        }, error -> tenantSettings.setValue(new ApiResponse<>(null, String.valueOf(error.getMessage()))));
    }
}
