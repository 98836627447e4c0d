package com.renvozo.airvid.edit.timeline.event;

/** The progress (0..100) of the clips that TimelineProcessor is cutting. */
public class TimelineDataEvent {
    private final int data;

    public TimelineDataEvent(int data) {
        this.data = data;
    }

    public int getData() {
        return data;
    }
}
