/*
 * Turns sorting on in its TimelineManager at construction, then moves clips within the manager's
 * list and asks the manager to store the order after each move. Once release drops the manager,
 * move returns false.
 */
package com.renvozo.airvid.edit.timeline.sort.sorter;

import com.renvozo.airvid.edit.timeline.manager.TimelineManager;
import com.renvozo.airvid.entity.TimelineEntity;

import java.util.List;

/** Reorders the clips of a TimelineManager's project and stores the new order. */
public class TimelineSorter implements Sorter {
    private TimelineManager manager;

    public TimelineSorter(TimelineManager manager) {
        this.manager = manager;
        manager.setSortEnabled(true);
    }

    @Override
    public boolean move(int from, int to) {
        if (manager == null || !manager.isSortEnabled()) {
            return false;
        }
        List<TimelineEntity> list = manager.getTimelineList();
        if (from < 0 || to < 0 || from >= list.size() || to >= list.size()) {
            return false;
        }
        // Removing and then inserting places the clip at index to of the shortened list; for
        // example, A B C D with move(0, 2) gives B C A D.
        list.add(to, list.remove(from));
        manager.saveOrder();
        return true;
    }

    @Override
    public List<TimelineEntity> getTimelineList() {
        return manager.getTimelineList();
    }

    @Override
    public void release() {
        manager = null;
    }
}
