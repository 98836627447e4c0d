/*
 * Group calls read and write a NativeStore.Group through the mNativeContext handle, falling back
 * to one shared empty group. Tracks are held by reference, so later edits to a track change the
 * group's duration. getTracks wraps each track in a new object of the class recorded at creation,
 * or in MTITrack when none was recorded.
 */
package com.renvozo.enginestub;

import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Stands in for the native group: its tracks, start, speed, volume; duration from its tracks. */
@Implements(MTMVGroup.class)
public class ShadowMTMVGroup {
    private static final NativeStore.Group NONE = new NativeStore.Group();
    @RealObject
    protected MTMVGroup real;

    protected NativeStore.Group g() {
        NativeStore.Group g = NativeStore.get((Long) ReflectionHelpers.getField(real, "mNativeContext"));
        return g != null ? g : NONE;
    }

    static long newGroup(int type, long created) {
        NativeStore.Group g = new NativeStore.Group();
        g.type = type;
        g.created = created;
        return NativeStore.put(g);
    }

    static MTMVGroup wrap(NativeStore.Group g) {
        return ReflectionHelpers.callConstructor(MTMVGroup.class, ClassParameter.from(long.class, g.handle));
    }

    @Implementation
    protected static long createVideoGroup(long context) {
        return newGroup(0, context);
    }

    @Implementation
    protected static long createPictureGroup(long context) {
        return newGroup(1, context);
    }

    @Implementation
    protected void native_setup(long cppObject) {
        ReflectionHelpers.setField(real, "mNativeContext", cppObject);
    }

    @Implementation
    protected boolean addTrack(long trackNativeID) {
        NativeStore.Track t = NativeStore.get(trackNativeID);
        return t != null && g().tracks.add(t);
    }

    @Implementation
    protected boolean removeTrack(int position) {
        if (position < 0 || position >= g().tracks.size()) {
            return false;
        }
        g().tracks.remove(position);
        return true;
    }

    @Implementation
    protected MTITrack[] getTracks() {
        MTITrack[] out = new MTITrack[g().tracks.size()];
        for (int i = 0; i < out.length; i++) {
            NativeStore.Track t = g().tracks.get(i);
            out[i] = (MTITrack) ReflectionHelpers.callConstructor(t.kind != null ? t.kind : MTITrack.class, ClassParameter.from(long.class, t.handle));
        }
        return out;
    }

    @Implementation
    protected int getTrackNum() {
        return g().tracks.size();
    }

    @Implementation
    protected void setStartPos(long startPos) {
        g().startPos = startPos;
    }

    @Implementation
    protected long getStartPos() {
        return g().startPos;
    }

    @Implementation
    protected void setDuration(long duration) {
        g().explicit = duration;
    }

    @Implementation
    protected long getDuration() {
        return g().duration();
    }

    @Implementation
    protected long getTotalTime() {
        return g().totalTime();
    }

    @Implementation
    protected void setSpeed(float speed) {
        g().speed = speed;
    }

    @Implementation
    protected float getSpeed() {
        return g().speed;
    }

    @Implementation
    protected void setVolume(float volume) {
        g().volume = volume;
    }

    @Implementation
    protected float getVolume() {
        return g().volume;
    }

    @Implementation
    protected int getGroupID() {
        return (int) g().handle;
    }

    @Implementation
    protected int getGroupType() {
        return g().type;
    }

    @Implementation
    protected void setZOrder(int zOrder) {
        g().zOrder = zOrder;
    }

    @Implementation
    protected void changeZOrder(int zOrder) {
        g().zOrder = zOrder;
    }

    @Implementation
    protected void setVisible(boolean visible) {
        g().visible = visible;
    }

    @Implementation
    protected boolean isVisible() {
        return g().visible;
    }
}
