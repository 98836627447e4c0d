/*
 * Wraps a native visual-effect object that is reached only through the long handle, and each
 * instance method passes that handle to a matching native method. Instances come from the two
 * static factories, which return null when native creation yields 0; getTrack wraps a child handle
 * the same way. The handle is the only state the methods share. release frees it and sets it to 0,
 * so any call made after release hands 0 to native code. Render, touch and record switches all act
 * on the same native object, and the Java side imposes no order among them.
 */
package com.renvozo.mtmvcore.application.media;

import com.renvozo.media.mtmvcore.MTMVTimeLine;
import com.renvozo.media.mtmvcore.TrackTouchListener;

public class MTVFXView {
    /**
     * Native object address, or 0 once release has run.
     */
    protected long handle;

    /**
     * Does not check the handle; rejecting a 0 handle is left to the factories.
     */
    protected MTVFXView(long handle) {
        this.handle = handle;
    }

    /**
     * Applies one name/value configuration pair at creation through the four-argument
     * nativeCreate, and returns null rather than wrapping a 0 handle.
     */
    public static MTVFXView createWithConfigs(float width, float height, String configName, String configValue) {
        long temp = nativeCreate(width, height, configName, configValue);
        if (temp == 0) return null;
        return new MTVFXView(temp);
    }


    /**
     * Same as createWithConfigs, but with no initial configuration pair.
     */
    public static MTVFXView create(float width, float height) {
        long temp = nativeCreate(width, height);
        if (temp == 0) return null;
        return new MTVFXView(temp);
    }

    /**
     * The native side returns a float, and the cast truncates toward zero, so a native 1500.7
     * comes back as 1500.
     */
    public long getDuration() {
        return (long) nativeGetDuration(handle);
    }

    /**
     * The long is widened to float for nativeSetDuration. That is exact only up to 2^24
     * (16777216); larger durations are rounded to the nearest float.
     */
    public void setDuration(long duration) {
        nativeSetDuration(handle, duration);
    }

    public void addToTimeLine(MTMVTimeLine timeLine) {
        // Passes both the native timeline identifier and the Java timeline object. timeLine must
        // be non-null because getNativeTimeLine is called on it.
        nativeAddToTimeLine(handle, timeLine.getNativeTimeLine(), timeLine);
    }

    public MTVFXTrack getTrack() {
        // Builds a new wrapper on every call, so two calls can return distinct MTVFXTrack objects
        // for the same native track; a 0 handle gives null.
        long temp = nativeGetTrack(handle);
        if (temp == 0) return null;
        return new MTVFXTrack(temp);
    }


    public float getMinSize() {
        return nativeGetMinSize(handle);
    }

    public float getMaxSize() {
        return nativeGetMaxSize(handle);
    }

    public void setContentSpeed(float speed) {
        nativeSetContentSpeed(handle, speed);
    }

    public void setContentSize(float size) {
        nativeSetContentSize(handle, size);
    }

    public float getContentSize() {
        return nativeGetContentSize(handle);
    }

    public void setContentRotation(float rotation) {
        nativeSetContentRotation(handle, rotation);
    }

    public float getContentRotation() {
        return nativeGetContentRotation(handle);
    }

    /**
     * start and range are forwarded unchanged, with no checks on the Java side.
     */
    public void setContentColor(int start, int range) {
        nativeSetContentColor(handle, start, range);
    }

    /**
     * Returns the boolean the native side reports for this pair, whereas createWithConfigs can
     * only signal failure with a null instance.
     */
    public boolean setConfigs(String name, String value) {
        return nativeSetConfigs(handle, name, value);
    }

    public float getMemorySize() {
        return nativeGetMemorySize(handle);
    }

    public void enableRender() {
        nativeEnableRender(handle);
    }

    public void disableRender() {
        nativeDisableRender(handle);
    }

    public void startRender() {
        nativeStartRender(handle);
    }

    public void pauseRender() {
        nativePauseRender(handle);
    }

    public void resumeRender() {
        nativeResumeRender(handle);
    }

    public void stopRender() {
        nativeStopRender(handle);
    }

    public long getTouchStartTime() {
        return nativeGetTouchStartTime(handle);
    }

    public void setTouchStartTime(long time) {
        nativeSetTouchStartTime(handle, time);
    }

    public long getTouchEndTime() {
        return nativeGetTouchEndTime(handle);
    }

    public void setTouchEndTime(long time) {
        nativeSetTouchEndTime(handle, time);
    }

