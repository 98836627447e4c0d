package com.renvozo.airvid.edit.timeline.model;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.renvozo.airvid.album.provider.MediaModel;
import com.renvozo.airvid.edit.timeline.media.TimelinePlayer;
import com.renvozo.airvid.edit.timeline.processor.TimelineProcessor;
import com.renvozo.airvid.edit.timeline.sort.TimelineSortActivity;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.common.file.FileUtils;
import com.renvozo.media.tools.editor.AbstractVideoEditor;
import com.renvozo.media.tools.editor.EditorFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The clips of one project for the older timeline screens: a project of the greenDAO store, or,
 * for an id that isn't stored, a new one made by setTimelineList and stored by save.
 */
public class TimelineModel {
    /** The request code of the sort screen that handleItemClick opens. */
    public static final int REQUEST_SORT = 1002;
    /** An image counts this long, as in the album's total. */
    private static final long IMAGE_DURATION = 4000L;

    private ProjectEntity project;

    public TimelineModel(long projectId) {
        project = DBHelper.getInstance().getProject(projectId);
    }

    public ProjectEntity getProject() {
        return project;
    }

    public void setTimelineList(List<TimelineEntity> list) {
        if (project == null) {
            project = new ProjectEntity();
        }
        project.setTimelineList(list);
        updateDuration(project, false);
    }

    public void updateTimelineList(List<TimelineEntity> list) {
        setTimelineList(list);
    }

    public void setOrientation(int orientation) {
        project.setOrientation(orientation);
    }

    /**
     * Stores the project and its clips in their list order. A new project gets its id here, and
     * its clips new rows (clips handed on from another project keep that project's rows).
     */
    public void save() {
        List<TimelineEntity> list = project.getTimelineList();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setOrderID(i);
            if (project.getId() == null) {
                list.get(i).setId(null);
            }
        }
        if (project.getId() == null) {
            DBHelper.getInstance().insertProject(project);
            return;
        }
        DBHelper.getInstance().deleteProjectTimelineList(project.getId());
        for (TimelineEntity entity : list) {
            entity.setProjectId(project.getId());
        }
        DBHelper.getInstance().insertOrUpdateTimelineList(list);
        DBHelper.getInstance().insertOrUpdateProject(project);
    }

    /** The project's length is the sum of its clips' (at their speed); with save, it is stored. */
    public static void updateDuration(ProjectEntity project, boolean save) {
        project.updateDuration();
        if (save && project.getId() != null) {
            DBHelper.getInstance().updateProject(project);
        }
    }

    /**
     * A tap on a clip's page stops the preview, stores the project and opens the sort screen on
     * that clip; the screen moves the stored clips, which are this project's (the store keeps one
     * entity per row).
     */
    public void handleItemClick(Activity activity, TimelinePlayer player, int position) {
        player.stop();
        save();
        activity.startActivityForResult(new Intent(activity, TimelineSortActivity.class)
                .putExtra("init_project_id", project.getId().longValue())
                .putExtra("init_scroll_to_position", position), REQUEST_SORT);
    }

    /**
     * 3: no clip's file exists; 2: some are missing; 1: more than 5 clips would be cut; 0: some
     * are to be cut; -1: nothing to cut.
     */
    public int checkCutTime() {
        List<TimelineEntity> list = project.getTimelineList();
        int missing = 0;
        for (TimelineEntity entity : list) {
            if (!FileUtils.isFileExist(entity.getPath())) {
                missing++;
            }
        }
        if (missing > 0) {
            return missing == list.size() ? 3 : 2;
        }
        int cuts = new TimelineProcessor().filterClips(list).size();
        return cuts > 5 ? 1 : cuts > 0 ? 0 : -1;
    }

    /** Drops the clips whose file is gone. */
    public void reset() {
        for (Iterator<TimelineEntity> it = project.getTimelineList().iterator(); it.hasNext(); ) {
            if (!FileUtils.isFileExist(it.next().getPath())) {
                it.remove();
            }
        }
        updateDuration(project, false);
    }

    /** Drops all clips, and the stored project if there is one. */
    public void discard() {
        delete();
        project.getTimelineList().clear();
    }

    /** Deletes the stored project, if there is one; the clips stay in the list. */
    public void delete() {
        if (project.getId() != null) {
            DBHelper.getInstance().deleteProject(project);
        }
    }

    public ArrayList<TimelineEntity> toTimelineEntities(List<MediaModel> media) {
        ArrayList<TimelineEntity> list = new ArrayList<>();
        for (MediaModel model : media) {
            TimelineEntity entity = new TimelineEntity();
            entity.setType(model.getType());
            entity.setPath(model.getPath());
            entity.setThumbUri(model.getPath());
            long duration = model.getType() == MediaModel.MEDIA_TYPE_VIDEO ? model.getDuration() : IMAGE_DURATION;
            entity.setDuration(duration);
            entity.setVideoTotalDuration(duration);
            entity.setWidth(model.getWidth());
            entity.setHeight(model.getHeight());
            entity.setVolume(1f);
            entity.setSpeed(1f);
            entity.setOrderID(list.size());
            list.add(entity);
        }
        return list;
    }

    /** A picked or captured file (content or file Uri) as album media; null when it can't be read. */
    public static MediaModel createMedia(Uri uri, boolean selected) {
        if ("file".equals(uri.getScheme())) {
            return createMedia(uri.getPath(), selected);
        }
        try (Cursor cursor = BaseApplication.getApplication().getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? createMedia(cursor.getString(0), selected) : null;
        }
    }

    /** A file as album media: a video when the video editor opens it, else an image. */
    public static MediaModel createMedia(String path, boolean selected) {
        if (!FileUtils.isFileExist(path)) {
            return null;
        }
        MediaModel model = new MediaModel();
        model.setPath(path);
        model.setType(MediaModel.MEDIA_TYPE_IMAGE);
        AbstractVideoEditor editor = EditorFactory.getVideoEditor(BaseApplication.getApplication());
        if (editor.open(path)) {
            model.setType(MediaModel.MEDIA_TYPE_VIDEO);
            model.setDuration((long) (editor.getVideoDuration() * 1000.0));
            model.setWidth(editor.getShowWidth());
            model.setHeight(editor.getShowHeight());
            editor.close();
        }
        model.setSelected(selected);
        return model;
    }
}
