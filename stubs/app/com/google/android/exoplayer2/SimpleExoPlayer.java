// Stand-in for ExoPlayer 2's SimpleExoPlayer (a renderer is not rebuilt): nothing is decoded or
// drawn. prepare() tells the listeners STATE_BUFFERING, then loads the source on a background
// thread: STATE_READY when that succeeds, onPlayerError when it fails. Each call reaches the
// listeners posted on the main thread; after stop() or release() none does. getPlaybackState() is
// STATE_IDLE until prepare, after an error and after stop.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class SimpleExoPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    // Raised by prepare, stop and release: the calls of an earlier run are dropped.
    private int run;
    private int playbackState = ExoPlayer.STATE_IDLE;

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void prepare(final MediaSource source) {
        final int current = ++run;
        playbackState = ExoPlayer.STATE_BUFFERING;
        tell(current, ExoPlayer.STATE_BUFFERING,
                listener -> listener.onPlayerStateChanged(playWhenReady, ExoPlayer.STATE_BUFFERING));
        new Thread(() -> {
            try {
                source.load();
                tell(current, ExoPlayer.STATE_READY,
                        listener -> listener.onPlayerStateChanged(playWhenReady, ExoPlayer.STATE_READY));
            } catch (IOException e) {
                ExoPlaybackException error = new ExoPlaybackException(e);
                tell(current, ExoPlayer.STATE_IDLE, listener -> listener.onPlayerError(error));
            }
        }).start();
    }

    public void stop() {
        run++;
        playbackState = ExoPlayer.STATE_IDLE;
    }

    public void release() {
        stop();
    }

    private void tell(final int current, final int state, final Consumer<Player.EventListener> call) {
        handler.post(() -> {
            if (current == run) {
                playbackState = state;
                for (Player.EventListener listener : listeners) {
                    call.accept(listener);
                }
            }
        });
    }
}
