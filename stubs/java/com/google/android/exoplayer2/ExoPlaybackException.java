// Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer:exoplayer r2.1.x is not served, and the served 2.x
// releases dropped the calls the app makes): only the members that the app calls.
// Why playback failed: the source (loading), a renderer (decoding) or something unexpected.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause);
    }

    public Exception getRendererException() {
        return (Exception) getCause();
    }
}
