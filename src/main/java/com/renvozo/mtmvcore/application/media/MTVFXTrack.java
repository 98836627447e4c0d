/*
 * Declares the Java side of a native VFX track, where every method but the two helpers is
 * implemented natively on the object behind the pointer held by MTITrack. creatMusic builds a
 * music track natively and wraps the returned pointer. setMusic hands another track's native
 * pointer to this one.
 */
package com.renvozo.mtmvcore.application.media;

import android.support.annotation.Keep;

import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTVFXContent;

import java.util.Map;

/** Native VFX track: a label (text) track that runs effect actions, or a music track. */
@Keep
public class MTVFXTrack extends MTITrack {

    public MTVFXTrack(long cppObject) {
        super(cppObject);
    }

    /**
     * A zero pointer from createMusic means the native side made no track, so the caller gets null
     * instead of a wrapper around nothing.
     */
    public static MTVFXTrack creatMusic(String path, long start, long end, long seekPos) {
        long trackPtr = createMusic(path, start, end, seekPos);
        return trackPtr == 0 ? null : new MTVFXTrack(trackPtr);
    }

    public void setMusic(MTVFXTrack music) {
        // Only the native pointer crosses to native code, taken from the other track through
        // getCPtr.
        setMusic(getCPtr(music));
    }

    private static native long createMusic(String path, long start, long end, long seekPos);

    private native void setMusic(long musicTrack);

    public native Map<String, MTVFXContent> getContents();

    public native String getString();

    public native void setConfigDirPath(String path);

    public native void runAction(String jsonPath, int version);

    public native void removeAllActions();

    public native long getTimeOffset();

    public native void setTimeOffset(long timeOffset);
}
