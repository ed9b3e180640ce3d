// Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer:exoplayer r2.1.x is not served, and the served 2.x
// releases dropped the calls the app makes): only the members that the app calls.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

public class DefaultSsChunkSource implements SsChunkSource {
    private DefaultSsChunkSource() {
    }

    public static final class Factory implements SsChunkSource.Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
