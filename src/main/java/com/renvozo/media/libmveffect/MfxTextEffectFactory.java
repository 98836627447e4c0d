/*
 * Wraps one native effect instance whose handle is kept in mNativeContext. The constructor creates
 * it, and every other call passes that handle to the native side along with its arguments. release
 * frees it and zeroes the handle. finalize throws if the handle is still nonzero, so callers must
 * call release before the object becomes unreachable. No method checks the handle before use, so
 * calls after release pass 0 to native code.
 */
package com.renvozo.media.libmveffect;

import android.support.annotation.Keep;

import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.mtmvcore.application.media.MTVFXTrack;

public class MfxTextEffectFactory {
    /**
     * 用于native层mNativeContext的初始化
     */
    @Keep
    protected long mNativeContext = 0;

    native long nativeCreateInstance();

    native int nativeFinalize(long nativeContext);

    native int nativeRunEffect2LableTrack(long nativeContext, long track);

    native long nativeGenerateLableTrack(long nativeContext, String lable);

    native int nativeSetConfigPath(long nativeContext, String path);

    native int nativeSetConfigValueString(long nativeContext, String key, String val);

    native int nativeSetConfigValueVec4(long nativeContext, String key, float v0, float v1, float v2, float v3);

    native int nativeSetRunCompleteAREffect(long nativeContext, int v);

    static {
        System.loadLibrary("mveffect");
    }

    public MfxTextEffectFactory() {
        mNativeContext = nativeCreateInstance();
    }

    public int runEffectOnTrack(MTVFXTrack track) {
        // MTITrack.getCPtr gives the native pointer behind the Java track, which is what the
        // native call takes.
        long trackNative = MTITrack.getCPtr(track);
        return nativeRunEffect2LableTrack(mNativeContext, trackNative);
    }

    public int setConfigPath(String path) {
        return nativeSetConfigPath(mNativeContext, path);
    }

    @Override
    protected void finalize() throws Throwable {
        // A nonzero handle at collection time means release was skipped, and finalize reports it
        // by throwing.
        if (mNativeContext != 0) {
            throw new RuntimeException("MveBorderEffectFactory native res leak, please call func `release`");
        }
        super.finalize();
    }

    public int release() {
        int ret = 0;

        if (mNativeContext != 0) {
            nativeFinalize(mNativeContext);
            // Zeroing the handle makes a second release skip nativeFinalize, so the native
            // instance is freed at most once.
            mNativeContext = 0;
        }

        return ret;
    }

    public MTVFXTrack generateTrack(String lable) {
        long nativeVfxTrack = nativeGenerateLableTrack(mNativeContext, lable);
        // A zero pointer means the native side produced no track, so null is returned instead of a
        // wrapper around 0.
        if (nativeVfxTrack != 0) {
            return new MTVFXTrack(nativeVfxTrack);
        }
        return null;
    }

    public void setConfigValueString(String key, String val) {
        nativeSetConfigValueString(mNativeContext, key, val);
    }

    public void setConfigValueVec4(String key, float v0, float v1, float v2, float v3) {
        nativeSetConfigValueVec4(mNativeContext, key, v0, v1, v2, v3);
    }

    public int setArEffectComplete(boolean complete) {
        // The native side takes the flag as an int, 1 for true and 0 for false.
        return nativeSetRunCompleteAREffect(mNativeContext, complete ? 1
                : 0);
    }
}
