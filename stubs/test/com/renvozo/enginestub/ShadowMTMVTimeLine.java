package com.renvozo.enginestub;

import com.renvozo.media.mtmvcore.MTMVGroup;
import com.renvozo.media.mtmvcore.MTMVTimeLine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/** Stands in for the native timeline: groups in order; duration is the sum of theirs; it keeps its text-template groups. */
@Implements(MTMVTimeLine.class)
public class ShadowMTMVTimeLine {
    @RealObject
    protected MTMVTimeLine real;

    protected NativeStore.Timeline tl() {
        NativeStore.Timeline t = NativeStore.get(real.getNativeTimeLine());
        return t != null ? t : new NativeStore.Timeline();
    }

    @Implementation
    protected void native_setup() {
        ReflectionHelpers.setField(real, "mNativeContext", NativeStore.put(new NativeStore.Timeline()));
    }

    @Implementation
    protected void pushBackGroup(long groupNativeID) {
        NativeStore.Group g = NativeStore.get(groupNativeID);
        if (g != null) {
            NativeStore.Timeline tl = tl();
            g.startPos = tl.duration();
            tl.groups.add(g);
        }
    }

    @Implementation
    protected void addVFXTrack(long trackNativeID) {
        NativeStore.Track t = NativeStore.get(trackNativeID);
        if (t != null && !tl().vfx.contains(t)) {
            tl().vfx.add(t);
        }
    }

    @Implementation
    protected void removeVFXTrack(long trackNativeID) {
        tl().vfx.remove(NativeStore.<NativeStore.Track>get(trackNativeID));
    }

    @Implementation
    protected void setWatermark(long trackNativeID) {
        tl().watermark = NativeStore.get(trackNativeID);
    }

    /** The timeline is its own text-template manager: the manager's handle is the timeline's. */
    @Implementation
    protected long getTextTemplateManager(long nativeContext) {
        return NativeStore.get(nativeContext) instanceof NativeStore.Timeline ? nativeContext : 0;
    }

    @Implementation
    protected MTMVGroup[] getGroups() {
        NativeStore.Timeline tl = tl();
        MTMVGroup[] out = new MTMVGroup[tl.groups.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = ShadowMTMVGroup.wrap(tl.groups.get(i));
        }
        return out;
    }

    @Implementation
    protected long getDuration() {
        return tl().duration();
    }

    @Implementation
    protected void setBackgroundColor(int r, int g, int b) {
        NativeStore.Timeline tl = tl();
        tl.bgR = r;
        tl.bgG = g;
        tl.bgB = b;
    }
}
