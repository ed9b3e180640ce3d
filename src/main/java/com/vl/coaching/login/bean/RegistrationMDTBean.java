package com.vl.coaching.login.bean;

import com.vl.coaching.models.registration.RegistrationResponse;

/**
 * The MDT registration answer under its older name (the deprecated Prefs.putRegistrationResponse);
 * it has the same shape as RegistrationResponse.
 */
@Deprecated
public class RegistrationMDTBean extends RegistrationResponse {
}
