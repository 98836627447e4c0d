package com.renvozo.airvid.edit.timeline.event;

/** Tells the older timeline screens to show (type 0) or dismiss (type 1) their loading dialog. */
public class TimelineEvent {
    private final int type;

    public TimelineEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
