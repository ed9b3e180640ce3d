package com.vl.coaching.modules.ui.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * What the login brings for the screens: the tenant's blood-glucose sync types ("BGSyncTypesAndroid",
 * stored as BG_SYNC_TYPES), a comma-separated list: 0 no sync buttons, 1 sync through the server's
 * health-data connection, 2 sync a meter over Bluetooth, 3 manual logging.
 */
public class LoginBean {

    /** The types in the list's order; entries that aren't numbers are left out ("1, x,3" gives [1, 3]). */
    public static List<Integer> parseBgSyncTypes(String syncTypes) {
        List<Integer> types = new ArrayList<>();
        if (syncTypes != null) {
            for (String type : syncTypes.split(",")) {
                try {
                    types.add(Integer.parseInt(type.trim()));
                } catch (NumberFormatException ignored) {
                    // not a type
                }
            }
        }
        return types;
    }
}
