// Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer:exoplayer r2.1.x is not served, and the served 2.x
// releases dropped the calls the app makes): only the members that the app calls.
// Media to play.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {
    /** Loads what the player needs before it can play; throws when the media can't be loaded. */
    void prepareSource() throws IOException;
}
