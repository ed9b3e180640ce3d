package com.vl.coaching.models;

import com.vl.coaching.models.responses.BgSettingsResponse;

/**
 * A glucose meter's sync settings from the server (the meter and the date of its last synced
 * reading), as the meters' syncs read them.
 */
public class BgSettings extends BgSettingsResponse {
}
