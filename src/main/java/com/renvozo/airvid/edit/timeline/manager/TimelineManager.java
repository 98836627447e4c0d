package com.renvozo.airvid.edit.timeline.manager;

import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.TimelineEntity;

import java.util.List;

/** The clips of one stored project, in order, for the timeline screens. */
public class TimelineManager {
    private final ProjectEntity project;
    private boolean sortEnabled;

    public TimelineManager(long projectId) {
        project = DBHelper.getInstance().getProject(projectId);
    }

    public ProjectEntity getProject() {
        return project;
    }

    public List<TimelineEntity> getTimelineList() {
        return project.getTimelineList();
    }

    public boolean isSortEnabled() {
        return sortEnabled;
    }

    public void setSortEnabled(boolean sortEnabled) {
        this.sortEnabled = sortEnabled;
    }

    /** Numbers the clips in their list order and stores that order. */
    public void saveOrder() {
        List<TimelineEntity> list = getTimelineList();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setOrderID(i);
        }
        DBHelper.getInstance().updateTimelineList(list);
    }
}
