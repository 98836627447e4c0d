package com.renvozo.airvid.edit.timeline.model;

/** The timeline pager's page at this position has its views ready. */
public class TimelinePageEvent {
    private final int position;

    public TimelinePageEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
