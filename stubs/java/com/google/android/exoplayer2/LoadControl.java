// Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer:exoplayer r2.1.x is not served, and the served 2.x
// releases dropped the calls the app makes): only the members that the app calls.
// When the player buffers; the stand-in player has nothing to buffer.
package com.google.android.exoplayer2;

public interface LoadControl {
}
