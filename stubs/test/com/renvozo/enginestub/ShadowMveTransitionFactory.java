package com.renvozo.enginestub;

import com.renvozo.media.libmveffect.MveTransitionFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

/** Stands in for the native transition factory: applying puts the entry, per-gap and exit paths on the timeline. */
@Implements(MveTransitionFactory.class)
public class ShadowMveTransitionFactory {
    private String entry, exit;
    private String[] paths = new String[0];

    @Implementation
    protected long nativeCreateInstance(String dir, String[] pathArray, String type) {
        entry = dir;
        exit = type;
        paths = pathArray != null ? pathArray.clone() : new String[0];
        return NativeStore.put(this);
    }

    @Implementation
    protected long nativeCreateInstanceWithCount(int count) {
        paths = new String[Math.max(0, count)];
        return NativeStore.put(this);
    }

    @Implementation
    protected int nativeSetTransitionPath(long c, int index, String path) {
        if (index < 0 || index >= paths.length) {
            return -1;
        }
        paths[index] = path;
        return 0;
    }

    @Implementation
    protected int nativeSetEntryPath(long c, String path) {
        entry = path;
        return 0;
    }

    @Implementation
    protected int nativeSetExitPath(long c, String path) {
        exit = path;
        return 0;
    }

    @Implementation
    protected int nativeApplyToTimeline(long timeline, long c, int mode) {
        NativeStore.Timeline t = NativeStore.get(timeline);
        if (t == null) {
            return -1;
        }
        t.put("transition.entry", entry);
        t.put("transition.exit", exit);
        t.put("transition.mode", mode);
        return t.put("transitions", Arrays.asList(paths.clone()));
    }
}
