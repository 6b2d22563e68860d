/*
 * Full-screen activity that plays one HLS stream, whose address comes from the "links" intent
 * extra. onCreate builds an ExoPlayer with adaptive track selection and default load control,
 * binds it to the player view, prepares the stream and starts playback at once. A player listener
 * shows the loading spinner while buffering and shows a toast on errors. The lifecycle methods
 * share the one player: onPause stops it through stopMedia, onResume prepares it again when idle,
 * and onDestroy releases it.
 */
package com.ralvira.iptv.russ;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

public class player extends AppCompatActivity {
    private SimpleExoPlayer mSimpleExoPlayer;
    private SimpleExoPlayerView mSimpleExoPlayerView;
    /**
     * Replaced in onCreate by the "links" extra before any use, so this initial value is never
     * played.
     */
    private String VIDEO_URL ="http://stream-host.example:8000/live/USERNAME/PASSWORD/178.ts" ;
    private AdaptiveTrackSelection.Factory mAdaptiveTrackSelectionFactory;
    private DataSource.Factory mDataSourceFactory;
    private final String TAG = "PlayerActivity";
    private TrackSelector mTrackSelector;
    private DefaultBandwidthMeter mBandwidthMeter;
    private MediaSource mVideoSource;
    private SimpleCache mSimpleCache;
    private LoadControl mLoadControl;
    private DataSource.Factory mFactory;
    private LoopingMediaSource mLoopingMediaSource;
    private Handler mMainHandler;
    private ProgressBar mProgressBar;
    private String links;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The stream address always comes from the intent that started this screen, under the key
        // "links".
        VIDEO_URL = getIntent().getStringExtra("links");
        // setting up of the layout design to our player view
        mProgressBar = findViewById(R.id.amPrgbrLoading);
        // The adaptive selector chooses among the stream's variants using the bandwidth estimate
        // from this meter.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        // here we initialize our player
        mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(player.this), trackSelector, loadControl);

        // initialization of simple player with that it will default options takes
        mSimpleExoPlayerView = findViewById(R.id.videoPlayer);
        // Shows the on-screen playback controls and gives the view focus so key input reaches the
        // player.
        mSimpleExoPlayerView.setUseController(true);
        mSimpleExoPlayerView.requestFocus();
        mSimpleExoPlayerView.setPlayer(mSimpleExoPlayer);
        // Keeps the display awake while playing; stopMedia clears this on pause.
        mSimpleExoPlayerView.setKeepScreenOn(true);

        //preparing out Media source
        Uri videoURL = Uri.parse(VIDEO_URL);
        DefaultBandwidthMeter bandwidthMeterA = new DefaultBandwidthMeter();
        // The user agent is built from the app name plus the given suffix, and this factory
        // creates the HTTP data sources that load the stream.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,Util.getUserAgent(this,"ExoPlayer/1.2"),bandwidthMeterA);
        // The third argument sets the minimum retry count for failed loads to 1, and no event
        // handler or listener is attached.
        mVideoSource = new HlsMediaSource(videoURL,dataSourceFactory,1,null,null);
         // prepare starts loading in the background; with playWhenReady true, playback begins as
         // soon as enough is buffered.
         mSimpleExoPlayer.prepare(mVideoSource);
        mSimpleExoPlayer.setPlayWhenReady(true);
//listener for our player view

        mSimpleExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                // Only the buffering state shows the spinner; idle, ready and ended all hide it,
                // so it also disappears when an error leaves the player idle.
                if(playbackState== ExoPlayer.STATE_BUFFERING)
                {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                else {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Every playback error only shows this message. The player is not prepared again
                // here, so playback stays stopped until the screen resumes.
                Toast.makeText(player.this, "PROBLEM CONNEXION INTERNET", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });


    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG,"onStop()...");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v(TAG,"onStart()...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the keep-screen-on flag that stopMedia clears on pause, and prepares the
        // stream again when stopMedia has stopped the player.
        mSimpleExoPlayerView.setKeepScreenOn(true);
        if (mSimpleExoPlayer.getPlaybackState() == ExoPlayer.STATE_IDLE) {
            mSimpleExoPlayer.prepare(mVideoSource);
        }
        mSimpleExoPlayer.setPlayWhenReady(true);
        Log.v(TAG,"onResume()...");
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopMedia();
        Log.v(TAG,"onPause()...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v(TAG,"onDestroy()...");
        // Release frees the player's decoders and network resources, and the player cannot be used
        // again afterwards.
        mSimpleExoPlayer.release();
    }
    /**
     * Called from onPause. It clears keep-screen-on and stops the player, which onResume prepares
     * again. onDestroy releases it.
     */
    private void stopMedia()
    {
        mSimpleExoPlayerView.setKeepScreenOn(false);
        mSimpleExoPlayer.stop();
    }

}
