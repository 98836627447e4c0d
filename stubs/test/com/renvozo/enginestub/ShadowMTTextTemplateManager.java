package com.renvozo.enginestub;

import com.renvozo.media.mtmvcore.MTTextTemplateManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the native text-template manager of a timeline: the timeline keeps the text groups added to it. */
@Implements(MTTextTemplateManager.class)
public class ShadowMTTextTemplateManager {

    private static NativeStore.Timeline tl(long handle) {
        NativeStore.Timeline t = NativeStore.get(handle);
        return t != null ? t : new NativeStore.Timeline();
    }

    @Implementation
    protected void addText(long nativeHandle, long textGroup) {
        NativeStore.Group g = NativeStore.get(textGroup);
        if (g != null) {
            tl(nativeHandle).texts.add(g);
        }
    }

    @Implementation
    protected int getTextsNum(long nativeHandle) {
        return tl(nativeHandle).texts.size();
    }

    @Implementation
    protected void removeAllTexts(long nativeHandle) {
        tl(nativeHandle).texts.clear();
    }
}
