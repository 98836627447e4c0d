/*
 * Wraps a native track handle for video and music sources and adds speed-effect calls on top of
 * the MTITrack base. Both static factories check the source path, ask native code for a handle,
 * and return null when it comes back zero. Every instance method forwards this track's handle,
 * obtained from getCPtr, to a private native method of the same name. The add methods return a
 * long from native code; the insert methods take an extra effectId argument, and effects can be
 * removed by id or all cleared.
 */
package com.renvozo.media.mtmvcore;

import android.support.annotation.Keep;

@Keep
public class MTMVTrack extends MTITrack {

    /**
     * Protected, so code outside the package and its subclasses gets tracks only from the
     * factories, which never wrap a zero handle.
     */
    protected MTMVTrack(long trackPtr) {
        super(trackPtr);
    }

    @Keep
    public static class ShiftEffectSegment {
        public long startPos = 0;
        public long endPos = 0;
        public float startSpeed = 0.0f;
        public float endSpeed = 0.0f;

        public ShiftEffectSegment() {}

        public ShiftEffectSegment(long startPos, long endPos, float startSpeed, float endSpeed) {
            this.startPos = startPos;
            this.endPos = endPos;
            this.startSpeed = startSpeed;
            this.endSpeed = endSpeed;
        }
    }

    public static MTMVTrack CreateVideoTrack(String path,
                              long start,
                              long end,
                              long seekPos) {

        // A null or empty path throws before any native call; start, end and seekPos are passed on
        // without checks.
        if(path == null || path.isEmpty()) {
            throw new IllegalArgumentException("source can not be null");
        }

        long trackPtr = createVideoTrack(path, start, end, seekPos);

        // Native creation failure is reported as null rather than as an exception, so callers must
        // check the result.
        if(trackPtr == 0)
            return null;

        return new MTMVTrack(trackPtr);
    }

    private static native long createVideoTrack(String path,
                                 long start,
                                 long end,
                                 long seekPos);

    public static MTMVTrack CreateMusicTrack(String path,
                              long start,
                              long end,
                              long seekPos) {

        // Same path check as the video factory: null or empty throws IllegalArgumentException.
        if(path == null || path.isEmpty()) {
            throw new IllegalArgumentException("source can not be null");
        }

        long trackPtr = createMusicTrack(path, start, end, seekPos);

        if(trackPtr == 0)
            return null;

        return new MTMVTrack(trackPtr);
    }

    private static native long createMusicTrack(String path,
                                 long start,
                                 long end,
                                 long seekPos);

    /**
     * Static and takes no track handle, so the result depends only on the segment array passed in.
     */
    public static native long getDurationWithShiftEffect(ShiftEffectSegment[] segList);

    public long getFileDuration() {
        return getFileDuration(getCPtr(this));
    }

    private native long getFileDuration(long handle);

    public long getFilePosition(long time) {
        return getFilePosition(getCPtr(this), time);
    }

    private native long getFilePosition(long handle, long time);

    public long getEffectClock(long time) {
        return getEffectClock(getCPtr(this), time);
    }

    private native long getEffectClock(long handle, long time);
    public double getEffectSpeed(long time) {
        return getEffectSpeed(getCPtr(this), time);
    }

    private native double getEffectSpeed(long handle, long time);

    /**
     * The Java parameter time is forwarded as the native startPos argument.
     */
    public long addLinearSpeedParam(long time, long duration, int interpFactor, float speed) {
        return addLinearSpeedParam(getCPtr(this), time, duration, interpFactor, speed);
    }

    private native long addLinearSpeedParam(long trackHander,
                                           long startPos, long duration,
                                           int interpFactor, float speed);

    public long addSinSpeedParam(long startPos, long duration, float base, float amplitude) {
        return addSinSpeedParam(getCPtr(this), startPos,duration, base, amplitude);
    }

    private native long addSinSpeedParam(long trackHander, long startPos,
                                        long duration, float base, float amplitude);


    /**
     * inX, inY, outX and outY are forwarded in that order as cX, cY, cX1 and cY1.
     */
    public long addBezierSpeedParam(long startPos, long duration, double inX, double inY, double outX, double outY, double defaultSpeed) {
        return addBezierSpeedParam(getCPtr(this), startPos,duration, inX, inY,outX,outY, defaultSpeed);
    }

    private native long addBezierSpeedParam(long trackHander,long startPos,
                                         long duration, double cX, double cY,double cX1, double cY1, double defaultSpeed);

    /**
     * Unlike the add and insert variants, this takes no start or duration and returns nothing.
     */
    public void setBezierParam(double cX, double cY,double cX1, double cY1, double defaultSpeed) {
        setBezierParam(getCPtr(this), cX, cY,cX1, cY1, defaultSpeed);
    }

    private native void setBezierParam(long trackHander, double cX, double cY,double cX1, double cY1, double defaultSpeed);

    /**
     * Same arguments as addLinearSpeedParam plus effectId, forwarded in the same order.
     */
    public long insertLinearSpeedParam(long startPos,
                                      long duration,
                                        int interpFactor,
                                        float speed,
                                        long effectId) {
        return insertLinearSpeedParam(getCPtr(this),startPos,duration,interpFactor,speed,effectId);
    }

    private native long insertLinearSpeedParam(long trackHander,
                                                  long startPos,
                                                  long duration,
                                                  int interpFactor,
                                                  float speed,
                                                  long effectId);



    public long insertSinSpeedParam(long startPos, long duration, float base, float amplitude, long effectId) {
        return insertSinSpeedParam(getCPtr(this), startPos,duration, base, amplitude, effectId);
    }

    private native long insertSinSpeedParam(long trackHander, long startPos,
                                           long duration, float base, float amplitude,long effectId);

    public long insertBezierSpeedParam(long startPos, long duration, double inX, double inY, double outX, double outY, double defaultSpeed, long effectId) {
        return insertBezierSpeedParam(getCPtr(this), startPos,duration, inX, inY,outX,outY, defaultSpeed, effectId);
    }

    private native long insertBezierSpeedParam(long trackHander, long startPos, long duration,
                                               double cX, double cY,double cX1, double cY1,
                                               double defaultSpeed, long effectId);

    /**
     * Identifies the effect by the effectId value passed in.
     */
    public void removeSpeedEffect(long effectId) {
        removeSpeedEffect(getCPtr(this), effectId);
    }

    private native void removeSpeedEffect(long trackHander,long effectId);

    public void clearSpeedEffect() {
        clearSpeedEffect(getCPtr(this));
    }

    private native void clearSpeedEffect(long trackHander);

}
