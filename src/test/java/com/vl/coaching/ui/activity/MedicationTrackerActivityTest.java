package com.vl.coaching.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.vl.coaching.R;
import com.vl.coaching.util.Prefs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MedicationTrackerActivityTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void signIn() {
        StandInServer.reset();
        JsonObject session = new JsonObject();
        session.addProperty("AuthToken", "token-1");
        session.addProperty("UserID", 1);
        StandInServer.store().add("sessions", session);
        Prefs.putAuthToken("token-1");
        Prefs.putBoolean("MED_ONBOARDING_POPUP_SHOWN", true);
        Prefs.putBoolean("can_manage_medications", true);
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (i >= 3 && StandInServer.start().quietFor(150)) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(10);
        }
    }

    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + text);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    @Test
    public void scratch() throws Exception {
        ActivityController<MedicationTrackerActivity> c = Robolectric.buildActivity(MedicationTrackerActivity.class).setup();
        settle();
        MedicationTrackerActivity a = c.get();
        shadowOf(a).clickMenuItem(R.id.action_cabinet);
        settle();
        dump(a.getWindow().getDecorView(), "");
        System.out.println("menu: " + a.getSupportActionBar().getTitle());
        RecyclerView list = a.findViewById(R.id.recycler_view);
        list.measure(0,0); list.layout(0,0,1000,1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        dump(a.getWindow().getDecorView(), "");
        a.findViewById(R.id.button_edit).performClick();
        settle();
        dump(a.getWindow().getDecorView(), "");
    }
}
