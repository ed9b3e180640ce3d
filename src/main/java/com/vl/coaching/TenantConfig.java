package com.vl.coaching;

/**
 * Per-build tenant values chosen by a build toggle; com.platform.tenant.TenantConfiguration fills them.
 */
public abstract class TenantConfig {

    public abstract String getHumanAPIClientId(int buildToggle);

    public abstract int getTenantId(int toggle);

    public abstract String getBaseUrl(int toggle);
}
