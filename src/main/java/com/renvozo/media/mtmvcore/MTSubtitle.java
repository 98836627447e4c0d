package com.renvozo.media.mtmvcore;

import android.support.annotation.Keep;

import com.renvozo.flymedia.glx.utils.NativeLoader;

/**
 * Native subtitle
 */


public class MTSubtitle {
    static {
        // The library must be loaded before native_init, which is itself a native call.
        NativeLoader.load();
        native_init();
    }

    @Keep
    private long mNativeContext;

    /**
     * create subtitle
     * @param _textFile  text file
     * @param _plistFile plist file
     * @param start      start time
     * @param end        end time
     */
    public MTSubtitle(String _textFile, String _plistFile, long start, long end) {
        // At least one of the two files must be non-empty; either one may be null as long as the
        // other is set.
        if ((_textFile == null || _textFile.isEmpty() || _textFile.equals("")) && (_plistFile == null || _plistFile.isEmpty() || _plistFile.equals(""))) {
            throw new IllegalArgumentException("textFile、plistFile cannot be all empty");
        }

        native_setup(_textFile, _plistFile, start, end);
    }

    /**
     * @hide
     * @return native context
     */
    public final long getNativeContext() {
        return mNativeContext;
    }

    /**
     * Native cleanup
     */
    public void cleanup() {
        // Does not mark the object released, so release must still be called.
        native_cleanup();
    }

    /**
     * resize
     *
     * @param width new width
     * @param height new height
     */
    public native void setTextWidthAndHeight(int width, int height);

    public native void setTextUseColor(boolean useColor);

    public native void setTextAlphaPremultiplied(boolean premultiplied);

    public native void updateText(String text);

    /**
     * update subtitle text
     */
    public native void updateText(String text, int startPos, int endPos);

    /**
     * update subtitle start time
     */
    public native void setStartPos(long startPos);

    public native void setDuration(long duration);

    /**
     * zOrder
     *
     * @param zOrder zOrder
     */
    public native void setZOrder(int zOrder);

    /**
     * alpha
     *
     * @param alpha alpha
     */
    public native void setAlpha(float alpha);

    /**
     * center position
     *
     * @param x x
     * @param y y
     */
    public native void setCenter(float x, float y);

    /**
     * rotate
     *
     * @param angle angle
     */
    public native void setRotateAngle(float angle);

    public native void setScale(float scale);

    public native float getWidth();

    public native float getHeight();
    /**
     * scale
     *
     * @param scaleX scaleX
     * @param scaleY scaleY
     */
    public native void setScale(float scaleX, float scaleY);

    public native void setTextColor(int r, int g, int b);

    /**
     * enable or disable render
     *
     * @param visible if need to enable render
     */
    public native void setVisible(boolean visible);

    /**
     * @param mode scale mode
     */
    public native void setScaleType(int mode);
    public native void setFlip(int mode);

    /**
     * release
     */
    public native void recycle();

    /**
     * Releases the native object.
     */
    public void release() {
        // released is set only after native_finalize returns.
        native_finalize();
        released = true;
    }

    protected boolean released = false;

    @Override
    protected void finalize() throws Throwable {
        // Throws on collection if release was never called, flagging an unreleased native object.
        if(!released)
            throw new RuntimeException("MTSubtitle native res leak, please call func `release`");
        super.finalize();
    }

    private static native void native_init();

    private native void native_finalize();

    private native void native_cleanup();

    private native void native_setup(String textfile, String plistFile, long start, long end);
}
