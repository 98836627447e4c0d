package com.renvozo.airvid.material.music.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays one song between a start and an end (ms) with a MediaPlayer, reporting the position every
 * 100 ms. At the end it pauses, goes back to the start and reports onPlayCompleted(true).
 */
public class MusicPlayController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnSeekCompleteListener {

    /** The music screen and the search screen each take the callbacks they show. */
    public interface PlayControllerListener {
        void showPauseIcon();

        void showPlayIcon();

        /** The playing position (ms). */
        default void onProgressChanged(int position) {
        }

        /** The same position, as the music screen takes it. */
        default void onPlayProgress(int position) {
        }

        /** Playback reached the end and is seeking back; the play button waits for onPlayCompleted. */
        default void disablePlayTag() {
        }

        default void onPlayCompleted(boolean isPlayCompleted) {
        }

        /** The seek back to the start after the end finished; pause: playback paused for it. */
        default void onSeekFinished(boolean pause) {
        }

        /** Playback may go on after cancelTasks paused it. */
        default void resumeTasks() {
        }
    }

    private final PlayControllerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private boolean prepared;
    private boolean ended;
    private int start;
    private int end;
    private float volume = 1f;
    /** The music type page the playing song belongs to. */
    private int typeIndex;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player == null || !prepared || !player.isPlaying()) {
                return;
            }
            int position = player.getCurrentPosition();
            listener.onProgressChanged(position);
            listener.onPlayProgress(position);
            if (end > start && position >= end) {
                onCompletion(player);
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    public MusicPlayController(Context context, PlayControllerListener listener) {
        this.listener = listener;
    }

    /** Plays the file from the range's start. */
    public void play(String path) {
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnSeekCompleteListener(this);
        player.setVolume(volume, volume);
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.seekTo(start);
        start();
    }

    public void start() {
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
            listener.showPauseIcon();
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        handler.removeCallbacks(tick);
        listener.showPlayIcon();
    }

    /** Goes on playing after pause. */
    public void resume() {
        start();
    }

    /** 0 (silent) to 1. */
    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    public void setTypeIndex(int typeIndex) {
        this.typeIndex = typeIndex;
    }

    public void togglePlay() {
        if (player != null && prepared && player.isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    public void setRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public void seekTo(int position) {
        if (player != null && prepared) {
            player.seekTo(position);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        pause();
        ended = true;
        listener.disablePlayTag();
        mp.seekTo(start);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (ended) {
            ended = false;
            listener.onPlayCompleted(true);
            listener.onSeekFinished(true);
        }
    }

    public void release() {
        handler.removeCallbacks(tick);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }
}
