/*
 * Owns a native effect manager created against one timeline's native handle, stored in
 * mNativeContext. Every public method forwards the handle plus optional group or track pointers to
 * native code and returns its result. Operations come in variants that take one group, take no
 * group, or take a track. Groups and tracks cross the boundary as native pointers from getCPtr,
 * and booleans cross as 1 or 0. The manager must be freed with release; finalize throws if it was
 * not. Nothing is checked against a released handle, so calls after release pass 0.
 */
package com.renvozo.media.libmveffect;

import android.support.annotation.Keep;

import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVGroup;
import com.renvozo.media.mtmvcore.MTMVTimeLine;
import com.renvozo.mtmvcore.application.MTMVPlayer;

public class MveFilter2GroupManager {
    /**
     * 用于native层mNativeContext的初始化
     */
    @Keep
    protected long mNativeContext = 0;

    public final int SLOT_0 = 0;
    public final int SLOT_1 = 1;
    public final int SLOT_2 = 2;
    public final int SLOT_3 = 3;
    public final int SLOT_4 = 4;
    public final int SLOT_5 = 5;
    public final int SLOT_6 = 6;
    public final int SLOT_7 = 7;

    /**
     * Takes the native timeline pointer and returns the manager handle stored in mNativeContext.
     */
    native long nativeCreateManager(long timeLine);

    native int nativeFinalize(long nativeContext);

    native int nativeSetEnableEffect2Group(long nativeContext, long timeLineGroup, int enable);

    native int nativeSetEnableEffect2GroupAll(long nativeContext, int enable);

    native int nativeSetEnableEffect2All(long nativeContext, int enable);

    native int nativeSetFilter3Grid(long nativeContext);

    native int nativeSetFilter3GridWithWaterMark(long nativeContext, String filterPng, float wmCenterX, float wmCenterY,
                                                         float wmWidth, float wmHeight);

    native int nativeRmFilter3Grid(long nativeContext, int state);

    native int nativeSetFilter2All(long nativeContext, String filterPng);

    native int nativeSetLiveFilter2Group(long nativeContext, long timeLineGroup, String filterPng);

    native int nativeSetLiveFilter2All(long nativeContext, String filterPng);

    native int nativeSetFilter2Group(long nativeContext, long timeLineGroup, String filterPng);

    native int nativeRmFilter2Group(long nativeContext, long timeLineGroup);

    native int nativeRmFilter2GroupAll(long nativeContext);

    native int nativeRmFilter2All(long nativeContext);

    native int nativeRmTuneFilter2All(long nativeContext);

    native int nativeSetGrayValue2Group(long nativeContext, long timeLineGroup, float gray);

    native int nativeSetGrayValue2All(long nativeContext, float gray);

    native int nativeSetAlpha2All(long nativeContext, float alpha);

    native int nativeSetAlpha2Group(long nativeContext, long timeLineGroup, float alpha);

    native int nativeSetTuneEffect2All(long nativeContext, int type, float val);

    native int nativeSetTuneEffect2Group(long nativeContext, long timeLineGroup, int type, float val);

    native int nativeRmTuneEffect2Group(long nativeContext, long timeLineGroup);

    native int nativeRmTuneEffect2GroupAll(long nativeContext);

    native float nativeGetGrayValue2All(long nativeContext);

    native float nativeGetAlpha2All(long nativeContext);

    native int nativeSetBgGauss2Track(long nativeContext, long videoTrack);

    native int nativeRefreshBgGauss2Track(long nativeContext, long videoTrack);

    static {
        System.loadLibrary("mveffect");
    }

    /**
     * Holds the timeline given to the constructor, so that Java object stays reachable for as long
     * as this manager is.
     */
    MTMVTimeLine timeLine = null;

    public MveFilter2GroupManager(MTMVTimeLine timeLine) {
        this.timeLine = timeLine;
        // The timeline must be non-null: getNativeTimeLine on null throws before any native
        // manager exists, leaving mNativeContext at 0.
        mNativeContext = nativeCreateManager(timeLine.getNativeTimeLine());
    }

    // 仍然可能存在内存没释放, 调用release
    @Override
    protected void finalize() throws Throwable {
        // A still-set handle means release was never called; finalize only reports it and does not
        // free anything.
        if (mNativeContext != 0) {
            throw new RuntimeException("MveFilter2GroupManager native res leak, please call func `release`");
        }
        super.finalize();
    }

    /**
     * 清理native资源
     *
     */
    public int release() {
        int ret = 0;

        // Resetting to 0 after nativeFinalize makes release safe to repeat; later calls skip the
        // native free.
        if (mNativeContext != 0) {
            nativeFinalize(mNativeContext);
            mNativeContext = 0;
        }

        return ret;
    }

    public int setEnableEffect2Group(MTMVGroup group, boolean enable) {
        // The group is converted to its native pointer, and the flag to 1 or 0, before the call.
        int retVal = nativeSetEnableEffect2Group(mNativeContext,
                MTMVGroup.getCPtr(group), enable ? 1 : 0);
        return retVal;
    }

    public int setEnableEffect2GroupAll(boolean enable) {
        // Same flag conversion as the single-group form, but without a group argument.
        int retVal = nativeSetEnableEffect2GroupAll(mNativeContext, enable ? 1
                : 0);
        return retVal;
    }

