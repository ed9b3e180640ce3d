/*
 * Checks, under Robolectric, that the shared analytics properties turn ids stored in SharedPrefs
 * into strings: the tenant and preferred coach ids as their numbers, and the plan and program ids
 * as "Null".
 */
package com.ellator.core.analytic;

import static org.junit.Assert.assertEquals;

import com.ellator.core.preferences.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MsAnalyticsImplTest {

    @Test
    public void sharedPropertiesNameTheStoredIdsAndNullForUnsetOnes() {
        SharedPrefs.get().edit().putInt("TenantID", 5).putInt("PreferredCoachUserID", 77).putInt("phaseid key", 0).apply();
        Map<String, String> data = new MsAnalyticsImpl().getSharedExtraData();
        assertEquals("5", data.get(AppAnalytics.Key.TENANT_ID));
        assertEquals("77", data.get(AppAnalytics.Key.TRAINER_ID));
        // The expected value is the literal string "Null", not a null value.
        assertEquals("Null", data.get(AppAnalytics.Key.PLAN_ID));
        assertEquals("Null", data.get(AppAnalytics.Key.PROGRAM_ID));
    }
}
