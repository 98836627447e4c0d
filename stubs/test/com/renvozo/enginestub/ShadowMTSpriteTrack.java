package com.renvozo.enginestub;

import com.renvozo.media.mtmvcore.MTSpriteTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the native picture/text-template track factory. */
@Implements(MTSpriteTrack.class)
public class ShadowMTSpriteTrack extends ShadowMTITrack {
    @Implementation
    protected static long createPictureTrack(String path, long start, long end) {
        return newTrack(MTSpriteTrack.class, path, start, end, 0);
    }

    @Implementation
    protected static long createTextTemplateTrack(String path) {
        return newTrack(MTSpriteTrack.class, path, 0, 0, 0);
    }

    @Implementation
    protected static void updateTexture(long trackPtr, String path) {
        NativeStore.Track t = NativeStore.get(trackPtr);
        if (t != null) {
            t.path = path;
        }
    }

    @Implementation
    protected static void updateTexture(long trackPtr, String path, int width, int height) {
        updateTexture(trackPtr, path);
    }
}
