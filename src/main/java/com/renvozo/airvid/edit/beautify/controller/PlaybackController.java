/*
 * Wraps one MTMVPlayer: load resets it, hands it a timeline and prepares it asynchronously, and
 * the player's callbacks then drive the rest once init has registered this class for them.
 * onPrepared either starts a save, or seeks to the stored start position and then lets the
 * listener start playback or shows the paused state. While playing, a task on the main-thread
 * handler reports position and duration every 50 ms, and each play-state change cancels and
 * reposts it so only one chain runs. The prepared flag gates play, pause, seeks and duration until
 * preparation completes; stop and reset clear it.
 */
package com.renvozo.airvid.edit.beautify.controller;

import android.os.Handler;
import android.os.Looper;

import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.media.mtmvcore.MTMVTimeLine;
import com.renvozo.mtmvcore.application.MTMVPlayer;

import java.util.List;

/**
 * Drives the engine's player for the older editor screens: loads a timeline, plays, pauses, seeks
 * and saves it, and reports to one PlaybackListener.
 */
public class PlaybackController implements MTMVPlayer.PreparedListener, MTMVPlayer.CompletionListener,
        MTMVPlayer.ErrorListener, MTMVPlayer.SaveInfoListener {
    /**
     * Delay in ms between progress reports while playing, about twenty reports a second.
     */
    private static final long PROGRESS_INTERVAL = 50;

    public interface PlaybackListener {
        /** The timeline is prepared and playback may start: the listener starts the player or not. */
        void onPlayerPrepared(MTMVPlayer player);

        void onPlayProgress(long position, long duration);

        void onPlaybackReady();

        void onPlaybackLoading();

        void onDurationReady();

        void showPlayingState();

        void showPausedState();

        /** True while the host is paused: a prepared timeline then stays paused. */
        boolean shouldStayPaused();

        default void onSaveStart() {
        }

        default void onSaveRetry() {
        }

        default void onSaveComplete() {
        }
    }

    private final MTMVPlayer player;
    /**
     * Bound to the main looper, so the progress task and the listener calls it makes run on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaybackListener listener;
    private MTMVTimeLine timeline;
    /**
     * Set only by onPrepared; load, stop and reset clear it until the next preparation completes.
     */
    private boolean prepared;
    private boolean autoPlay;
    /**
     * Position (ms) to seek to once prepared; load sets it, seekTo stores it while not prepared,
     * and onPrepared applies it only when above zero.
     */
    private long startPosition;

    /**
     * Reports progress, then reposts itself only while playing, so the chain ends by itself on
     * pause or completion.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null && prepared) {
                listener.onPlayProgress(player.getCurrentPosition(), player.getDuration());
            }
            if (isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public PlaybackController(MTMVPlayer player) {
        this.player = player;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public MTMVPlayer getPlayer() {
        return player;
    }

    /** Registers this controller for the player's events. */
    public void init() {
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnSaveInfoListener(this);
    }

    public void load(MTMVTimeLine timeline, boolean autoPlay) {
        load(timeline, 0, autoPlay);
    }

    /** Shows the timeline from the given position (ms); with autoPlay it plays once prepared. */
    public void load(MTMVTimeLine timeline, long progress, boolean autoPlay) {
        if (timeline == null) {
            return;
        }
        this.timeline = timeline;
        this.startPosition = progress;
        this.autoPlay = autoPlay;
        // Cleared before the new prepare, so play and pause do nothing and seeks are stored while
        // this timeline prepares.
        prepared = false;
        player.setSaveMode(false);
        if (listener != null) {
            listener.onPlaybackLoading();
        }
        player.reset();
        player.setTimeLine(timeline);
        player.prepareAsync();
    }

    /** Saves the timeline of these clips to the player's save path. */
    public void load(List<TimelineEntity> timelineList, MTMVTimeLine timeline, boolean hardware) {
        player.setHardwareMode(hardware);
        // load switches save mode off, so it is switched on again afterwards; onPrepared reads it
        // to start a save instead of playback.
        load(timeline, 0, false);
        player.setSaveMode(true);
    }

    @Override
    public void onPrepared(MTMVPlayer mp) {
        // Marked prepared even with no listener, in which case nothing else happens here, not even
        // the start of a save.
        prepared = true;
        if (listener == null) {
            return;
        }
        listener.onDurationReady();
        // In save mode the player starts straight away and the progress task follows it; the start
        // position and autoPlay are not used.
        if (player.getSaveMode()) {
            player.start();
            handler.post(progressTask);
            return;
        }
        if (startPosition > 0) {
            player.seekTo(startPosition, true);
        }
        listener.onPlaybackReady();
        // Plays only when load asked for it and the host is not paused; otherwise the position is
        // reported once so the paused screen shows its time.
        if (autoPlay && !listener.shouldStayPaused()) {
            listener.onPlayerPrepared(player);
            onPlayStateChanged();
        } else {
            listener.onPlayProgress(player.getCurrentPosition(), player.getDuration());
            listener.showPausedState();
        }
    }

    @Override
    public void onCompletion(MTMVPlayer mp) {
        onPlayStateChanged();
    }

    @Override
    public boolean onError(MTMVPlayer mp, int what, int extra) {
        // Returns true in every case; an error while saving asks the listener to retry, any other
        // stops progress reports and shows the paused state.
        if (player.getSaveMode() && listener != null) {
            listener.onSaveRetry();
        } else if (listener != null) {
            handler.removeCallbacks(progressTask);
            listener.onPlaybackReady();
            listener.showPausedState();
        }
        return true;
    }

    @Override
    public void onSaveBegan(MTMVPlayer mp) {
        if (listener != null) {
            listener.onSaveStart();
        }
    }

    @Override
    public void onSaveEnded(MTMVPlayer mp) {
        if (listener != null) {
            listener.onSaveComplete();
        }
    }

    @Override
    public void onSaveCanceled(MTMVPlayer mp) {
        // Leaves save mode before asking the listener to retry.
        player.setSaveMode(false);
        if (listener != null) {
            listener.onSaveRetry();
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public long getDuration() {
        // 0 until prepared, so callers get no duration from a timeline still preparing.
        return prepared ? player.getDuration() : 0;
    }

    public void play() {
        if (prepared && !isPlaying()) {
            player.start();
            onPlayStateChanged();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            onPlayStateChanged();
        }
    }

    public void togglePlay() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /**
     * prepared ends false, so play does nothing until a load prepares a timeline again.
     */
    public void stop() {
        handler.removeCallbacks(progressTask);
        if (prepared) {
            player.stop();
        }
        prepared = false;
        if (listener != null) {
            listener.showPausedState();
        }
    }

    /** Drops the loaded timeline. */
    public void reset() {
        handler.removeCallbacks(progressTask);
        prepared = false;
        timeline = null;
        player.reset();
    }

    public void beginSeek() {
        if (prepared) {
            player.touchSeekBegin();
        }
    }

    /** A seek while dragging: fast, not precise. */
    public void previewSeekTo(long position) {
        if (prepared) {
            player.touchSeekTo(position);
        }
    }

    /**
     * While not prepared the position is kept for onPrepared: seekTo(3000) during preparation
     * seeks to 3000 ms once prepared, unless a later load replaces it.
     */
    public void seekTo(long position) {
        if (prepared) {
            player.seekTo(position, true);
            if (listener != null) {
                listener.onPlayProgress(player.getCurrentPosition(), player.getDuration());
            }
        } else {
            startPosition = position;
        }
    }

    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    /**
     * Cancels any pending progress task first, so repeated state changes never leave two chains
     * posting; a new chain starts 50 ms later only while playing.
     */
    private void onPlayStateChanged() {
        handler.removeCallbacks(progressTask);
        if (listener == null) {
            return;
        }
        if (isPlaying()) {
            listener.showPlayingState();
            handler.postDelayed(progressTask, PROGRESS_INTERVAL);
        } else {
            listener.showPausedState();
        }
    }
}
