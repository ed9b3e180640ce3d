/*
 * Maps an integer build toggle to per-tenant values: a client id, a numeric tenant id and an API
 * base URL, each chosen by its own switch.
 */
package com.platform.tenant;

import com.vl.coaching.TenantConfig;
import com.vl.coaching.projectconfigs.Constants;

public class TenantConfiguration extends TenantConfig {

    @Override
    public String getHumanAPIClientId(int buildToggle) {

        // Toggles 0, 2 and 3 share one constant; any other value, including unknown ones, falls
        // through to the other.
        switch (buildToggle) {
            case 0:
            case 2:
            case 3:
                return Constants.client_aha_prod;
            default:
                return Constants.clientID_dev;
        }
    }

    @Override
    public int getTenantId(int toggle) {
        // Only toggle 1 gives 11; every other value gives 12.
        switch (toggle) {
            case 1:
                return 11;
            default:
                return 12;
        }
    }

    @Override
    public String getBaseUrl(int toggle) {
        // Toggle 0 gets one host, 2 and 3 share a second, and all other values get a third.
        switch (toggle) {
            case 0:
                return "https://staging-api.example/API/";
            case 2:
            case 3:
                return "https://api.example/API/";
            default:
                return "https://dev-api.example/API/";
        }
    }
}
