/*
 * Plays a Smooth Streaming video full screen from the URL passed in the STREAM_VIDEO_URL_KEY
 * extra. The lifecycle callbacks build and free the player at points chosen by API level.
 * releasePlayer saves the playback position, and initializePlayer restores it after a rebuild. The
 * activity listens to its own player: buffering toggles the progress bar, and the idle state or a
 * decoder setup failure opens an error popup at most once. Closing through that popup makes finish
 * return RESULT_CANCELED; any other close returns RESULT_OK.
 */
package com.vl.coaching.ui.activity;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.ellator.core.CrashlyticsLogger;
import com.vl.coaching.R;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.L;

public class ExoPlayerActivity extends Activity implements ExoPlayer.EventListener{

    public static final String STREAM_VIDEO_URL_KEY = "videoUrl";

    private SimpleExoPlayer player;
    /**
     * One meter is shared by every instance of this activity. It feeds both the adaptive track
     * selection and the data source factory, so bandwidth measured while downloading chunks steers
     * which video quality is picked.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * Milliseconds, written only by releasePlayer; it stays 0 until the first release, so a fresh
     * activity plays from the start.
     */
    private long playerPosition = 0;
    private ProgressBar progressBar;
    /**
     * Stays null when the intent has no extras, lacks the URL key, or carries an empty URL.
     */
    private Uri uriStream;
    /**
     * Set only by the error popup's action and read by finish to choose the result code.
     */
    boolean isVideoError = false;
    /**
     * Never reset, so one activity shows at most one error popup even when an error and the idle
     * state both report.
     */
    private boolean errorDialogShown = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFormat(PixelFormat.TRANSLUCENT);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_exo_player);
        // Hardware volume keys adjust the media stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        final Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(STREAM_VIDEO_URL_KEY)) {
            String uriVideoStream = extras.getString(STREAM_VIDEO_URL_KEY);
            uriStream = buildUri(uriVideoStream);

            L.d("uriVideoStream = "+uriStream);
        }
    }

    // Strips the "/manifest" part, if any, from the stream url
    private Uri buildUri(String videoStreamUrl) {
        // Null or empty input gives a null Uri rather than an empty one.
        if(TextUtils.isEmpty(videoStreamUrl)) return null;
        String streamUrl = videoStreamUrl.contains("/manifest") ? videoStreamUrl.substring(0, videoStreamUrl.indexOf("/manifest")) : videoStreamUrl;
        return Uri.parse(streamUrl);
    }

    @Override
    public void onStart() {
        super.onStart();
        // From API 24 on, the player lives from onStart to onStop, so it keeps running while
        // visible but not focused; on API 23 and lower it lives from onResume to onPause.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API above 23, onStart has usually built the player already, so this only builds one
        // when it is still missing.
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    private void initializePlayer() {
        if (player == null) {
            // 1. Create a default TrackSelector
            TrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveVideoTrackSelection.Factory(BANDWIDTH_METER);
            TrackSelector trackSelector =
                    new DefaultTrackSelector(videoTrackSelectionFactory);

            // 2. Create a default LoadControl
            LoadControl loadControl = new DefaultLoadControl();

            // 3. Create the player
            player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
            SimpleExoPlayerView exoPlayerView = (SimpleExoPlayerView) findViewById(R.id.exo_player);
            exoPlayerView.setPlayer(player);

            // Produces DataSource instances through which media data is loaded.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                    Util.getUserAgent(this, "coachingapp"), BANDWIDTH_METER);
            // This is the MediaSource representing the media to be played.
            SsMediaSource videoSource = new SsMediaSource(uriStream,
                    dataSourceFactory, new DefaultSsChunkSource.Factory(dataSourceFactory), null, null);


            // Prepare the player with the media source.
            player.setPlayWhenReady(true);
            // The listener is added before prepare so that the state changes prepare causes reach
            // onPlayerStateChanged.
            player.addListener(this);
            player.prepare(videoSource);

            // Seeks after prepare, so a rebuilt player starts at the saved position. A first
            // start at 0 plays from the beginning.
            if (playerPosition > 0) player.seekTo(playerPosition);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // The position is read before release; setting player to null afterwards lets the next
            // initializePlayer build a new instance.
            playerPosition = player.getCurrentPosition();
            player.release();
            player = null;
        }
    }

    /*Callbacks from Player listener */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {

    String errorString = null;
        // Only renderer errors caused by a decoder initialization failure set errorString; any
        // other error leaves it null, and this method then shows and logs nothing.
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
        Exception cause = e.getRendererException();
        if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
            // Special case for decoder initialization failures.
            MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                    (MediaCodecRenderer.DecoderInitializationException) cause;
            // A null decoder name means no decoder was picked: the decoder query failed, a secure
            // decoder was required but missing, or nothing matched. A non-null name means a chosen
            // decoder failed to start.
            if (decoderInitializationException.decoderName == null) {
                if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                    errorString = "Unable to query device decoders";
                } else if (decoderInitializationException.secureDecoderRequired) {
                    errorString = "This device does not provide a secure decoder";
                } else {
                    errorString = "This device does not provide a decoder";
                }
            } else {
                errorString = "Unable to instantiate decoder";
            }
        }
    }
        if (errorString != null) {
        // Goes through the once-only guard, so a popup already opened by the idle state is not
        // repeated, but the message is still logged.
        showErrorDialog();
        CrashlyticsLogger.logMessenger("ExoPlayerActivity onError: "+errorString);
            L.e("onPlayerError: "+errorString);
    }

}

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        progressBar.setVisibility(playbackState == ExoPlayer.STATE_BUFFERING ? View.VISIBLE : View.GONE);
        // Idle is handled like a failure and shares the once-only popup with onPlayerError.
        if (playbackState==ExoPlayer.STATE_IDLE){
             showErrorDialog();
        }
    }

    @Override
    public void onPositionDiscontinuity() {

    }

    private void showErrorDialog() {
        // The flag is set before the popup opens, so a second report arriving while it is showing
        // does nothing.
        if (errorDialogShown) return;
        errorDialogShown = true;
        // The Runnable marks the error and closes the activity, so the caller receives
        // RESULT_CANCELED.
        Dialogs.showNotificationsPopup(this, R.string.unable_to_get_response, R.string.action_ok, new Runnable() {
            @Override
            public void run() {
                isVideoError = true;
                finish();
            }
        });

    }

    @Override
    public void finish() {
        // The result has to be set before super.finish to reach the caller.
        setResult(isVideoError ? RESULT_CANCELED : RESULT_OK);
        super.finish();
    }
}
