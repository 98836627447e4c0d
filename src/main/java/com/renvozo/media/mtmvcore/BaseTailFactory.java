/*
 * Wraps a native object whose lifetime the caller controls. The static block loads the native
 * library and runs native_init once, and the constructor passes the native pointer to
 * native_setup. release must run before garbage collection, or finalize throws.
 */
package com.renvozo.media.mtmvcore;

import android.support.annotation.Keep;

public class BaseTailFactory {
    @Keep
    protected long mNativeContext;
    protected boolean nativeReleased = false;

    static {
        com.renvozo.flymedia.glx.utils.NativeLoader.load();
        native_init();
    }

    protected BaseTailFactory(long cppObject) {
        native_setup(cppObject);
    }

    public static long getCPtr(BaseTailFactory obj) {
        return (obj == null) ? 0 : obj.mNativeContext;
    }

    @Override
    protected void finalize() throws Throwable {
        if (!nativeReleased)
            throw new RuntimeException("BaseTailFactory native res leak, please call func `release`");
        super.finalize();
    }

    /**
     * Each call runs native_finalize and then sets the flag that finalize checks.
     */
    public void release() {
        native_finalize();
        nativeReleased = true;
    }

    private static native void native_init();

    private native void native_setup(long cppObject);

    private native void native_finalize();
}
