package com.renvozo.airvid.edit.timeline.sort.sorter;

import com.renvozo.airvid.entity.TimelineEntity;

import java.util.List;

/** Moves a clip of the timeline to another place. */
public interface Sorter {
    /** Moves the clip at from to to; false when either is out of range. */
    boolean move(int from, int to);

    /** The clips in their current order. */
    List<TimelineEntity> getTimelineList();

    void release();
}
