/*
 * Each shadowed call reads or writes the NativeStore.Track found through the real object's
 * mNativeContext handle. When nothing is stored for that handle, calls go to one shared empty
 * Track, so what they write there is seen by every such object. Effects without a field of their
 * own go into the track's fx map. newTrack registers a track whose duration is end minus start,
 * floored at 0.
 */
package com.renvozo.enginestub;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.renvozo.media.mtmvcore.MTBoundingBox;
import com.renvozo.media.mtmvcore.MTITrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/** Stands in for the native side of MTITrack: keeps the track's state in a NativeStore.Track. */
@Implements(MTITrack.class)
public class ShadowMTITrack {
    private static final NativeStore.Track NONE = new NativeStore.Track();
    @RealObject
    protected MTITrack real;

    protected NativeStore.Track t() {
        NativeStore.Track t = NativeStore.get((Long) ReflectionHelpers.getField(real, "mNativeContext"));
        return t != null ? t : NONE;
    }

    @Implementation
    protected void native_setup(long cppObject) {
        ReflectionHelpers.setField(real, "mNativeContext", cppObject);
    }

    @Implementation
    protected int getTrackID() {
        // The id is the store handle cast to int, so ids start at 1 and follow creation order
        // across all stored objects.
        return (int) t().handle;
    }

    @Implementation
    protected long getDuration() {
        return t().duration;
    }

    @Implementation
    protected void setDuration(long duration) {
        t().duration = duration;
    }

    @Implementation
    protected long getStartPos() {
        return t().startPos;
    }

    @Implementation
    protected void setStartPos(long startPos) {
        t().startPos = startPos;
    }

    @Implementation
    protected float getSpeed() {
        return t().speed;
    }

    @Implementation
    protected void setSpeed(float speed) {
        t().speed = speed;
    }

    @Implementation
    protected void setPlayDuration(long duration) {
        t().playDuration = duration;
    }

    @Implementation
    protected boolean isRepeat() {
        return t().repeat;
    }

    @Implementation
    protected void setRepeat(boolean repeat) {
        t().repeat = repeat;
    }

    @Implementation
    protected long getFileStartTime() {
        return t().fileStartTime;
    }

    @Implementation
    protected void setFileStartTime(long fileStartTime) {
        t().fileStartTime = fileStartTime;
    }

    @Implementation
    protected void nativeSetVolumeAtTime(float vol, long ms) {
        t().volume = vol;
    }

    @Implementation
    protected float getVolume() {
        return t().volume;
    }

    @Implementation
    protected int getZOrder() {
        return t().zOrder;
    }

    @Implementation
    protected void setZOrder(int zOrder) {
        t().zOrder = zOrder;
    }

    @Implementation
    protected void changeZOrder(int zOrder) {
        t().zOrder = zOrder;
    }

    @Implementation
    protected boolean isVisible() {
        return t().visible;
    }

    @Implementation
    protected void setVisible(boolean visible) {
        t().visible = visible;
    }

    @Implementation
    protected int getFlip() {
        return t().flip;
    }

    @Implementation
    protected void setFlip(int flip) {
        t().flip = flip;
    }

    @Implementation
    protected void setScaleType(int scaleType) {
        t().scaleType = scaleType;
    }

    @Implementation
    protected void setContentRotateAngle(int rotate) {
        t().contentRotate = rotate;
    }

    @Implementation
    protected void setWidthAndHeight(float width, float height) {
        t().width = width;
        t().height = height;
    }

    @Implementation
    protected float getWidth() {
        return t().width;
    }

    @Implementation
    protected float getHeight() {
        return t().height;
    }

    @Implementation
    protected void setCenter(float x, float y) {
        t().centerX = x;
        t().centerY = y;
    }

    @Implementation
    protected float getCenterX() {
        return t().centerX;
    }

    @Implementation
    protected float getCenterY() {
        return t().centerY;
    }

    @Implementation
    protected void setScale(float scale) {
        setScale(scale, scale);
    }

    @Implementation
    protected void setScale(float sx, float sy) {
        t().scaleX = sx;
        t().scaleY = sy;
    }

    @Implementation
    protected float getScaleX() {
        return t().scaleX;
    }

    @Implementation
    protected float getScaleY() {
        return t().scaleY;
    }

    @Implementation
    protected void setRotateAngle(float angle) {
        t().rotate = angle;
    }

    @Implementation
    protected float getRotateAngle() {
        return t().rotate;
    }

    @Implementation
    protected float getBoundingWidth() {
        return t().width * t().scaleX;
    }

    @Implementation
    protected float getBoundingHeight() {
        return t().height * t().scaleY;
    }

    /** One box named "bounding": the track's rect around its centre, turned and scaled like the track. */
    @Implementation
    protected MTBoundingBox[] getBoundingMsg(float time, float margin) {
        NativeStore.Track t = t();
        RectF rect = new RectF(t.centerX - t.width / 2, t.centerY - t.height / 2, t.centerX + t.width / 2, t.centerY + t.height / 2);
        Matrix m = new Matrix();
        m.setScale(t.scaleX, t.scaleY, t.centerX, t.centerY);
        m.postRotate(t.rotate, t.centerX, t.centerY);
        return new MTBoundingBox[]{MTBoundingBox.create("bounding", true, rect, m)};
    }

    @Implementation
    protected void setTextureRect(float left, float top, float right, float bottom) {
        t().put("textureRect", new float[]{left, top, right, bottom});
    }

    @Implementation
    protected void setMaskBox(float l, float t, float r, float b, int type) {
        t().put("maskBox", new float[]{l, t, r, b, type});
    }

    @Implementation
    protected void setMaskColor(int r, int g, int b, int a) {
        t().put("maskColor", new int[]{r, g, b, a});
    }

    @Implementation
    protected void setAlpha(float alpha) {
        t().put("alpha", alpha);
    }

    @Implementation
    protected void setAudioTimescaleMode(int mode) {
        t().put("audioTimescaleMode", mode);
    }

    static long newTrack(Class<?> kind, String path, long start, long end, long seekPos) {
        NativeStore.Track t = new NativeStore.Track();
        t.kind = kind;
        t.path = path;
        t.duration = Math.max(0, end - start);
        t.fileStartTime = seekPos;
        return NativeStore.put(t);
    }
}
