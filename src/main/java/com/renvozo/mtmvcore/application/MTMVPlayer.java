/*
 * Wraps a native playback and save engine that belongs to an MTMVCoreApplication: nearly every
 * public method forwards to a private native method and passes the application's native handle.
 * Native code calls back through two static entry points. postEventFromNative queues a Message on
 * PlayerHandler's looper, while execEventFromNative runs one synchronously on the calling thread.
 * Both reach the player through the WeakReference given to native_setup. PlayerHandler switches on
 * what/arg1/arg2 and forwards to the notifyOn* methods, which call whichever listeners are
 * registered. prepareAsync turns rendering on, stopAndRelease turns it off and may release GL, and
 * release drops the listeners and the frame buffer.
 */
package com.renvozo.mtmvcore.application;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.FloatRange;

import com.renvozo.debug.Logger;
import com.renvozo.media.encoder.AVRecorder;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVConfig;
import com.renvozo.media.mtmvcore.MTMVTimeLine;
import com.renvozo.media.mtmvcore.PlaybackState;
import com.renvozo.mtmvcore.application.media.MTVFXTrack;
import com.renvozo.utils.system.SystemUtils;

import common.util.debug.check.DebugAssert;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class MTMVPlayer {

    /**
     * Log tag built from the fully qualified class name, so log lines show the package as well as
     * the class.
     */
    private static final String TAG = MTMVPlayer.class.getName();

    public static final int MEDIA_ERROR_SERVER_DIED = 100;
    public static final int MEDIA_ERROR_LABEL_ERROR = -50000;
    public static final int MEDIA_ERROR_MALFORMED = -1007;
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
    public static final int MEDIA_ERROR_OPENGL_ERROR = -40000;
    public static final int MEDIA_ERROR_IO = -1004;
    public static final int MEDIA_ERROR_TIMED_OUT = -110;
    public static final int MEDIA_ERROR_UNSUPPORTED = -1010;
    public static final int MEDIA_ERROR_ANDROID_MEDIACODEC = -30000;
    public static final int MEDIA_ERROR_ANDROID_MEDIACODEC_DECODE_ERROR = -30002;
    public static final int MEDIA_ERROR_ANDROID_MEDIACODEC_CAN_NOT_OPEN = -30001;
    /**
     * MEDIA_INFO_* codes arrive as arg1 of a MEDIA_INFO message. PlayerHandler passes them to
     * InfoListener as what, and the message's arg2 becomes extra.
     */
    public static final int MEDIA_INFO_UNKNOWN = 1;
    public static final int MEDIA_INFO_STARTED_AS_NEXT = 2;
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    public static final int MEDIA_INFO_STATE_CHANGED = 4;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_RENDER_UPDATE = 704;
    public static final int MEDIA_INFO_DECODE_DELAY = 1000;
    public static final int MEDIA_INFO_HARDWARE_DECODE = 1001;
    public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;
    public static final int MEDIA_INFO_TIMED_TEXT_ERROR = 900;
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;

    /**
     * The private values below are the what codes that native code posts; PlayerHandler switches
     * on them. MEDIA_SAVE_* are sub-codes carried in arg1 of a MEDIA_SAVE message, not what codes
     * of their own.
     */
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    private static final int MEDIA_INFO = 200;
    private static final int MEDIA_NOP = 0;
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_BUFFERING_UPDATE = 3;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_SET_VIDEO_SIZE = 5;
    /**
     * MEDIA_SET_VIDEO_SAR is protected but handled as a no-op by PlayerHandler.
     */
    protected static final int MEDIA_SET_VIDEO_SAR = 10001;
    private static final int MEDIA_TIMED_TEXT = 99;
    public static final int MEDIA_ERROR = 100;
    // 保存消息
    private static final int MEDIA_SAVE = 300;
    /**
     * 开始保存
     */
    private static final int MEDIA_SAVE_BEGAN = 1;
    /**
     * notifyOnSave sends ENDED and CANCELED to both save listeners, just like BEGAN.
     * FRAME_AVAILABLE goes only to the internal SaveListener.
     */
    private static final int MEDIA_SAVE_ENDED = 3;
    private static final int MEDIA_SAVE_CANCELED = 4;
    /**
     * 一帧开始显示
     */
    private static final int MEDIA_SAVE_FRAME_AVAILABLE = 2;

    /**
     * Public save-error codes. The setHardwareMode javadoc refers to
     * MEDIA_SAVE_ERROR_HARDWARE_FAIL.
     */
    public static final int MEDIA_SAVE_ERROR_HARDWARE_FAIL = 65537;
    public static final int MEDIA_SAVE_EGL_INITIALIZE_FAIL_ERROR = 65538;
    /**
     * DEBUG_HARDWARE_SAVE_* values are only stored in debugHardwareSaveMode through its getter and
     * setter.
     */
    public static final int DEBUG_HARDWARE_SAVE_ERROR = 131073;
    public static final int DEBUG_HARDWARE_SAVE_NONE = 0;
    /**
     * 默认视频关键帧间隔
     */
    public static final int DEFAULT_I_FRAME_INTERVAL = 3;

    // MediaPlayer2States
    public static final int MP_STATE_IDLE = 0;   ///< idle 0
    public static final int MP_STATE_INITIALIZED = 1;   ///< initialized 1
    public static final int MP_STATE_ASYNC_PREPARING = 2; ///< asynchronous preparing in progress 2
    public static final int MP_STATE_PREPARED = 3;     ///< prepared 3
    public static final int MP_STATE_STARTED = 4;      ///< started 4
    public static final int MP_STATE_PAUSED = 5;       ///< paused 5
    public static final int MP_STATE_COMPLETED = 6;    ///< finished 6
    public static final int MP_STATE_STOPPING = 7;    ///< stopping 7
    public static final int MP_STATE_STOPPED = 8;     ///< stopped 8
    public static final int MP_STATE_ERROR = 9;        ///< error state 9
    public static final int MP_STATE_END = 10;         ///< end 10

    /**
     * Notified by pause() once the native pause call returns.
     */
    private PlayerActionListener mOnPlayerActionListener;

    /**
     * These seven listeners are fired from PlayerHandler on its looper thread. resetListeners and
     * attachListeners act on exactly this set.
     */
    private PreparedListener mOnPreparedListener;
    private BufferingUpdateListener mOnBufferingUpdateListener;
    private CompletionListener mOnCompletionListener;
    private SeekCompleteListener mOnSeekCompleteListener;
    private VideoSizeChangedListener mOnVideoSizeChangedListener;
    /**
     * Package-private, unlike its siblings. Its boolean result decides whether an error message
     * also triggers completion.
     */
    ErrorListener mOnErrorListener;
    private InfoListener mOnInfoListener;
    /**
     * Public save listener: receives began, ended and canceled, never frame-available.
     */
    private SaveInfoListener mOnSaveInfoListener;
    /**
     * Internal save listener: additionally receives each frame-available event. notifyOnSave
     * asserts it is set whenever hardware mode is on.
     */
    private SaveListener mOnSaveListenerInternal;
    /**
     * Returned as-is by getCurFramePixel and getFirstCurFrame after their native calls. release
     * clears it, and within this class it is otherwise only assigned null.
     */
    private ByteBuffer mImageByteBuffer;
    /**
     * Java-side copy of the save path, kept so getVideoSavePath does not need a native call.
     */
    private String mVideoSavePath;
    /**
     * Weak so the player does not keep the recorder alive. It is read only by stopAndRelease.
     */
    private WeakReference<AVRecorder> mMTAVRecorder;
    private float mInternal;
    private int debugHardwareSaveMode = DEBUG_HARDWARE_SAVE_NONE;
    /**
     * Java-side copy of the last interval passed to native, starting at DEFAULT_I_FRAME_INTERVAL
     * (3).
     */
    private int videoIFrameInterval = DEFAULT_I_FRAME_INTERVAL;

    /**
     * Supplies the native handle for every handle-taking native call, and receives the render
     * on/off and GL release calls.
     */
    private final MTMVCoreApplication application;
    /**
     * Bound in initPlayer. While null, posted events are dropped and synchronous events do
     * nothing.
     */
    private PlayerHandler mEventHandler;

    /**
     * Construct on a looper thread if callbacks should arrive on that thread; otherwise they go to
     * the main looper.
     */
    public MTMVPlayer(MTMVCoreApplication application) {
        this.application = application;
        initPlayer();
    }

    /**
     * Synchronous callback path: runs handleMessage directly on the native caller's thread instead
     * of queueing. It accepts only what == MEDIA_SAVE with arg1 == MEDIA_SAVE_FRAME_AVAILABLE and
     * throws RuntimeException for anything else. For example, what 300 and arg1 2 lead to
     * notifyOnSave(2, arg2), and the internal listener receives arg2 as presentationTimeUs.
     */
    private static void execEventFromNative(Object mediaplayer_ref, int what, int arg1, int arg2, Object obj) {
        if (mediaplayer_ref == null) {
            return;
        }
        // The object is the WeakReference handed to native_setup. A null referent means the player
        // has been collected, so the event is ignored.
        MTMVPlayer player = (MTMVPlayer) ((WeakReference) mediaplayer_ref).get();
        if (player == null) {
            return;
        }
        if ((player.mEventHandler != null)) {
            Message m = player.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            if (m == null || m.what != MEDIA_SAVE) {
                throw new RuntimeException("sync message support SAVE_FRAME_AVAILABLE only at present");
            }
            if (m.arg1 == MEDIA_SAVE_FRAME_AVAILABLE) {
                // Not enqueued, so the save listener runs before native code continues, on
                // whatever thread native used.
                player.mEventHandler.handleMessage(m);
            } else {
                throw new RuntimeException("sync message support SAVE_FRAME_AVAILABLE only at present");
            }
        }
    }

    /**
     * Prefers the current thread's looper and falls back to the main looper. Handler messages are
     * then delivered on that looper's thread.
     */
    private void initPlayer() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new PlayerHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new PlayerHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        // Registers this player with native code through a weak reference. Both static callbacks
        // dereference it, so native code holding it does not keep the player reachable.
        native_setup(application.getNativeApplication(), new WeakReference<>(this));
    }

    /**
     * event is the arg1 sub-code and report is arg2, which is the presentation time for
     * frame-available events. Each event reaches the internal listener before the public one.
     * Unknown sub-codes are ignored.
     */
    private void notifyOnSave(int event, int report) {
        if (getHardwareMode()) {
            DebugAssert.check(mOnSaveListenerInternal != null);
        }
        if (event == MEDIA_SAVE_BEGAN) {
            if (mOnSaveListenerInternal != null) {
                mOnSaveListenerInternal.onSaveBegan(this);
            }
            if (mOnSaveInfoListener != null) {
                mOnSaveInfoListener.onSaveBegan(this);
            }
        } else if (MEDIA_SAVE_ENDED == event) {
            if (mOnSaveListenerInternal != null) {
                mOnSaveListenerInternal.onSaveEnded(this);
            }
            if (mOnSaveInfoListener != null) {
                mOnSaveInfoListener.onSaveEnded(this);
            }
        } else if (MEDIA_SAVE_FRAME_AVAILABLE == event) {
            if (mOnSaveListenerInternal != null) {
                mOnSaveListenerInternal.onSaveFrameAvailable(this, report);
            }
        } else if (MEDIA_SAVE_CANCELED == event) {
            if (mOnSaveListenerInternal != null) {
                mOnSaveListenerInternal.onSaveCanceled(this);
            }
            if (mOnSaveInfoListener != null) {
                mOnSaveInfoListener.onSaveCanceled(this);
            }
        }
    }

    /**
     * Asynchronous callback path. Every event is queued on mEventHandler and handled later on its
     * looper. An info message with arg1 MEDIA_INFO_STARTED_AS_NEXT (what 200, arg1 2) first calls
     * start() directly on the native thread. It is then queued like any other info message.
     */
    private static void postEventFromNative(Object mediaplayer_ref, int what, int arg1, int arg2, Object obj) {
        if (mediaplayer_ref == null) {
            return;
        }
        MTMVPlayer player = (MTMVPlayer) ((WeakReference) mediaplayer_ref).get();
        if (player == null) {
            return;
        }

        if (what == MEDIA_INFO && arg1 == MEDIA_INFO_STARTED_AS_NEXT) {
            player.start();
        }
        if (player.mEventHandler != null) {
            Message m = player.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            player.mEventHandler.sendMessage(m);
        }
    }

    /**
     * Copies the seven dispatch listeners onto another player, overwriting its values, including
     * with nulls. The action and save listeners are not copied.
     */
    public void attachListeners(MTMVPlayer player) {
        player.setOnPreparedListener(mOnPreparedListener);
        player.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        player.setOnCompletionListener(mOnCompletionListener);
        player.setOnSeekCompleteListener(mOnSeekCompleteListener);
        player.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        player.setOnErrorListener(mOnErrorListener);
        player.setOnInfoListener(mOnInfoListener);
    }

    @Deprecated
    public void cleanup() {
        _cleanup(application.getNativeApplication());
    }

    public void disableVFXPlayback(MTVFXTrack vfxTrack) {
        // The track is passed by the native pointer that MTITrack.getCPtr returns. This overload
        // passes no playback state.
        _disableVFXPlayback(application.getNativeApplication(), MTITrack.getCPtr(vfxTrack));
    }

    public void enableVFXPlayback(MTVFXTrack vfxTrack) {
        _enableVFXPlayback(application.getNativeApplication(), MTITrack.getCPtr(vfxTrack));
    }

    /**
     * The native call takes no application handle. The returned reference is whatever
     * mImageByteBuffer holds afterwards, which is null after release().
     */
    public ByteBuffer getCurFramePixel(int w, int h) {
        _getCurFramePixel(w, h);
        return mImageByteBuffer;
    }

    public long getCurrentFilePosition() {
        return _getCurrentFilePosition(application.getNativeApplication());
    }

    /**
     * A null buffer is silently ignored. The buffer must be direct, which DebugAssert checks,
     * because native code writes pixels into its memory.
     */
    public void getCurrentFrame(ByteBuffer pixels, int width, int height, int pixels_format) {
        if (pixels != null) {
            DebugAssert.check(pixels.isDirect());
            _getCurrentFrame(application.getNativeApplication(), pixels, width, height, pixels_format);
        }
    }

    public long getCurrentPosition() {
        return _getCurrentPosition(application.getNativeApplication());
    }

    public int getDebugHardwareSaveMode() {
        return debugHardwareSaveMode;
    }

    public long getDuration() {
        return _getDuration(application.getNativeApplication());
    }

    public long getFileDuration() {
        return _getFileDuration(application.getNativeApplication());
    }

    /**
     * Same pattern as getCurFramePixel: native call first, then the shared mImageByteBuffer field
     * is returned.
     */
    public ByteBuffer getFirstCurFrame() {
        _getFirstCurFrame();
        return mImageByteBuffer;
    }

    /**
     * 是否是硬件编码
     *
     * @return true 硬件编码模式
     */
    public boolean getHardwareMode() {
        // Queried from native on every call rather than cached in Java.
        return _getHardwareMode(application.getNativeApplication());
    }

    public int getRenderFPS() {
        return getRenderFPS(application.getNativeApplication());
    }

    public boolean getSaveMode() {
        return _getSaveMode(application.getNativeApplication());
    }

    public int getState() {
        return _getState(application.getNativeApplication());
    }

    /**
     * 获取关键帧频率
     *
     * @return the interval of i-frame
     */
    public int getVideoIFrameInterval() {
        // Returns the Java-side copy set by setIFrameInterval, without asking native.
        return videoIFrameInterval;
    }

    @Deprecated
    public long getVideoOutputBitrate() {
        // Reads the global MTMVConfig setting, not anything held by this player.
        return MTMVConfig.getVideoOutputBitrate();
    }

    @Deprecated
    public float getVideoOutputCRF() {
        return MTMVConfig.getVideoCRF();
    }

    @Deprecated
    public int getVideoOutputFrameRate() {
        return MTMVConfig.getVideoOutputFrameRate();
    }

    /**
     * Returns null until setVideSavePath has been called.
     */
    public String getVideoSavePath() {
        return mVideoSavePath;
    }

    public boolean isLooping() {
        return _isLooping(application.getNativeApplication());
    }

    public boolean isPaused() {
        return _isPaused(application.getNativeApplication());
    }

    public boolean isPlaying() {
        return _isPlaying(application.getNativeApplication());
    }

    protected final void notifyOnBufferingUpdate(int percent) {
        if (mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
        }
    }

    protected final void notifyOnCompletion() {
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(this);
        }
    }

    protected final boolean notifyOnError(int what, int extra) {
        // False when no listener is registered. PlayerHandler then falls back to firing
        // completion.
        return mOnErrorListener != null && mOnErrorListener.onError(this, what, extra);
    }

    protected final boolean notifyOnInfo(int what, int extra) {
        // PlayerHandler ignores this result.
        return mOnInfoListener != null && mOnInfoListener.onInfo(this, what, extra);
    }

    protected final void notifyOnPrepared() {
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(this);
        }
    }

    protected final void notifyOnSeekComplete() {
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete(this);
        }
    }

    protected final void notifyOnVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        if (mOnVideoSizeChangedListener != null) {
            mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height, sarNum, sarDen);
        }
    }

    public void pause() {
        // The action listener is notified after the native call whatever its effect, and only
        // onPaused is fired from this class.
        _pause(application.getNativeApplication());
        if (mOnPlayerActionListener != null) {
            mOnPlayerActionListener.onPaused();
        }
    }

    /**
     * Queues an arbitrary event through the same PlayerHandler dispatch as native events. It is
     * dropped when no handler exists.
     */
    public void postEvent(int what, int arg0, int arg1, Object obj) {
        if (mEventHandler != null) {
            Message msg = mEventHandler.obtainMessage(what, arg0, arg1, obj);
            mEventHandler.sendMessage(msg);
        }
    }

    public void prepareAsync() {
        // -1 is passed as seekToMs to the overload below.
        prepareAsync(-1);
    }

    public void release() {
        // Listeners are cleared first, so messages still queued afterwards reach no dispatch
        // listener. The action and save listeners stay set.
        resetListeners();
        _release(application.getNativeApplication());
        if (mImageByteBuffer != null) {
            mImageByteBuffer.clear();
            mImageByteBuffer = null;
        }
    }

    public void reset() {
        _reset(application.getNativeApplication());
        // Drops every pending queued event, so callbacks from before the reset are not delivered
        // after it.
        mEventHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Clears only the seven dispatch listeners; the action and both save listeners are kept.
     */
    public final void resetListeners() {
        mOnPreparedListener = null;
        mOnBufferingUpdateListener = null;
        mOnCompletionListener = null;
        mOnSeekCompleteListener = null;
        mOnVideoSizeChangedListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
    }

    public void seekFileTo(long position, boolean precise) {
        _seekFileTo(application.getNativeApplication(), position, precise);
    }

    public void seekTo(long position, boolean precise) {
        _seekTo(application.getNativeApplication(), position, precise);
    }

    /** A precise seek that the engine runs whatever its state. */
    public void seekToForce(long position) {
        _seekToForce(application.getNativeApplication(), position);
    }

    public void setAVRecorder(WeakReference<AVRecorder> mMTAVRecorder) {
        // Only a weak reference is kept, and stopAndRelease tolerates it being null or cleared.
        this.mMTAVRecorder = mMTAVRecorder;
    }

    public void setDebugHardwareSaveMode(int debugHardwareSaveMode) {
        this.debugHardwareSaveMode = debugHardwareSaveMode;
    }

    public void setFirstCurFrame(int width, int height) {
        _setFirstCurFrame(application.getNativeApplication(), width, height);
    }

    public void setFirstFrameSaveBuffer(ByteBuffer save_data, int width, int height, int pixels_format) {
        if (save_data != null) {
            // As with getCurrentFrame, a null buffer is skipped and the buffer must be direct for
            // native code to fill.
            DebugAssert.check(save_data.isDirect());
            _setFirstFrameSaveBuffer(application.getNativeApplication(), save_data, width, height, pixels_format);
        }
    }

    /**
     * 设置硬件加速编码，支持api18, 必须设置callback
     *
     * @param enable false 软编码,true 硬编码
     * @see #MEDIA_SAVE_ERROR_HARDWARE_FAIL
     */
    public void setHardwareMode(boolean enable) {
        if (enable) {
            // The API-level check goes through DebugAssert before the native call is made.
            DebugAssert.check(SystemUtils.isApi18OrLater, "Hardware encode mode just can open Android API 18 or later");
        }
        _setHardwareMode(application.getNativeApplication(), enable);
    }

    public void setIFrameInterval(int second) {
        // The Java copy is updated first. The int is then widened to float for the native setter,
        // which takes no application handle.
        this.videoIFrameInterval = second;
        _setIFrameInternal(second);
    }

    public void setLooping(boolean looping) {
        _setLooping(application.getNativeApplication(), looping);
    }

    @Deprecated
    public final void setOnBufferingUpdateListener(BufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public final void setOnCompletionListener(CompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public final void setOnErrorListener(ErrorListener listener) {
        mOnErrorListener = listener;
    }

    public final void setOnInfoListener(InfoListener listener) {
        mOnInfoListener = listener;
    }

    public final void setOnPlayerActionListener(PlayerActionListener listener) {
        mOnPlayerActionListener = listener;
    }

    public final void setOnPreparedListener(PreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public final void setOnSaveInfoListener(SaveInfoListener listener) {
        mOnSaveInfoListener = listener;
    }

    public final void setOnSaveListenerInternal(SaveListener listener) {
        mOnSaveListenerInternal = listener;
    }

    public final void setOnSeekCompleteListener(SeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Deprecated
    public final void setOnVideoSizeChangedListener(VideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public int setPreviewSection(long start, long end) {
        // Returns the native int result unchanged.
        return _setPreviewSection(application.getNativeApplication(), start, end);
    }

    @Deprecated
    public void setSaveFPS(int fps) {
        MTMVConfig.setVideoOutputFrameRate(fps);
    }

    public void setSaveMode(boolean mode) {
        _setSaveMode(application.getNativeApplication(), mode);
    }

    public void setTimeLine(MTMVTimeLine timeline) {
        // Asserted non-null because getNativeTimeLine is called on it on the next line.
        DebugAssert.check(timeline != null);
        _setTimeLine(application.getNativeApplication(), timeline.getNativeTimeLine());
    }

    public void setVideSavePath(String path) {
        DebugAssert.check(path != null);
        // Stored Java-side before forwarding, so getVideoSavePath reflects it even before native
        // code acts on it.
        mVideoSavePath = path;
        _setVideSavePath(application.getNativeApplication(), path);
    }

    @Deprecated
    public void setVideoOutputBitrate(long bitrate) {
        MTMVConfig.setVideoOutputBitrate(bitrate);
    }

    @Deprecated
    public void setVideoOutputCRF(float crf) {
        MTMVConfig.setVideoCRF(crf);
    }

    /**
     * The 0–1 range is only an annotation and is not enforced here.
     */
    public void setVolume(@FloatRange(from = 0f, to = 1f) float volume) {
        _setVolume(application.getNativeApplication(), volume);
    }

    public void start() {
        // Also called from postEventFromNative on a native thread when a started-as-next info
        // arrives.
        _start(application.getNativeApplication());
    }

    public void stop() {
        // Always releases GL as well as stopping.
        stopAndRelease(true);
    }

    /**
     * Rendering is disabled first, whatever _stop returns. Only when _stop returns 0 does it turn
     * off the recorder's audio fetch (when both save mode and hardware mode are on) and, if
     * needRelease, release GL. A non-zero result skips both steps but leaves rendering disabled.
     */
    void stopAndRelease(boolean needRelease) {
        application.setAllowRender(false);
        Logger.verbose(TAG, "prepare to stopAndRelease player, mNativeApplication:" + application.getNativeApplication() + ", release:" + needRelease);
        if (_stop(application.getNativeApplication()) == 0) {
            // Both modes are read back from native at this point, after the stop.
            if (getSaveMode() && getHardwareMode()) {
                AVRecorder recorder = mMTAVRecorder != null ? mMTAVRecorder.get() : null;
                if (recorder != null) {
                    recorder.setAudioFetchEnabled(false);
                }
            }
            if (needRelease) {
                application.releaseGL_stop();
                Logger.e(TAG, "releaseGL_stop finish");
            }
        }
    }

    public void switchAudioTrack() {
        _switchAudioTrack(application.getNativeApplication());
    }

    public boolean tagNotifyRenderUpdate() {
        return _tagNotifyRenderUpdate(application.getNativeApplication());
    }

    public void tagVolumeStateChange() {
        _tagVolumeStateChange(application.getNativeApplication());
    }

    /**
     * Touch 操作,Touch Begin
     */
    public void touchSeekBegin() {
        _touchSeekBegin(application.getNativeApplication());
    }

    /**
     * Touch 操作,Touch End
     */
    public void touchSeekEnd(long currentTime) {
        _touchSeekEnd(application.getNativeApplication(), currentTime);
    }

    /**
     * Touch 操作,File中的时间点，结束
     */
    public void touchSeekFileEnd(long fileTime) {
        _touchSeekFileEnd(application.getNativeApplication(), fileTime);
    }

    /**
     * Touch 操作,seek操作,FileTime,FileTime
     */
    public void touchSeekFileTo(long fileTime) {
        _touchSeekFileTo(application.getNativeApplication(), fileTime);
    }

    /**
     * Touch 操作,Touch to
     */
    public void touchSeekTo(long currentTime) {
        _touchSeekTo(application.getNativeApplication(), currentTime);
    }

    /**
     * Unpacks every PlaybackState field into primitive arguments in a fixed order, which must
     * match the native signature below.
     */
    public void enableVFXPlayback(MTVFXTrack vfxTrack, PlaybackState playbackState) {
        _enableVFXPlayback(application.getNativeApplication(),
                MTITrack.getCPtr(vfxTrack),
                playbackState.active,
                playbackState.paused,
                playbackState.rangeSet,
                playbackState.startTime,
                playbackState.endTime,
                playbackState.clipStart,
                playbackState.clipEnd,
                playbackState.seekPos
        );

    }

    /**
     * The native prepare is issued before rendering is allowed. The no-argument overload passes -1
     * as seekToMs.
     */
    public void prepareAsync(long seekToMs) {
        _prepareAsync(application.getNativeApplication(), seekToMs);
        application.setAllowRender(true);
        Logger.verbose(TAG, " prepareAsync setAllowRender:" + true + ", startTimeMs:" + seekToMs);
    }

    /**
     * Native entry points. Most take the application handle as their first argument, but
     * _getCurFramePixel, _getFirstCurFrame and _setIFrameInternal take none.
     */
    private native void _cleanup(long nativeApplication);

    private native void _disableVFXPlayback(long nativeApplication, long nativeVfxTrack);

    private native void _enableVFXPlayback(long nativeApplication, long nativeVfxTrack);

    private native void _enableVFXPlayback(long nativeApplication, long nativeVfxTrack,
                                           boolean active, boolean paused, boolean rangeSet,
                                           long startTime, long endTime, long clipStart, long clipEnd, long seekPos);

    private native void _getCurFramePixel(int width, int height);

    private native long _getCurrentFilePosition(long nativeApplication);

    private native void _getCurrentFrame(long nativeApplication, ByteBuffer save_data,
                                         int width, int height, int pixels_format);

    private native long _getCurrentPosition(long nativeApplication);

    private native long _getDuration(long nativeApplication);

    private native long _getFileDuration(long nativeApplication);

    private native void _getFirstCurFrame();

    private native boolean _getHardwareMode(long nativeApplication);

    private native boolean _getSaveMode(long nativeApplication);

    private native int _getState(long nativeApplication);

    @Deprecated
    private native long _getVideoOutputBitrate();

    @Deprecated
    private native float _getVideoOutputCRF();

    private native boolean _isLooping(long nativeApplication);

    private native boolean _isPaused(long nativeApplication);

    private native boolean _isPlaying(long nativeApplication);

    private native void _pause(long nativeApplication);

    private native void _prepareAsync(long nativeApplication, long seekToMs);

    private native void _release(long nativeApplication);

    private native void _reset(long nativeApplication);

    private native void _seekFileTo(long nativeApplication, long file_position_ms, boolean precise);

    private native void _seekTo(long nativeApplication, long current_position_ms, boolean precise);

    private native void _seekToForce(long nativeApplication, long current_position_ms);

    private native void _setFirstCurFrame(long nativeApplication, int width, int height);

    private native void _setFirstFrameSaveBuffer(long nativeApplication, ByteBuffer save_data,
                                                 int width, int height, int pixels_format);

    private native void _setHardwareMode(long nativeApplication, boolean enabled);

    private native void _setIFrameInternal(float internal);

    private native void _setLooping(long nativeApplication, boolean looping);

    /**
     * setPreviewSection passes start as over and end as go.
     */
    private native int _setPreviewSection(long nativeApplication, long over, long go);

    private native void _setSaveMode(long nativeApplication, boolean mode);

    private native void _setTimeLine(long nativeApplication, long nativeTimeLine);

    private native void _setVideSavePath(long nativeApplication, String path);

    @Deprecated
    private native void _setVideoOutputBitrate(long bit_rate);

    @Deprecated
    private native void _setVideoOutputCRF(float crf);

    private native void _setVolume(long nativeApplication, float volume);

    private native void _start(long nativeApplication);

    private native int _stop(long nativeApplication);

    private native void _switchAudioTrack(long nativeApplication);

    private native boolean _tagNotifyRenderUpdate(long nativeApplication);

    private native void _tagVolumeStateChange(long nativeApplication);

    private native void _touchSeekBegin(long nativeApplication);

    private native void _touchSeekEnd(long nativeApplication, long current_position_ms);

    private native void _touchSeekFileEnd(long nativeApplication, long file_position_ms);

    private native void _touchSeekFileTo(long nativeApplication, long file_position_ms);

    private native void _touchSeekTo(long nativeApplication, long current_position_ms);

    private native int getRenderFPS(long nativeApplication);

    /**
     * Called once from initPlayer with a WeakReference to this player. That reference comes back
     * as mediaplayer_ref in both static callbacks.
     */
    private final native void native_setup(long nativeApplication, Object mediaplayer_ref);

    /**
     * Fired when a MEDIA_PREPARED message is handled.
     */
    public interface PreparedListener {
        void onPrepared(MTMVPlayer mediaPlayer);
    }

    /**
     * percent comes from arg2 of a MEDIA_BUFFERING_UPDATE message.
     */
    @Deprecated
    interface BufferingUpdateListener {
        void onBufferingUpdate(MTMVPlayer mp, int percent);
    }

    /**
     * Fired on MEDIA_PLAYBACK_COMPLETE, and also after a MEDIA_ERROR that no ErrorListener reports
     * as handled.
     */
    public interface CompletionListener {
        void onCompletion(MTMVPlayer mp);
    }

    public interface SeekCompleteListener {
        void onSeekComplete(MTMVPlayer mp);
    }

    /**
     * Set through setOnPlayerActionListener and notified by pause().
     */
    public interface PlayerActionListener {
        void onPaused();

        void onResumed();
    }

    /**
     * Public save callbacks, each called after the matching SaveListener method.
     */
    public interface SaveInfoListener {
        void onSaveBegan(MTMVPlayer mp);

        void onSaveEnded(MTMVPlayer mp);

        void onSaveCanceled(MTMVPlayer mp);
    }

    /**
     * Internal save callbacks. Frame-available arrives synchronously through execEventFromNative,
     * with arg2 as presentationTimeUs.
     */
    public interface SaveListener {
        void onSaveBegan(MTMVPlayer mp);

        void onSaveEnded(MTMVPlayer mp);

        void onSaveCanceled(MTMVPlayer mp);

        /**
         * 视频帧可用
         */
        void onSaveFrameAvailable(MTMVPlayer mp, int presentationTimeUs);
    }

    /**
     * PlayerHandler ignores MEDIA_SET_VIDEO_SIZE, so this listener is reached only through
     * notifyOnVideoSizeChanged.
     */
    @Deprecated
    interface VideoSizeChangedListener {
        void onVideoSizeChanged(MTMVPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    /**
     * Returning true stops PlayerHandler from also firing the completion listener for that error.
     */
    public interface ErrorListener {
        /**
         * 出错了
         *
         * @param what  错误示例
         * @param extra 额外信息
         * @return 异常是否已处理
         */
        boolean onError(MTMVPlayer mp, int what, int extra);
    }

    /**
     * what is the MEDIA_INFO_* code; the return value is not used by PlayerHandler.
     */
    public interface InfoListener {
        boolean onInfo(MTMVPlayer mp, int what, int extra);
    }

    /**
     * Holds the player weakly, so messages still queued do not keep a discarded player alive.
     */
    private static class PlayerHandler extends Handler {
        private WeakReference<MTMVPlayer> playerRef;

        public PlayerHandler(MTMVPlayer player, Looper looper) {
            super(looper);
            playerRef = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            MTMVPlayer player = playerRef.get();
            // Events are dropped if the player has been collected or the application's native
            // handle is 0.
            if (player == null || player.application.getNativeApplication() == 0) {
                Logger.i(TAG, "MTMVPlayer went away with unhandled events");
                return;
            }
            switch (msg.what) {
                case MEDIA_PREPARED:
                    player.notifyOnPrepared();
                    break;
                case MEDIA_PLAYBACK_COMPLETE:
                    player.notifyOnCompletion();
                    break;
                case MEDIA_BUFFERING_UPDATE:
                    // The percent is read from arg2, not arg1.
                    player.notifyOnBufferingUpdate(msg.arg2);
                    break;
                case MEDIA_SEEK_COMPLETE:
                    player.notifyOnSeekComplete();
                    break;
                case MEDIA_SET_VIDEO_SIZE:
                    break;
                case MEDIA_ERROR:
                    Logger.warn(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
                    // An error that no listener handles falls through to the completion listener.
                    if (!player.notifyOnError(msg.arg1, msg.arg2)) {
                        player.notifyOnCompletion();
                    }
                    break;
                case MEDIA_INFO:
                    // Every info code except MEDIA_INFO_VIDEO_TRACK_LAGGING is logged at error
                    // level.
                    if (msg.arg1 != MEDIA_INFO_VIDEO_TRACK_LAGGING) {
                        Logger.e(TAG, "Info (" + msg.arg1 + "," + msg.arg2 + ")");
                    }
                    // A decode-delay info carrying a String obj first produces an extra
                    // MEDIA_INFO_HARDWARE_DECODE info, with extra 1 when obj equals "1" and 0
                    // otherwise. The original info is then forwarded too. For example, arg1 1000
                    // with obj "1" gives onInfo(1001, 1) and then onInfo(1000, arg2).
                    if (msg.arg1 == MEDIA_INFO_DECODE_DELAY && msg.obj != null) {
                        player.notifyOnInfo(MEDIA_INFO_HARDWARE_DECODE, ((String) msg.obj).compareTo("1") == 0 ? 1 : 0);
                    }
                    player.notifyOnInfo(msg.arg1, msg.arg2);
                    break;
                case MEDIA_TIMED_TEXT:
                    // do nothing
                    break;
                case MEDIA_SAVE:
                    // arg1 is the save sub-code and arg2 the report. This is also the branch that
                    // execEventFromNative reaches synchronously.
                    player.notifyOnSave(msg.arg1, msg.arg2);
                    break;
                case MEDIA_SET_VIDEO_SAR:
                    break;
                case MEDIA_NOP: // ignore
                    break;
                default:
                    // Unknown what codes are only logged, never dispatched.
                    Logger.warn(TAG, "Unknown message type " + msg.what);
            }
        }
    }
}
