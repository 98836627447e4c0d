/*
 * Java handle for a native track: each getter and setter passes to native code tied to
 * mNativeContext, covering timing, volume, geometry, masks, shaders and image callbacks. The
 * static block loads the library and runs native_init once, and the constructor passes the native
 * pointer to native_setup. release must be called before the object is collected, or finalize
 * throws. After release mNativeContext is 0, so the callback setters that use getCPtr(this) pass
 * 0. cleanup calls native code without marking the track released.
 */
package com.renvozo.media.mtmvcore;

import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.Keep;

import java.util.Map;

@Keep
public class MTITrack {
    public final static int AUDIO_TIMESCALE_MODE_DEFAULT = 0;
    public final static int AUDIO_TIMESCALE_MODE_SOLA = 1;
    /**
     * 背景颜色
     */
    public final static int MT_BACKGROUND_COLOR = 1;
    /**
     * 高斯模糊
     */
    public final static int MT_BACKGROUND_GAUSS = 2;
    /**
     * 材料模糊
     */
    public final static int MT_BACKGROUND_TEXTURE = 3;
    /**
     * 无损填充
     */
    public final static int MT_BACKGROUND_CLARITY = 4;
    /**
     * 轨道没有绑定
     */
    public static final int TrackBindNone = 0;
    /**
     * 轨道绑定
     */
    public static final int TrackBindNormal = 1;
    /**
     * 轨道缩放绑定
     */
    public static final int TrackBindScaled = 2;
    @Keep
    protected long mNativeContext;
    /**
     * Becomes true once native_finalize has run; release checks it so native_finalize runs at most
     * once, and finalize checks it to detect a missing release.
     */
    protected boolean nativeReleased = false;

    static {
        com.renvozo.flymedia.glx.utils.NativeLoader.load();
        native_init();
    }

    protected MTITrack(long cppObject) {
        native_setup(cppObject);
    }

    /**
     * Returns 0 both for a null track and for a track after release, because release zeroes
     * mNativeContext.
     */
    public static long getCPtr(MTITrack obj) {
        return (obj == null) ? 0 : obj.mNativeContext;
    }

    /**
     * Leaves nativeReleased unchanged, so release is still needed afterwards to keep finalize from
     * throwing.
     */
    public void cleanup() {
        native_cleanup();
    }

    @Override
    protected void finalize() throws Throwable {
        // A track collected without release throws here, and the throw also skips super.finalize.
        if (!nativeReleased)
            throw new RuntimeException("MTITrack native res leak, please call func `release`");
        super.finalize();
    }

    public boolean isNativeReleased() {
        return nativeReleased;
    }

    /**
     * Repeated calls run native_finalize only the first time, but every call sets mNativeContext
     * to 0.
     */
    public void release() {
        if (!nativeReleased) {
            native_finalize();
            nativeReleased = true;
        }
        mNativeContext = 0;
    }

    /**
     * Passes the current native pointer read through getCPtr, which is 0 once release has run;
     * setVFXFuncB below works the same way.
     */
    public void setVFXFuncA(VFXFuncCallback vfxFuncCallback) {
        setVFXFuncA(getCPtr(this), vfxFuncCallback);
    }

    public void setVFXFuncB(VFXFuncCallback vfxFuncCallback) {
        setVFXFuncB(getCPtr(this), vfxFuncCallback);
    }

    /**
     * Same as the two-argument form with proxy set to false.
     */
    public void set_before_fl_image(before_fl_image before_fl_image) {
        set_before_fl_image(getCPtr(this), before_fl_image, false);
    }

    public void set_before_fl_image(before_fl_image before_fl_image, boolean proxy) {
        set_before_fl_image(getCPtr(this), before_fl_image, proxy);
    }

    public void set_after_fl_image(after_fl_image after_fl_image) {
        set_after_fl_image(getCPtr(this), after_fl_image);
    }

    private static native void native_init();

    private native void native_setup(long cppObject);

    private native void native_finalize();

    private native void native_cleanup();

    private native void set_before_fl_image(long cppObject, before_fl_image before_fl_image, boolean proxy);

    private native void set_after_fl_image(long cppObject, after_fl_image after_fl_image);

    private native void setVFXFuncA(long cppObject, VFXFuncCallback vfxFuncCallback);

    private native void setVFXFuncB(long cppObject, VFXFuncCallback vfxFuncCallback);

    public native void recycle();

    public native int getTrackID();

    public native void setWidthAndHeight(float width, float height);

    public native int getZOrder();

    public native void setZOrder(int zOrder);

    public native void changeZOrder(int zOrder);

    public native long getDuration();

    public native void setDuration(long duration);

    public native long getStartPos();

    public native void setStartPos(long startPos);

    public native float getSpeed();

    public native void setSpeed(float speed);

    /**
     * @param value [0, 1]
     * @deprecated 使用 setVolumeAtTime(float, long) 设置音量
     */
    @Deprecated
    public void setVolume(float value) {
        // Sets the given volume at time 0 through setVolumeAtTime.
        setVolumeAtTime(value, 0);
    }

