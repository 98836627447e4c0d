package com.renvozo.media.mtmvcore;

import android.support.annotation.Keep;

/** Watermark sprite track laid over the movie. */
@Keep
public class MTWatermark extends MTSpriteTrack {

    public MTWatermark(long trackPtr) {
        super(trackPtr);
    }
}
