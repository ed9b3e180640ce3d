package com.vl.coaching.models.login;

/**
 * The texts of the login screen's external link (LoginExternalLink); stored and read back as JSON.
 */
public class Labels {
}