    /**
     * The range annotations are lint hints only, so a volume outside 0 to 1 or a negative time
     * reaches native code unchanged.
     */
    public void setVolumeAtTime(@FloatRange(from = 0, to = 1) float vol,
                                @IntRange(from = 0) long miliSecond) {
        nativeSetVolumeAtTime(vol, miliSecond);
    }

    private native void nativeSetVolumeAtTime(float vol, long miliSecond);

    /**
     * Passes all four arguments in order and returns the native boolean as is; like
     * setVolumeAtTime, the annotated ranges are not checked at run time.
     */
    public boolean setVolumeRampFromStartVolume(
            @FloatRange(from = 0, to = 1) float startVolume,
            @FloatRange(from = 0, to = 1) float endVolume,
            @IntRange(from = 0) long startTime,
            @IntRange(from = 0) long duration) {
        return nativeSetVolumeRampFromStartVolume(
                startVolume,
                endVolume,
                startTime,
                duration);
    }

    private native boolean nativeSetVolumeRampFromStartVolume(float startVolume,
                                                              float endVolume,
                                                              long startTime,
                                                              long duration);

    public void cleanVolumeTimeRange() {
        nativeCleanVolumeTimeRange();
    }

    private native void nativeCleanVolumeTimeRange();

    public void cleanVolumeArray() {
        nativeCleanVolumeArray();
    }

    private native void nativeCleanVolumeArray();

    public native float getVolume();

    public native long getFileStartTime();

    public native void setFileStartTime(long fileStartTime);

    public native void setScale(float scale);

    public native void setScale(float scaleX, float scaleY);

    public native float getScaleX();

    public native float getScaleY();

    public native boolean isRepeat();

    public native void setRepeat(boolean bRepeat);

    public native void setPlayDuration(long duration);

    public native void setMaterialScale(float scale);

    public native boolean isVisible();

    public native void setVisible(boolean isVisible);

    public native void setFlip(int flip);

    public native int getFlip();

    public native void setScaleType(int scaleType);

    public native void setContentRotateAngle(int rotate);

    public native void setUseColor(boolean useColor);

    public native void setTextColor(int r, int g, int b);

    public native void setCenter(float centerX, float centerY);

    public native float getCenterX();

    public native float getCenterY();

    public native float getWidth();

    public native float getHeight();

    public native void setRotateAngle(float rotateAngle);

    public native float getRotateAngle();

    public native float getBoundingWidth();

    public native float getBoundingHeight();

    public native void setScissorBox(float tlx, float tly, float brx, float bry);

    public native void setTextureRect(float cornerLeft, float cornerTop, float cornerRight, float cornerBottom);

    public native void setUV(float x, float y, float z, float w);

    public native MTBoundingBox[] getBoundingMsg(float time, float margin);

    public native void setDrawType(int drawType);

    /**
     * @param uniformType <p>
     *                    1-float_param_one, <p>
     *                    2-float_param_two, <p>
     *                    3-float_param_three, <p>
     *                    4-float_param_four.
     */
    public native void setInnerShaderParam(int uniformType, float param);

    public native void setInnerShaderParam(float p0, float p1, float p2, float p3, float p4, float p5);

    /**
     * 只有第一个轨道的设置生效
     */
    public native void setAudioTimescaleMode(int mode);

    public native void setAlpha(float v);

    public native void setAlphaPremultiplied(boolean enable);

    public native long addShaderByPlanA(int pass, int index, long p2, long p3);

    public native long addShaderByPlanB(int pass, int index, long p2, long p3);

    public native void removeShader(long id);

    public native void removeShaderByOrder(int order);

    public native void setEnableInnerShader(boolean enable);

    public native void setMaskBox(float l, float t, float r, float b, int type);

    public native void setMaskGaussPercent(float percent);

    public native void setMaskBgPath(String path);

    public native void setMaskColor(int r, int g, int b, int a);

    public native void setTouchCallback(TrackTouchListener touchCallback);

    public native void setUniformValue(int type, String name, int value[]);

    /**
     * 传入uniform中的浮点数
     *
     * @param type  .SHADER_TYPE_VERTEX #define SHADER_TYPE_VERTEX     0 .SHADER_TYPE_FRAG #define SHADER_TYPE_FRAG       1
     * @param name  uniform 的名字
     * @param value 值
     */
    public native void setUniformValue(int type, String name, float value);

    public native void setUniformValue(int type, String name, int row, int col, float values[]);

    public native void setTextureBgColor(int r, int g, int b, int a);

    @FunctionalInterface
    @Keep
    public interface before_fl_image {
        /**
         * Receives a frame as a byte array with its row stride in bytes, its width and height, an
         * id and a string map, and returns an Object.
         */
        Object func(byte data[], int strideInByte, int w, int h, int id, Map<String, String> confMap);
    }

    @FunctionalInterface
    @Keep
    public interface after_fl_image {
        void func(Object obj);
    }

    @FunctionalInterface
    @Keep
    public interface VFXFuncCallback {
        /**
         * Takes a type, size, id, an untyped vfx_context object and a string map, and returns a
         * boolean.
         */
        boolean func(int type, int w, int h, int id, Object vfx_context, Map<String, String> confMap);
    }
}
