package com.renvozo.media.mtmvcore;

import android.support.annotation.Keep;

/** Watermark sprite track laid over the movie. */
@Keep
public class MTWatermark extends MTSpriteTrack {

    public MTWatermark(long trackPtr) {
        super(trackPtr);
    }

    /** A picture track from start to end (ms) to lay over a timeline; null when the engine makes none. */
    public static MTWatermark CreateWatermarkTrack(String path, long start, long end) {
        long trackPtr = createPictureTrack(path, start, end);
        return trackPtr == 0 ? null : new MTWatermark(trackPtr);
    }
}
