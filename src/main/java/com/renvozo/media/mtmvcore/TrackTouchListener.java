package com.renvozo.media.mtmvcore;

/** Touch callback handed to a native track. */
public interface TrackTouchListener {
}
