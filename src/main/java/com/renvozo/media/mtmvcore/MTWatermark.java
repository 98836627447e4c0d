package com.renvozo.media.mtmvcore;

/** The engine's watermark: a track drawn over the MV, placed by size and centre. */
public class MTWatermark extends MTITrack {
    protected MTWatermark(long cppObject) {
        super(cppObject);
    }
}
