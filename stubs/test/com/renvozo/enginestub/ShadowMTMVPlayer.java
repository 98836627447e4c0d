/*
 * Per-player State lives in NativeStore under the application handle, and events go back through
 * MTMVPlayer.postEventFromNative with the stored ref. While started, the position is the stored
 * position plus the uptime since run, capped at the timeline length; hold freezes it and cancels
 * any pending completion before the state changes. Completion is a single delayed runnable on the
 * main looper, so it fires only once that looper's clock passes the remaining time.
 */
package com.renvozo.enginestub;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.renvozo.media.mtmvcore.MTMVConfig;
import com.renvozo.mtmvcore.application.MTMVPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;

/**
 * Stands in for the native player: plays the timeline on the (Robolectric) clock, reports
 * position/state, fires prepared/seek/completion events; in save mode, start writes an MP4 of
 * the MV size and the timeline's length (marked when it carries a watermark) at the save path
 * between save-began and save-ended.
 */
@Implements(MTMVPlayer.class)
public class ShadowMTMVPlayer {
    static final int MEDIA_PREPARED = 1, MEDIA_PLAYBACK_COMPLETE = 2, MEDIA_SEEK_COMPLETE = 4, MEDIA_ERROR = 100, MEDIA_SAVE = 300;

    /** The player state the native application keeps. */
    public static class State {
        Object ref;
        NativeStore.Timeline timeline;
        int state;
        long position, startedAt;
        boolean saveMode, hardware, looping;
        String savePath;
        float volume = 1f;
        final Handler handler = new Handler(Looper.getMainLooper());
        Runnable completion;
    }

    private static State s(long app) {
        State s = NativeStore.get(app);
        return s != null ? s : new State();
    }

    private static void post(State s, int what, int arg1, int arg2) {
        ReflectionHelpers.callStaticMethod(MTMVPlayer.class, "postEventFromNative", ClassParameter.from(Object.class, s.ref),
                ClassParameter.from(int.class, what), ClassParameter.from(int.class, arg1), ClassParameter.from(int.class, arg2),
                ClassParameter.from(Object.class, null));
    }

    private static long duration(State s) {
        return s.timeline != null ? s.timeline.duration() : 0;
    }

    private static long position(State s) {
        long p = s.state == MTMVPlayer.MP_STATE_STARTED ? s.position + SystemClock.uptimeMillis() - s.startedAt : s.position;
        return Math.min(p, duration(s));
    }

    private static void hold(State s, int state) {
        s.position = position(s);
        s.state = state;
        if (s.completion != null) {
            s.handler.removeCallbacks(s.completion);
            s.completion = null;
        }
    }

    private static void run(final State s) {
        s.startedAt = SystemClock.uptimeMillis();
        s.state = MTMVPlayer.MP_STATE_STARTED;
        s.completion = new Runnable() {
            @Override
            public void run() {
                s.completion = null;
                if (s.looping) {
                    s.position = 0;
                    ShadowMTMVPlayer.run(s);
                } else {
                    hold(s, MTMVPlayer.MP_STATE_COMPLETED);
                    post(s, MEDIA_PLAYBACK_COMPLETE, 0, 0);
                }
            }
        };
        s.handler.postDelayed(s.completion, Math.max(0, duration(s) - s.position));
    }

    @Implementation
    protected void native_setup(long app, Object ref) {
        s(app).ref = ref;
    }

    @Implementation
    protected void _setTimeLine(long app, long timeline) {
        State s = s(app);
        s.timeline = NativeStore.get(timeline);
        s.position = 0;
        s.state = MTMVPlayer.MP_STATE_INITIALIZED;
    }

    @Implementation
    protected void _prepareAsync(long app, long seekToMs) {
        State s = s(app);
        if (s.timeline == null) {
            post(s, MEDIA_ERROR, 1, 0);
            return;
        }
        hold(s, MTMVPlayer.MP_STATE_PREPARED);
        s.position = Math.max(0, Math.min(seekToMs, duration(s)));
        post(s, MEDIA_PREPARED, 0, 0);
    }

