// Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer:exoplayer r2.1.x is not served, and the served 2.x
// releases dropped the calls the app makes): only the members that the app calls.
// The structure of the media (periods and windows); the stand-in player reports none.
package com.google.android.exoplayer2;

public class Timeline {
}
