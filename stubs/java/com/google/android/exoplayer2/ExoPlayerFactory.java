// Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer:exoplayer r2.1.x is not served, and the served 2.x
// releases dropped the calls the app makes): only the members that the app calls.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector, LoadControl loadControl) {
        return new SimpleExoPlayer();
    }
}
