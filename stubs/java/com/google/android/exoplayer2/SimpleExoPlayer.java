// Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer:exoplayer r2.1.x is not served, and the served 2.x
// releases dropped the calls the app makes): only the members that the app calls.
// A plain stand-in player (a player is a renderer: nothing is decoded or shown). prepare() loads the source
// and reports, on the thread that made the player, STATE_BUFFERING and then STATE_READY, or, when the source
// can't load, onPlayerError and STATE_IDLE. While ready and playWhenReady, the position runs with the clock.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {
    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private long positionMs;
    private long runningSince = -1;

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        setState(STATE_BUFFERING);
        handler.post(() -> {
            try {
                mediaSource.prepareSource();
                setState(STATE_READY);
            } catch (IOException e) {
                ExoPlaybackException error = ExoPlaybackException.createForSource(e);
                for (EventListener listener : listeners) listener.onPlayerError(error);
                setState(STATE_IDLE);
            }
        });
    }

    private void setState(int newState) {
        positionMs = getCurrentPosition();
        state = newState;
        runningSince = state == STATE_READY && playWhenReady ? SystemClock.elapsedRealtime() : -1;
        for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        setState(state);
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
        if (runningSince >= 0) runningSince = SystemClock.elapsedRealtime();
        for (EventListener listener : listeners) listener.onPositionDiscontinuity();
    }

    @Override
    public long getCurrentPosition() {
        return positionMs + (runningSince >= 0 ? SystemClock.elapsedRealtime() - runningSince : 0);
    }

    @Override
    public void release() {
        positionMs = getCurrentPosition();
        runningSince = -1;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }
}
