package com.renvozo.enginestub;

import com.renvozo.media.mtmvcore.MTTextTemplateGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the native text-template group: a group from its start, holding the sprite tracks of its lines. */
@Implements(MTTextTemplateGroup.class)
public class ShadowMTTextTemplateGroup extends ShadowMTMVGroup {
    @Implementation
    protected static long createTextTemplateGroup(int resId, long start) {
        long h = newGroup(2, 0);
        NativeStore.<NativeStore.Group>get(h).startPos = start;
        return h;
    }
}
