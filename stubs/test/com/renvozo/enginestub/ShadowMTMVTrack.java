package com.renvozo.enginestub;

import com.renvozo.media.mtmvcore.MTMVTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the native video/music track factory: the track lasts end - start ms. */
@Implements(MTMVTrack.class)
public class ShadowMTMVTrack extends ShadowMTITrack {
    @Implementation
    protected static long createVideoTrack(String path, long start, long end, long seekPos) {
        return newTrack(MTMVTrack.class, path, start, end, seekPos);
    }

    @Implementation
    protected static long createMusicTrack(String path, long start, long end, long seekPos) {
        return newTrack(MTMVTrack.class, path, start, end, seekPos);
    }

    @Implementation
    protected long getFileDuration(long handle) {
        return t().duration;
    }

    @Implementation
    protected long getFilePosition(long handle, long time) {
        return t().fileStartTime + (long) ((time - t().startPos) * t().speed);
    }
}
