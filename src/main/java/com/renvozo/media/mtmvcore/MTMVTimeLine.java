/*
 * Wraps a native timeline. Loading the class loads the native library and runs native_init once,
 * and each instance gets its native state from native_setup. Groups and tracks are passed down as
 * native pointers. release tears down the cached text-template manager before the native timeline
 * and can be called again without finalizing twice.
 */
package com.renvozo.media.mtmvcore;

import android.support.annotation.Keep;

import com.renvozo.mtmvcore.application.media.MTVFXTrack;

/**
 * Java handle for the native timeline: groups played one after another. Call release before
 * dropping an instance.
 */
public class MTMVTimeLine {
    @Keep
    protected long mNativeContext;
    /**
     * Guards native_finalize so that repeated release calls run it only once.
     */
    protected boolean nativeReleased = false;
    private MTTextTemplateManager textTemplateManager;

    static {
        // The library must be loaded before native_init or any other native method can be bound.
        com.renvozo.flymedia.glx.utils.NativeLoader.load();
        native_init();
    }

    public MTMVTimeLine() {
        native_setup();
    }

    public long getNativeTimeLine() {
        return mNativeContext;
    }

    public void release() {
        if (textTemplateManager != null) {
            textTemplateManager.release();
            textTemplateManager = null;
        }
        if (!nativeReleased) {
            native_finalize();
            nativeReleased = true;
        }
        mNativeContext = 0;
    }

    public void pushBackGroup(MTMVGroup group) {
        // getCPtr reduces each wrapper object to a raw pointer, which is what the private native
        // methods take.
        pushBackGroup(MTMVGroup.getCPtr(group));
    }

    public void addVFXTrack(MTVFXTrack track) {
        addVFXTrack(MTITrack.getCPtr(track));
    }

    public void removeVFXTrack(MTVFXTrack track) {
        removeVFXTrack(MTITrack.getCPtr(track));
    }

    /** Lays the watermark over the whole movie; null takes it off. */
    public void setWatermark(MTWatermark watermark) {
        setWatermark(MTITrack.getCPtr(watermark));
    }

    /** The timeline's text-template manager (the older editor's word styles), or null. */
    public MTTextTemplateManager getTextTemplateManager() {
        if (textTemplateManager == null) {
            // A zero handle yields null, and null is not cached, so each later call asks the
            // native side again.
            long handle = getTextTemplateManager(mNativeContext);
            textTemplateManager = handle == 0 ? null : new MTTextTemplateManager(handle);
        }
        return textTemplateManager;
    }

    private native long getTextTemplateManager(long nativeContext);

    private static native void native_init();

    private native void native_setup();

    private native void native_finalize();

    private native void pushBackGroup(long groupNativeID);

    private native void addVFXTrack(long trackNativeID);

    private native void removeVFXTrack(long trackNativeID);

    private native void setWatermark(long trackNativeID);

    public native MTMVGroup[] getGroups();

    public native long getDuration();

    public native void setBackgroundColor(int r, int g, int b);
}
