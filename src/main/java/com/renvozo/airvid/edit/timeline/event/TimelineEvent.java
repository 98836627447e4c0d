package com.renvozo.airvid.edit.timeline.event;

/** Posted on the EventBus while the timeline's clips are processed: type 0 begins, 1 ends. */
public class TimelineEvent {
    private final int type;

    public TimelineEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
