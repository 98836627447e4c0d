/*
 * Wraps a native function pointer. Static initialisers run in textual order, so NativeLoader.load
 * completes before GetSampleCFunc builds SampleFunc.
 */
package com.renvozo.media.mtmvcore;

import android.support.annotation.Keep;

import com.renvozo.flymedia.glx.utils.NativeLoader;

@Keep
public final class ShaderDrawFunc {

    static {
        NativeLoader.load();
    }

    public final static ShaderDrawFunc SampleFunc = new ShaderDrawFunc(GetSampleCFunc());

    @Keep
    private long mNativeContext;

    public ShaderDrawFunc(long nativeContext) {
        mNativeContext = nativeContext;
    }

    public final long getNativeContext() {
        return mNativeContext;
    }

    private native static long GetSampleCFunc();

}
