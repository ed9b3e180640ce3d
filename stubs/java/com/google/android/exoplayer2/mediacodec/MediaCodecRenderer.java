// Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer:exoplayer r2.1.x is not served, and the served 2.x
// releases dropped the calls the app makes): only the members that the app calls.
// Decoding renderers; the stand-in player has none, so this only holds the error type that the app checks.
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecRenderer {
    private MediaCodecRenderer() {
    }

    public static class DecoderInitializationException extends Exception {
        /** The decoder that failed to start, or null when none was found. */
        public final String decoderName;
        public final boolean secureDecoderRequired;

        public DecoderInitializationException(String message, Throwable cause, boolean secureDecoderRequired,
                                              String decoderName) {
            super(message, cause);
            this.secureDecoderRequired = secureDecoderRequired;
            this.decoderName = decoderName;
        }
    }
}