    public void touchTo(float x, float y) {
        nativeTouchTo(handle, x, y);
    }

    public void touchBy(float x, float y) {
        nativeTouchBy(handle, x, y);
    }

    public void endTouchEvent() {
        nativeEndTouchEvent(handle);
    }


    public int getUpdateMode() {
        return nativeGetUpdateMode(handle);
    }

    public void setUpdateMode(int mode) {
        nativeSetUpdateMode(handle, mode);
    }

    public void setTouchCallback(TrackTouchListener callback) {
        // Passes this view along with the listener, so native code receives both objects.
        nativeSetTouchCallback(handle, this, callback);
    }


    public void show() {
        nativeShow(handle);
    }

    public void hide() {
        nativeHide(handle);
    }

    /**
     * Zeroing the handle after nativeRelease means a second release, or any later call, passes 0
     * instead of the freed address.
     */
    public void release() {
        nativeRelease(handle);
        handle = 0;
    }

    public void enableTouchEvent() {
        nativeEnableTouchEvent(handle);
    }

    public void disableTouchEvent() {
        nativeDisableTouchEvent(handle);
    }

    public void enableTail() {
        nativeEnableTail(handle);
    }

    public void disableTail() {
        nativeDisableTail(handle);
    }

    public boolean isEnableSize() {
        return nativeIsEnableSize(handle);
    }

    public boolean isEnableRotation() {
        return nativeIsEnableRotation(handle);
    }

    public boolean isEnableColor() {
        return nativeIsEnableColor(handle);
    }

    public int getVfxType() {
        return nativeGetVFXType(handle);
    }

    public void enableRecordAction() {
        nativeEnableRecordAction(handle);
    }

    public void disableRecordAction() {
        nativeDisableRecordAction(handle);
    }

    public native void nativeHide(long handle);

    public native void nativeShow(long handle);

    /**
     * Takes a float duration even though setDuration accepts a long.
     */
    public native void nativeSetDuration(long handle, float duration);

    public native float nativeGetDuration(long handle);

    public native void nativeAddToTimeLine(long handle, long timeLineID, MTMVTimeLine instance);

    public native long nativeGetTrack(long handle);

    public native float nativeGetMinSize(long handle);

    public native float nativeGetMaxSize(long handle);

    public native void nativeSetContentSpeed(long handle, float speed);

    public native void nativeSetContentSize(long handle, float size);

    public native float nativeGetContentSize(long handle);

    public native void nativeSetContentRotation(long handle, float rotation);

    public native float nativeGetContentRotation(long handle);

    public native void nativeSetContentColor(long handle, int start, int range);

    public native boolean nativeSetConfigs(long handle, String name, String value);

    public native float nativeGetMemorySize(long handle);

    public native void nativeEnableRender(long handle);

    public native void nativeDisableRender(long handle);

    public native void nativeStartRender(long handle);

    public native void nativePauseRender(long handle);

    public native void nativeResumeRender(long handle);

    public native void nativeStopRender(long handle);

    public native long nativeGetTouchStartTime(long handle);

    public native void nativeSetTouchStartTime(long handle, long time);

    public native long nativeGetTouchEndTime(long handle);

    public native void nativeSetTouchEndTime(long handle, long time);

    public native void nativeTouchTo(long handle, float x, float y);

    public native void nativeTouchBy(long handle, float x, float y);

    public native void nativeEndTouchEvent(long handle);

    public native int nativeGetUpdateMode(long handle);

    public native void nativeSetUpdateMode(long handle, int mode);

    public native void nativeSetTouchCallback(long handle, MTVFXView view, TrackTouchListener callback);

    public native void nativeRelease(long handle);

    public native void nativeEnableTouchEvent(long handle);

    public native void nativeDisableTouchEvent(long handle);

    public native void nativeEnableTail(long handle);

    public native void nativeDisableTail(long handle);

    public native boolean nativeIsEnableSize(long handle);

    public native boolean nativeIsEnableRotation(long handle);

    public native boolean nativeIsEnableColor(long handle);

    public native int nativeGetVFXType(long handle);

    public native void nativeEnableRecordAction(long handle);

    public native void nativeDisableRecordAction(long handle);

    /**
     * The factories treat a 0 return from either overload as failure and map it to null.
     */
    public static native long nativeCreate(float width, float height);

    public static native long nativeCreate(float width, float height, String name, String value);

}
