package com.vl.coaching.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.vl.coaching.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private LoginActivity activity;

    @Before
    public void setUp() {
        StandInServer.reset();
    }

    private void start() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private void enterTenant(String id) {
        ((EditText) activity.findViewById(R.id.tenantIdText)).setText(id);
        activity.findViewById(R.id.next_button).performClick();
    }

    @Test
    public void freshStartAsksForTheTenantThenShowsSignInAndSignUp() throws Exception {
        start();
        assertTrue(shown() instanceof InsertTenantIdFragment);
        assertFalse(activity.findViewById(R.id.next_button).isEnabled());
        enterTenant("5");
        waitUntil(() -> shown() instanceof LoginNavigationFragment);
        waitUntil(() -> activity.findViewById(R.id.signUpButton).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signInButton).getVisibility());
    }

    @Test
    public void unknownTenantShowsTheErrorLabel() throws Exception {
        start();
        enterTenant("99");
        waitUntil(() -> activity.findViewById(R.id.error_label).getVisibility() == View.VISIBLE);
        assertTrue(shown() instanceof InsertTenantIdFragment);
    }
}
