package com.renvozo.enginestub;

import com.renvozo.mtmvcore.application.media.MTVFXTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stands in for the native VFX (label/music) track. */
@Implements(MTVFXTrack.class)
public class ShadowMTVFXTrack extends ShadowMTITrack {
    @Implementation
    protected static long createMusic(String path, long start, long end, long seekPos) {
        return newTrack(MTVFXTrack.class, path, start, end, seekPos);
    }

    @Implementation
    protected void setMusic(long music) {
        t().music = music;
    }

    @Implementation
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected Map getContents() {
        return new LinkedHashMap(t().contents);
    }

    @Implementation
    protected String getString() {
        return t().text;
    }

    @Implementation
    protected void setConfigDirPath(String path) {
        t().configDir = path;
    }

    @Implementation
    protected void runAction(String jsonPath, int version) {
        t().put("action", jsonPath);
    }

    @Implementation
    protected void removeAllActions() {
        t().fx.remove("action");
    }

    @Implementation
    protected long getTimeOffset() {
        return t().timeOffset;
    }

    @Implementation
    protected void setTimeOffset(long timeOffset) {
        t().timeOffset = timeOffset;
    }
}
