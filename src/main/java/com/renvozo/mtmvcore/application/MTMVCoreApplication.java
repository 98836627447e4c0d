package com.renvozo.mtmvcore.application;

import android.util.Pair;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Engine hub: the native MTMV application (GL environment, offscreen thread) and its player. */
public class MTMVCoreApplication {
    private static MTMVCoreApplication sInstance;
    private final ExecutorService mOffscreenThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "MTMVOffscreen");
            t.setDaemon(true);
            return t;
        }
    });
    private long mNativeApplication;
    private MTMVPlayer mPlayer;
    private MTMVCoreApplicationListener mListener;
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    static {
        com.renvozo.flymedia.glx.utils.NativeLoader.load();
    }

    public interface MTMVCoreApplicationListener {
        void onApplicationCreated(MTMVCoreApplication application);

        void onApplicationDestroyed(MTMVCoreApplication application);
    }

    public static synchronized MTMVCoreApplication getInstance() {
        if (sInstance == null) {
            sInstance = new MTMVCoreApplication();
        }
        return sInstance;
    }

    /** Creates the native application and its player, once. */
    public void attemptInitAllResource() {
        if (mNativeApplication == 0) {
            mNativeApplication = nativeCreate();
            mPlayer = new MTMVPlayer(this);
        }
    }

    public void destroyAllResource() {
        if (mNativeApplication != 0) {
            mPlayer.release();
            nativeDestroy(mNativeApplication);
            mNativeApplication = 0;
            mPlayer = null;
            if (mListener != null) {
                mListener.onApplicationDestroyed(this);
            }
        }
    }

    /** Called by the GL host once its surface exists. */
    public void create(int width, int height) {
        nativeCreateGL(mNativeApplication, width, height);
        if (mListener != null) {
            mListener.onApplicationCreated(this);
        }
    }

    /** The size of the preview surface the player shows the video in, in px. */
    public void setSurfaceWidth(int width) {
        mSurfaceWidth = width;
    }

    public void setSurfaceHeight(int height) {
        mSurfaceHeight = height;
    }

    /** The width of the video the engine outputs, in px. */
    public int getOutput_width() {
        return com.renvozo.media.mtmvcore.MTMVConfig.getMVSizeWidth();
    }

    public int getSurfaceWidth() {
        return mSurfaceWidth;
    }

    public void setListener(MTMVCoreApplicationListener listener) {
        mListener = listener;
    }

    public WeakReference<MTMVPlayer> getWeakRefPlayer() {
        return new WeakReference<>(mPlayer);
    }

    public MTMVPlayer getPlayer() {
        return mPlayer;
    }

    public boolean isNativeReleased() {
        return mNativeApplication == 0;
    }

    public long getNativeApplication() {
        return mNativeApplication;
    }

    public void setAllowRender(boolean allow) {
        nativeSetAllowRender(mNativeApplication, allow);
    }

    public void releaseGL_stop() {
        nativeReleaseGL(mNativeApplication);
    }

    /** Runs the callable on the engine's offscreen thread and waits for its result. */
    public <T> T syncRunCallableInOffscreenThread(Callable<T> callable) {
        try {
            return mOffscreenThread.submit(callable).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Output size for a video of the given size, as (width, height). */
    public static native Pair<Integer, Integer> CalculateBestVideoOutputSize(int width, int height);

    private native long nativeCreate();

    private native void nativeDestroy(long nativeApplication);

    private native void nativeCreateGL(long nativeApplication, int width, int height);

    private native void nativeSetAllowRender(long nativeApplication, boolean allow);

    private native void nativeReleaseGL(long nativeApplication);
}