    @Implementation
    protected void _start(long app) {
        State s = s(app);
        if (s.state < MTMVPlayer.MP_STATE_PREPARED || s.state == MTMVPlayer.MP_STATE_STARTED) {
            return;
        }
        if (!s.saveMode) {
            if (s.state == MTMVPlayer.MP_STATE_COMPLETED) {
                s.position = 0;
            }
            run(s);
            return;
        }
        s.state = MTMVPlayer.MP_STATE_STARTED;
        // Saving runs synchronously inside start, with save event arg1 set to 1 before writing, 3
        // after success and 4 on failure.
        post(s, MEDIA_SAVE, 1, 0);
        try {
            long ms = duration(s), w = MTMVConfig.getMVSizeWidth(), h = MTMVConfig.getMVSizeHeight();
            // Without a set bitrate, 4 bits per pixel are used: 1280x720 gives 3,686,400 bit/s.
            long bitrate = MTMVConfig.getVideoOutputBitrate() > 0 ? MTMVConfig.getVideoOutputBitrate() : w * h * 4;
            File out = new File(s.savePath);
            out.getAbsoluteFile().getParentFile().mkdirs();
            Mp4.write(out, (int) w, (int) h, 0, ms, ms, bitrate, s.timeline.watermark != null);
            s.position = ms;
            s.state = MTMVPlayer.MP_STATE_COMPLETED;
            post(s, MEDIA_SAVE, 3, 0);
        } catch (IOException | RuntimeException e) {
            s.state = MTMVPlayer.MP_STATE_ERROR;
            post(s, MEDIA_SAVE, 4, 0);
        }
    }

    @Implementation
    protected void _pause(long app) {
        State s = s(app);
        if (s.state == MTMVPlayer.MP_STATE_STARTED) {
            hold(s, MTMVPlayer.MP_STATE_PAUSED);
        }
    }

    @Implementation
    protected void _seekTo(long app, long position, boolean precise) {
        State s = s(app);
        boolean playing = s.state == MTMVPlayer.MP_STATE_STARTED;
        hold(s, s.state);
        s.position = Math.max(0, Math.min(position, duration(s)));
        if (playing) {
            run(s);
        }
        post(s, MEDIA_SEEK_COMPLETE, 0, 0);
    }

    @Implementation
    protected void _seekToForce(long app, long position) {
        _seekTo(app, position, true);
    }

    @Implementation
    protected void _touchSeekTo(long app, long position) {
        _seekTo(app, position, false);
    }

    @Implementation
    protected void _touchSeekEnd(long app, long position) {
        _seekTo(app, position, true);
    }

    @Implementation
    protected int _stop(long app) {
        hold(s(app), MTMVPlayer.MP_STATE_STOPPED);
        return 0;
    }

    @Implementation
    protected void _release(long app) {
        hold(s(app), MTMVPlayer.MP_STATE_END);
    }

    @Implementation
    protected void _reset(long app) {
        State s = s(app);
        hold(s, MTMVPlayer.MP_STATE_IDLE);
        s.timeline = null;
        s.position = 0;
    }

    @Implementation
    protected long _getCurrentPosition(long app) {
        return position(s(app));
    }

    @Implementation
    protected long _getDuration(long app) {
        return duration(s(app));
    }

    @Implementation
    protected int _getState(long app) {
        return s(app).state;
    }

    @Implementation
    protected boolean _isPlaying(long app) {
        return s(app).state == MTMVPlayer.MP_STATE_STARTED;
    }

    @Implementation
    protected boolean _isPaused(long app) {
        return s(app).state == MTMVPlayer.MP_STATE_PAUSED;
    }

    @Implementation
    protected void _setSaveMode(long app, boolean mode) {
        s(app).saveMode = mode;
    }

    @Implementation
    protected boolean _getSaveMode(long app) {
        return s(app).saveMode;
    }

    @Implementation
    protected void _setHardwareMode(long app, boolean enabled) {
        s(app).hardware = enabled;
    }

    @Implementation
    protected boolean _getHardwareMode(long app) {
        return s(app).hardware;
    }

    @Implementation
    protected void _setVideSavePath(long app, String path) {
        s(app).savePath = path;
    }

    @Implementation
    protected void _setLooping(long app, boolean looping) {
        s(app).looping = looping;
    }

    @Implementation
    protected boolean _isLooping(long app) {
        return s(app).looping;
    }

    @Implementation
    protected void _setVolume(long app, float volume) {
        s(app).volume = volume;
    }
}
