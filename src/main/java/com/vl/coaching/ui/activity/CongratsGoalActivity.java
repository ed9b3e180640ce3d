/*
 * Shows a full-screen congratulation built from the Congratulation in the launch intent, plays
 * confetti on each resume, and closes after five seconds or on the first touch. onCreate fills the
 * text and image, then posts finish on a Handler. onResume sends the chat image at most once for
 * this instance, and only if the tenant setting allows it. onTouchEvent and onDestroy remove the
 * pending runnable so the delayed finish does not fire again.
 */
package com.vl.coaching.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.vl.coaching.R;
import com.vl.coaching.models.Congratulation;
import com.vl.coaching.tracker.CongratsImageSender;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.TenantSettings;
import com.vl.coaching.util.Util;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class CongratsGoalActivity extends AppCompatActivity {

    /**
     * The launcher must put a Parcelable Congratulation under this key, because initViews
     * dereferences it without a null check.
     */
    public static final String KEY_CONGRAT = "KEY_CONGRAT";

    private final int timeMillisAutoClose = 5000;

    private KonfettiView konfettiView;
    private Congratulation congratulation;

    private int color1, color2, color3;
    /**
     * The flag is set before sending, so onResume, which runs after every pause, sends the chat
     * image only on its first call for this instance.
     */
    private boolean isSendToChat = false;

    private Runnable runnable;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congrats_goal);
        congratulation = getIntent().getParcelableExtra(KEY_CONGRAT);

        initViews();

        handler = new Handler();
        // Keeping the method reference in a field lets onTouchEvent and onDestroy remove the same
        // runnable that was posted.
        runnable = this::finish;

        handler.postDelayed(runnable, timeMillisAutoClose);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isSendToChat) {
            isSendToChat = true;
            sendCongratsToChat();
        }
        // This runs on every resume, so returning to the screen starts a new confetti stream.
        startAnimationKonfetti();
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with a fade-out. It has to come right after
        // super.finish.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    private void initViews() {
        konfettiView = findViewById(R.id.viewKonfetti);

        color1 = Res.getColor(R.color.platform_exercise_tracker_color);
        color2 = Res.getColor(R.color.platform_weight_tracker_color);
        color3 = Res.getColor(R.color.platform_food_tracker_color);

        TextView textView = findViewById(R.id.text);
        textView.setText(congratulation.getCongratText());

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(congratulation.getImageRes());
    }

    private void startAnimationKonfetti() {
        // The stream emits 200 particles per second for 1500 ms, about 300 pieces in all. They
        // start from a band just above the top edge, spanning x from -50 to the display width, and
        // each lives 2 seconds while fading out.
        konfettiView.build()
                .addColors(color1, color2, color3)
                .setDirection(0.0, Util.getHeightDisplay(this))
                .setSpeed(5f, 10f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(8, 3f))
                .setPosition(-50f, (float) Util.getWidthDisplay(this), -100f, 0f)
                .stream(200, 1500L);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // no need to continue auto close activity with timeMillisAutoClose
        // after user touches the screen
        handler.removeCallbacks(runnable);

        // Any touch event, even the first ACTION_DOWN, closes the screen and consumes the event.
        finish();
        return true;
    }

    private void sendCongratsToChat() {
        if (TenantSettings.isSendCongratulationToChat()) {
            // The view's measured size is passed on. It is zero unless getViewForChat has already
            // measured the view.
            View view = congratulation.getViewForChat(this);
            new CongratsImageSender(view, view.getMeasuredHeight(), view.getMeasuredWidth()).start();
        }
    }
}