    public int setEnableEffect2All(boolean enable) {
        return nativeSetEnableEffect2All(mNativeContext, enable ? 1 : 0);
    }

    public int removeFilter2All() {
        int retVal = nativeRmFilter2All(mNativeContext);
        return retVal;
    }

    public int setFilter3Grid() {
        // The native int is returned unchanged; the local name treats it as a player id.
        int playerId = nativeSetFilter3Grid(mNativeContext);
        return playerId;
    }

    public int setFilter3GridWithWaterMark(String filterPng, float x, float y,
                                           float width, float height) {
        // The watermark's center and size floats are forwarded with the filter image path, and the
        // native int comes back as a player id.
        int playerId = nativeSetFilter3GridWithWaterMark(mNativeContext,
                filterPng, x, y, width, height);
        return playerId;

    }

    public int removeFilter3Grid(MTMVPlayer player) {
        // Only the player's current state from getState is sent, so player must be non-null.
        int retVal = nativeRmFilter3Grid(mNativeContext, player.getState());
        return retVal;
    }

    public int setFilter2All(String filterPng) {
        // The filter image path goes to native code as is; the returned int is the native status.
        int retVal = nativeSetFilter2All(mNativeContext, filterPng);
        return retVal;
    }

    public int setFilter2Group(MTMVGroup group, String filterPng) {
        int retVal = nativeSetFilter2Group(mNativeContext,
                MTMVGroup.getCPtr(group), filterPng);
        return retVal;
    }

    public int setLiveFilter2Group(MTMVGroup group, String filterPng) {
        // Same argument shape as setFilter2Group, but calls the native live-filter entry point.
        int retVal = nativeSetLiveFilter2Group(mNativeContext,
                MTMVGroup.getCPtr(group), filterPng);
        return retVal;
    }

    public int setLiveFilter2All(String filterPng) {
        int retVal = nativeSetLiveFilter2All(mNativeContext, filterPng);
        return retVal;
    }

    public int removeFilter2Group(MTMVGroup group) {
        // Forwards the group's native pointer; the return is the native status code.
        int retVal = nativeRmFilter2Group(mNativeContext, MTMVGroup.getCPtr(group));
        return retVal;
    }

    public int refreshBgGauss2Track(MTITrack track) {
        // A null track returns -1 at once, without calling native code.
        if (track != null) {
            return nativeRefreshBgGauss2Track(mNativeContext, MTITrack.getCPtr(track));
        } else {
            return -1;
        }
    }


    public int removeFilter2GroupAll() {
        // Takes no group, unlike removeFilter2Group, and forwards only the manager handle.
        int retVal = nativeRmFilter2GroupAll(mNativeContext);
        return retVal;
    }

    public int removeTuneFilter2All() {
        int retVal = nativeRmTuneFilter2All(mNativeContext);
        return retVal;
    }

    public int setGrayValue2Group(MTMVGroup group, float gray) {
        // Sends the gray value as a float next to the group's native pointer.
        int retVal = nativeSetGrayValue2Group(mNativeContext,
                MTMVGroup.getCPtr(group), gray);
        return retVal;
    }

    public int setGrayValue2All(float gray) {
        int retVal = nativeSetGrayValue2All(mNativeContext, gray);
        return retVal;
    }

    public int setAlpha2All(float alpha) {
        int retVal = nativeSetAlpha2All(mNativeContext, alpha);
        return retVal;
    }

    public int setAlpha2Group(MTMVGroup group, float alpha) {
        int retVal = nativeSetAlpha2Group(mNativeContext,
                MTMVGroup.getCPtr(group), alpha);
        return retVal;
    }

    public int setTuneEffect2All(int type, float val) {
        // The int type selects the adjustment and val is its amount; both are passed through as
        // given.
        int retVal = nativeSetTuneEffect2All(mNativeContext, type, val);
        return retVal;
    }

    public int setTuneEffect2Group(MTMVGroup group, int type, float val) {
        // Same type and value pair as setTuneEffect2All, with the group's native pointer added.
        int retVal = nativeSetTuneEffect2Group(mNativeContext,
                MTMVGroup.getCPtr(group), type, val);
        return retVal;
    }

    public int removeTuneEffect2Group(MTMVGroup group) {
        int retVal = nativeRmTuneEffect2Group(mNativeContext,
                MTMVGroup.getCPtr(group));
        return retVal;
    }

    public int removeTuneEffect2GroupAll(MTMVGroup group) {
        // Only the manager handle is sent to the native call.
        int retVal = nativeRmTuneEffect2GroupAll(mNativeContext);
        return retVal;
    }

    public float getGrayValue2All() {
        // Returns the float reported by native code directly, with no caching on the Java side.
        float retVal = nativeGetGrayValue2All(mNativeContext);
        return retVal;
    }

    public float getAlpha2All() {
        float retVal = nativeGetAlpha2All(mNativeContext);
        return retVal;
    }

    public int setBgGauss2Track(MTITrack track) {
        // Same null guard as refreshBgGauss2Track: a null track yields -1 and native code is not
        // reached.
        if (track != null) {
            return nativeSetBgGauss2Track(mNativeContext, MTITrack.getCPtr(track));
        } else {
            return -1;
        }
    }
}
