package com.renvozo.airvid.edit.timeline.model;

import android.content.pm.ActivityInfo;

import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.TimelineEntity;

import java.util.List;

/** One stored project's clips as the timeline screens change them, and their save. */
public class TimelineModel {
    private final ProjectEntity project;

    /** The stored project of this id; none for -1. */
    public TimelineModel(long projectId) {
        project = projectId < 0 ? null : DBHelper.getInstance().getProject(projectId);
    }

    public ProjectEntity getProject() {
        return project;
    }

    /** Keeps a requested SCREEN_ORIENTATION_PORTRAIT or _LANDSCAPE; an unset request changes nothing. */
    public void setOrientation(int orientation) {
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            project.setOrientation(orientation);
        }
    }

    /** Adds the picked clips after the project's clips. */
    public void updateTimelineList(List<TimelineEntity> added) {
        project.getTimelineList().addAll(added);
        project.updateDuration();
    }

    /** Stores the project and its clips in their list order; rows of clips no longer there go. */
    public void save() {
        List<TimelineEntity> list = project.getTimelineList();
        DBHelper.getInstance().deleteProjectTimelineList(project.getId());
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setProjectId(project.getId());
            list.get(i).setOrderID(i);
        }
        DBHelper.getInstance().insertOrUpdateTimelineList(list);
        project.updateDuration();
        DBHelper.getInstance().updateProject(project);
    }
}
