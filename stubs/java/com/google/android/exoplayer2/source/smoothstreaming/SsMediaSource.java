// Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer:exoplayer r2.1.x is not served, and the served 2.x
// releases dropped the calls the app makes): only the members that the app calls.
// A Smooth Streaming source: its manifest's URI. It can be loaded when it has one.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class SsMediaSource implements MediaSource {
    private final Uri manifestUri;

    public SsMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
                         SsChunkSource.Factory chunkSourceFactory, Handler eventHandler,
                         AdaptiveMediaSourceEventListener eventListener) {
        this.manifestUri = manifestUri;
    }

    @Override
    public void prepareSource() throws IOException {
        if (manifestUri == null || manifestUri.getHost() == null) throw new IOException("No manifest to load: " + manifestUri);
    }
}
