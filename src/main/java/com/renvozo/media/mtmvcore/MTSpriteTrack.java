/*
 * Creates sprite tracks, either from a picture path with a start and end time or from a
 * text-template path, and replaces the texture of an existing sprite. Every public entry point
 * rejects a null or empty path with IllegalArgumentException before calling native code. The
 * factories return null when native creation yields a zero handle. The updateTexture methods pass
 * the inherited mNativeContext field directly as the track handle.
 */
package com.renvozo.media.mtmvcore;

import android.support.annotation.Keep;

/**
 * Sprite track based on {@link MTITrack}
 */

@Keep
public class MTSpriteTrack extends MTITrack{

    protected MTSpriteTrack(long trackPtr) {
        super(trackPtr);
    }

    protected static native long createPictureTrack(String path,
                                 long start,
                                 long end);

    /**
     * 创建 sprite 轨道
     * @param path sprite picture 路径
     * @param start 开始时间
     * @param end 结束时间
     * @return sprite track
     */
    public static MTSpriteTrack CreatePictureTrack(String path,
                                 long start,
                                 long end) {

        // A null or empty path throws before native code runs.
        if(path == null || path.isEmpty() || path.equals("")) {
            throw new IllegalArgumentException("source can not be null");
        }

        long trackPtr = createPictureTrack(path, start, end);

        // A zero handle means native creation failed; the caller receives null and must check for
        // it.
        if(trackPtr == 0)
            return null;

        return new MTSpriteTrack(trackPtr);
    }

    private static native long createTextTemplateTrack(String path);

    /**
     * Takes no time range, unlike CreatePictureTrack; MTTextTemplateGroup builds every line, glyph
     * and extra sprite through this factory.
     */
    public static MTSpriteTrack CreateTextTemplateTrack(String path) {

        if(path == null || path.isEmpty() || path.equals("")) {
            throw new IllegalArgumentException("source can not be null");
        }

        long trackPtr = createTextTemplateTrack(path);

        if(trackPtr == 0)
            return null;

        return new MTSpriteTrack(trackPtr);
    }

    private static native void updateTexture(long trackPtr, String path);

    public void updateTexture(String path) {

        if(path == null || path.isEmpty() || path.equals("")) {
            throw new IllegalArgumentException("source can not be null");
        }

        updateTexture(mNativeContext, path);
    }


    private static native void updateTexture(long trackPtr, String path,int width, int height);

    /**
     * Same path check as the one-argument overload; width and height are forwarded unchecked.
     */
    public void updateTexture(String path, int width, int height) {

        if(path == null || path.isEmpty() || path.equals("")) {
            throw new IllegalArgumentException("source can not be null");
        }

        updateTexture(mNativeContext, path,width,height);
    }

}
