package com.renvozo.airvid.edit.subtitle.model;

import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.subtitle.event.SubtitleChangeEvent;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.SubtitleEntity;
import com.renvozo.library.application.BaseApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The subtitles of a project while the subtitle screen edits them: copies of the stored ones, the
 * one being edited, and the preview's scales. Nothing reaches the store before saveToProject.
 */
public class SubtitleEditModel {
    /** A new subtitle lasts this long (ms) until its time is set. */
    private static final long NEW_DURATION = Integer.MAX_VALUE;
    private static final float DEFAULT_TEXT_SIZE = 48F;

    private final ProjectEntity project;
    private final List<SubtitleEntity> subtitleList = new ArrayList<>();
    private SubtitleEntity currentSubtitle;
    private float videoToPreviewScale = 1F;
    private float previewToScreenScale = 1F;

    public SubtitleEditModel(ProjectEntity project) {
        this.project = project;
        if (project != null && project.getSubtitleList() != null) {
            for (SubtitleEntity subtitle : project.getSubtitleList()) {
                subtitleList.add(subtitle.clone());
            }
        }
        sortSubtitles();
    }

    public List<SubtitleEntity> getSubtitleList() {
        return subtitleList;
    }

    public SubtitleEntity getCurrentSubtitle() {
        return currentSubtitle;
    }

    public void setCurrentSubtitle(SubtitleEntity subtitle) {
        currentSubtitle = subtitle;
    }

    /** A subtitle of the default text in white, centred, starting at the given time (ms). */
    public SubtitleEntity createSubtitle(long start) {
        String content = BaseApplication.getApplication().getString(R.string.default_subtitle_content);
        return new SubtitleEntity(null, content, start, NEW_DURATION, subtitleList.size(), DEFAULT_TEXT_SIZE, 0xFFFFFFFF,
                null, null, 0F, null, 0, 0, 0, 0.5F, 0.5F, 0, 1F, 0, project.getId());
    }

    public void addSubtitle(SubtitleEntity subtitle) {
        subtitleList.add(subtitle);
    }

    /** Keeps an edited subtitle in the list. */
    public void updateSubtitle(SubtitleEntity subtitle) {
        if (!subtitleList.contains(subtitle)) {
            subtitleList.add(subtitle);
        }
    }

    /** Tells the screen that the subtitle changed. */
    public void syncSubtitle(SubtitleEntity subtitle) {
        EventBus.getDefault().post(new SubtitleChangeEvent(subtitle));
    }

    /** Gives the current subtitle back what the backup holds. */
    public void restoreSubtitle(SubtitleEntity backup) {
        if (currentSubtitle == null) {
            return;
        }
        currentSubtitle.setCaptionInfo(backup.getCaptionInfo());
        currentSubtitle.setFontName(backup.getFontName());
        currentSubtitle.setFontPath(backup.getFontPath());
        currentSubtitle.setStart(backup.getStart());
        currentSubtitle.setDuration(backup.getDuration());
        currentSubtitle.setTextBubbleEntity(backup.getTextBubbleEntity());
        currentSubtitle.setBubbleId(backup.getBubbleId());
    }

    /** The style of the subtitle's bubble, or null when it has none. */
    public SubtitleStyleData getBubbleInfo(SubtitleEntity subtitle) {
        if (subtitle.getBubbleId() == 0) {
            return null;
        }
        SubtitleStyleData data = new SubtitleStyleData();
        data.textColor = subtitle.getTextColor();
        data.fontName = subtitle.getFontName();
        data.fontPath = subtitle.getFontPath();
        data.textSize = subtitle.getTextSize();
        data.width = subtitle.getWidth();
        data.height = subtitle.getHeight();
        data.padding = subtitle.getTextPadding();
        return data;
    }

    public void sortSubtitles() {
        Collections.sort(subtitleList, new Comparator<SubtitleEntity>() {
            @Override
            public int compare(SubtitleEntity lhs, SubtitleEntity rhs) {
                return Long.compare(lhs.getStart(), rhs.getStart());
            }
        });
    }

    public void setPreviewScales(float videoToPreview, float previewToScreen) {
        videoToPreviewScale = videoToPreview;
        previewToScreenScale = previewToScreen;
    }

    public float getVideoToPreviewScale() {
        return videoToPreviewScale;
    }

    public float getPreviewToScreenScale() {
        return previewToScreenScale;
    }

    /** Stores the edited subtitles as the project's, in start order. */
    public void saveToProject(long projectId) {
        sortSubtitles();
        for (int i = 0; i < subtitleList.size(); i++) {
            subtitleList.get(i).setProjectId(projectId);
            subtitleList.get(i).setOrder(i);
        }
        DBHelper.getInstance().updateSubtitleList(projectId, subtitleList);
        project.resetSubtitleList();
    }

    /** Drops the edits: the store keeps the project's subtitles as they were. */
    public void discardChanges() {
        subtitleList.clear();
        currentSubtitle = null;
    }
}
