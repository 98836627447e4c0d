/*
 * Plain mutable holder of playback flags and times; every setter just assigns, with no validation.
 * rangeSet becomes true only through setClipRange.
 */
package com.renvozo.media.mtmvcore;

public class PlaybackState {
    public boolean active = false;
    public boolean paused = false;
    public long startTime = 0;
    /**
     * Stays -1 until setTimeRange assigns it.
     */
    public long endTime = -1;
    public boolean rangeSet = false;
    public long clipStart = 0;
    public long clipEnd = 0;
    public long seekPos = 0;

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setTimeRange(long start, long end) {
        this.startTime = start;
        this.endTime = end;
    }

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
    }

    public void setClipRange(long startDuration, long endDuration) {
        this.clipStart = startDuration;
        this.clipEnd = endDuration;
        this.rangeSet = true;
    }

    /**
     * Only clears the flag; clipStart and clipEnd keep their old values, so readers must check
     * rangeSet first.
     */
    public void clearClipRange() {
        this.rangeSet = false;
    }

    public void setSeekPosition(long position) {
        this.seekPos = position;
    }

}
