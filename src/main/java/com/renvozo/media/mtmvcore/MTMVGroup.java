/*
 * Java handle for a native group of tracks. obtainVideoGroup and obtainPictureGroup create the
 * native group from a context pointer and wrap it, returning null when creation yields 0. addTrack
 * passes a track's native pointer across. As with the track wrapper, release must run before
 * collection or finalize throws, and release zeroes mNativeContext.
 */
package com.renvozo.media.mtmvcore;

import android.support.annotation.Keep;

public class MTMVGroup {
    @Keep
    protected long mNativeContext;
    protected boolean nativeReleased = false;

    static {
        com.renvozo.flymedia.glx.utils.NativeLoader.load();
        native_init();
    }

    protected MTMVGroup(long cppObject) {
        native_setup(cppObject);
    }

    public static long getCPtr(MTMVGroup obj) {
        return (obj == null) ? 0 : obj.mNativeContext;
    }

    /**
     * A native result of 0 means creation failed and gives null; only a nonzero pointer is
     * wrapped, through the protected constructor.
     */
    public static MTMVGroup obtainVideoGroup(long context) {
        long groupNativeID = createVideoGroup(context);
        if (groupNativeID == 0)
            return null;
        else
            return new MTMVGroup(groupNativeID);
    }

    /**
     * Same flow as obtainVideoGroup, but the native pointer comes from createPictureGroup.
     */
    public static MTMVGroup obtainPictureGroup(long context) {
        long groupNativeID = createPictureGroup(context);
        if (groupNativeID == 0)
            return null;
        else
            return new MTMVGroup(groupNativeID);
    }

    public boolean isNativeReleased() {
        return nativeReleased;
    }

    /**
     * native_finalize runs only on the first call, and every call zeroes mNativeContext, so
     * getCPtr then returns 0.
     */
    public void release() {
        if (!nativeReleased) {
            native_finalize();
            nativeReleased = true;
        }
        mNativeContext = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        if (!nativeReleased)
            throw new RuntimeException("MTMVGroup native res leak, please call func `release`");
        super.finalize();
    }

    /**
     * Does not set nativeReleased, so release is still required afterwards.
     */
    public void cleanup() {
        native_cleanup();
    }

    /**
     * A null track and a track that has already been released are both sent as pointer 0, because
     * MTITrack.getCPtr returns 0 for either.
     */
    public boolean addTrack(MTITrack track) {
        return addTrack(MTITrack.getCPtr(track));
    }

    private static native void native_init();

    private native void native_setup(long cppObject);

    private native void native_finalize();

    private native void native_cleanup();

    private static native long createVideoGroup(long context);

    private static native long createPictureGroup(long context);

    private native boolean addTrack(long trackNativeID);

    /**
     * @param position 轨道的位置，从 0 开始
     */
    public native boolean removeTrack(int position);

    public native MTITrack[] getTracks();

    private native long getTrack_native(int position);

    public native int getTrackNum();

    public native void setStartPos(long startPos);

    public final native long getStartPos();

    public native void setDuration(long duration);

    public native void setSpeed(float speed);

    public native int getGroupID();

    public native int getGroupType();

    public native void changeZOrder(int zorder);

    public native void setZOrder(int zorder);

    public native void setVisible(boolean visible);

    public native boolean isVisible();

    public native void setVolume(float volume);

    public native long getDuration();

    public native float getVolume();

    public native float getSpeed();

    public native void recycle();

    public native long getTotalTime();
}
