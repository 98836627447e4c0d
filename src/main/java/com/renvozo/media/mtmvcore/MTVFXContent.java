/*
 * Java handle for native text content: setup passes a long to native_setup, and most setters and
 * getters are native methods bound to this instance. native_init runs once when the class
 * initialises, so the native library must already be loaded by then. release frees the native side
 * at most once, and finalize throws if it was never called.
 */
package com.renvozo.media.mtmvcore;

import android.support.annotation.Keep;

@Keep
public class MTVFXContent {
    static {
        native_init();
    }

    /**
     * Ensures native_finalize runs at most once however often release is called.
     */
    protected boolean nativeReleased = false;

    /**
     * Java only ever assigns this in release, where it is set to zero, so its other values come
     * from native code.
     */
    @Keep
    protected long mNativeContext;

    public MTVFXContent(long glDebugTextContent) {
        native_setup(glDebugTextContent);
    }

    @Override
    protected void finalize() throws Throwable {
        if (!nativeReleased)
            throw new RuntimeException("MTVFXContent native res leak, please call func `release`");
        super.finalize();
    }

    /**
     * Safe to call repeatedly: the native free is guarded, and the handle is zeroed on every call.
     */
    public void release() {
        if (!nativeReleased) {
            native_finalize();
            nativeReleased = true;
        }
        mNativeContext = 0;
    }

    public native void setFontPath(String fontPath);

    public native void setString(String value);

    public native String getString();

    public native void setStartTime(long start);

    public native void setDuration(long duration);

    public native void setAlignment(int hAlignment, int vAlignment );

    public native void setHAlignment(int hAlignment);

    public native void setVAlignment(int vAlignment);

    public native void setFontSize(float fontSize);

    public native void setFontColor(int fontColor);


    /**
     * Overloads take either an int colour or a path, with optional size, offset and colour
     * arguments.
     */
    public native void enableBackColor(int backColor, float backColorWidth, float backColorHeight, float backColorOffsetX, float backColorOffsetY, int color);

    public native void enableBackColor(int backColor, float backColorWidth, float backColorHeight, float backColorOffsetX, float backColorOffsetY);

    public native void enableBackColor(int backColor);

    public native void enableBackColor(String path, float backColorWidth, float backColorHeight, float backColorOffsetX, float backColorOffsetY);

    public native void enableBackColor(String path);

    public native void disableBackColor();

    public native void enableOutline(int color, int size, boolean enableAtlasFont);


    public native void disableOutline();


    public native void enableShadow(int blur, float offsetX, float offsetY, int color);

    public native void disableShadow();

    public native void disableColorRange();

    public native void enableColorRange(int [] colorList, float offset, float length);

    public native String getConfigDirPath();

    public native void setConfigDirPath(String configDirPath);

    public native void setAlpha(float alpha);

    public native void setOverflow(int overflow);

    public native void setZOrder(int zOrder);

    public native int getZOrder();

    public native void runAction(String actionName, int dur);

    public native void updateAction(long startTime, long duration, int type);

    public native void removeAllActions();

    private native void native_setup(long glDebugTextContent);

    private native void native_finalize();

    private static native void native_init();

}
