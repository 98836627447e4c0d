package com.renvozo.airvid.edit.beautify.controller;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.util.Pair;
import android.widget.ImageView;

import com.renvozo.airvid.edit.word.config.WordConfig;
import com.renvozo.airvid.edit.word.model.WordLayoutUtils;
import com.renvozo.airvid.edit.word.render.UnitConverter;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.FilterEntity;
import com.renvozo.airvid.entity.InterludeEntity;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.SubtitleEntity;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.entity.WordItemEntity;
import com.renvozo.airvid.entity.WordStyleEntity;
import com.renvozo.airvid.material.music.event.MusicFileMissingEvent;
import com.renvozo.airvid.utils.DraftUtils;
import com.renvozo.airvid.utils.GsonUtils;
import com.renvozo.airvid.utils.MediaUtil;
import com.renvozo.airvid.utils.VideoUtils;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.media.libmveffect.MfxTextEffectFactory;
import com.renvozo.media.libmveffect.MveFilter2GroupManager;
import com.renvozo.media.libmveffect.MveTransitionFactory;
import com.renvozo.media.mtmvcore.MTMVConfig;
import com.renvozo.media.mtmvcore.MTMVGroup;
import com.renvozo.media.mtmvcore.MTMVTimeLine;
import com.renvozo.media.mtmvcore.MTTextTemplateGroup;
import com.renvozo.media.mtmvcore.MTTextTemplateManager;
import com.renvozo.media.mtmvcore.TextTemplateConfig;
import com.renvozo.media.mtmvcore.TextTemplateElement;
import com.renvozo.mtmvcore.application.MTMVCoreApplication;
import com.renvozo.mtmvcore.application.media.MTVFXTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Builds the engine timeline (the player model) of an older-generation project from its clips, and
 * saves the project back to the store.
 */
public class BeautifyController {
    /** A transition joins two neighbouring clips and takes time from both: each must last this long (ms). */
    private static final long INTERLUDE_MIN_CLIP_DURATION = 1000;

    private final ProjectEntity project;
    private PlaybackController playbackController;
    private MTMVTimeLine playerModel;
    /** The subtitles the player draws over the video, each with its text track (the subtitle screen hides the one it edits). */
    private final List<Pair<SubtitleEntity, MTVFXTrack>> shownSubtitles = new ArrayList<>();
    /** Puts the filter on the clip groups of the player model. */
    private MveFilter2GroupManager filterManager;
    private MTMVTimeLine mediaSource;

    public BeautifyController(ProjectEntity project) {
        this.project = project;
    }

    /** Shows the project's cover, if it has one. */
    public static void showThumbnail(ProjectEntity project, ImageView imageView) {
        if (project != null && project.getThumbPath() != null && new File(project.getThumbPath()).exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(project.getThumbPath()));
        }
    }

    /** A project of these clips stands in the default orientation (landscape) unless its first clip stands taller than wide. */
    public static boolean needsDefaultOrientation(List<TimelineEntity> timelineList) {
        TimelineEntity first = timelineList.isEmpty() ? null : timelineList.get(0);
        return first == null || first.getRotateWidth() >= first.getRotateHeight();
    }

    /**
     * A new project of these clips, stored so that it has its id. Clips that come with rows (the
     * project the timeline screen stored for its sort screen) take them over: that project goes.
     */
    public static ProjectEntity createProject(List<TimelineEntity> timelineList) {
        TimelineEntity stored = timelineList.isEmpty() || timelineList.get(0).getId() == 0 ? null : DBHelper.getInstance().getTimelineEntityDao().load(timelineList.get(0).getId());
        ProjectEntity sortProject = stored == null ? null : DBHelper.getInstance().getProject(stored.getProjectId());
        if (sortProject != null) {
            DBHelper.getInstance().deleteProject(sortProject);
        }
        ProjectEntity project = new ProjectEntity();
        Date now = new Date();
        project.setCreateTime(now);
        project.setLastModifyTime(now);
        project.setOrientation(needsDefaultOrientation(timelineList) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        project.setInterludeTypeId(-1);
        long duration = 0;
        for (int i = 0; i < timelineList.size(); i++) {
            timelineList.get(i).setOrderID(i);
            duration += timelineList.get(i).getDuration();
        }
        project.setDuration(duration);
        project.setTimelineList(timelineList);
        DBHelper.getInstance().insertProject(project);
        return project;
    }

    /** Saves the project with its clips. */
    public static void saveProject(ProjectEntity project) {
        DBHelper.getInstance().insertOrUpdateProject(project);
        DraftUtils.saveProject(project);
    }

    public ProjectEntity getProject() {
        return project;
    }

    public void setPlaybackController(PlaybackController playbackController) {
        this.playbackController = playbackController;
    }

    public List<TimelineEntity> getTimelineList() {
        return project.getTimelineList();
    }

    public MTMVTimeLine getPlayerModel() {
        return playerModel;
    }

    /**
     * Builds the timeline of the project's clips, each from its cut start for its duration, at its
     * speed, with the project's music, filter, interlude, subtitles and word items.
     */
    public void attach(MTMVCoreApplication application) {
        if (project.getMusicPath() != null && !project.getMusicPath().isEmpty() && !new File(project.getMusicPath()).exists()) {
            EventBus.getDefault().post(new MusicFileMissingEvent());
        }
        setOutputSize();
        MTMVTimeLine timeline = new MTMVTimeLine();
        for (TimelineEntity entity : getTimelineList()) {
            pushClip(timeline, entity, entity.getStart(), entity.getDuration());
        }
        reset();
        playerModel = timeline;
        filterManager = new MveFilter2GroupManager(timeline);
        if (project.getMusicPath() != null && new File(project.getMusicPath()).exists()) {
            // the song from its start, for its kept length (all of it when none is kept), repeated over the video
            MTVFXTrack music = MTVFXTrack.creatMusic(project.getMusicPath(), 0, timeline.getDuration(), project.getMusicStart());
            if (project.getMusicDuration() > 0) {
                music.setPlayDuration(project.getMusicDuration());
            }
            music.setRepeat(true);
            music.setVolume(project.getMusicVolume());
            timeline.addVFXTrack(music);
            music.release();
        }
        applyFilter();
        if (project.getInterludeTypeId() != -1) {
            applyInterlude();
        }
        for (SubtitleEntity subtitle : project.getSubtitleList()) {
            showSubtitle(subtitle);
        }
        for (WordItemEntity word : project.getWordList()) {
            if (word.getConfig() == null && word.getContent() != null) {
                word.setConfig(GsonUtils.getGson().fromJson(word.getContent(), WordConfig.WordItemModel.class));
            }
        }
        applyWordStyle(project.getWordStyleEntity(), project.getWordList());
    }

    /** Puts the project's filter file on each clip group, and a vignette when it has the dark corner (the wrapper takes no soft focus). */
    private void applyFilter() {
        FilterEntity filter = DBHelper.getInstance().getFilterByTypeId(project.getFilterTypeId());
        for (MTMVGroup group : playerModel.getGroups()) {
            filterManager.removeFilter2Group(group);
            filterManager.removeTuneEffect2Group(group);
            if (filter != null && filter.getPath() != null && new File(filter.getPath()).exists()) {
                filterManager.setFilter2Group(group, filter.getPath());
            }
            if (project.getIsDarkCorner()) {
                filterManager.setTuneEffect2Group(group, filterManager.SLOT_5, 1f);
            }
        }
    }

    /** Puts the project's interlude between each two neighbouring clips that both last long enough for it (none where it has none). */
    private void applyInterlude() {
        InterludeEntity interlude = DBHelper.getInstance().getInterludeById(project.getInterludeTypeId());
        String path = project.getInterludeTypeId() == -1 || interlude == null || interlude.getPath() == null || !new File(interlude.getPath()).exists() ? "" : interlude.getPath();
        List<TimelineEntity> list = getTimelineList();
        String[] paths = new String[Math.max(0, list.size() - 1)];
        for (int i = 0; i < paths.length; i++) {
            boolean enough = list.get(i).getDuration() >= INTERLUDE_MIN_CLIP_DURATION && list.get(i + 1).getDuration() >= INTERLUDE_MIN_CLIP_DURATION;
            paths[i] = enough ? path : "";
        }
        MveTransitionFactory factory = new MveTransitionFactory("", paths, "");
        factory.applyToTimeline(playerModel, 1);
        factory.release();
    }

    /** Adds the clip's range to the timeline at its speed and volume (none when the project is muted). */
    private void pushClip(MTMVTimeLine timeline, TimelineEntity entity, long start, long duration) {
        MTMVGroup group = MediaUtil.INSTANCE.getMTMVGroup(BaseApplication.getApplication(), entity, start, duration);
        if (group != null) {
            group.setSpeed(entity.getSpeed());
            group.setVolume(project.getIsMute() ? 0 : entity.getVolume());
            timeline.pushBackGroup(group);
            group.release();
        }
    }

    private void setOutputSize() {
        boolean landscape = project.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; // projects keep SCREEN_ORIENTATION_* values
        Pair<Integer, Integer> size = MTMVCoreApplication.CalculateBestVideoOutputSize(landscape ? 1280 : 720, landscape ? 720 : 1280);
        MTMVConfig.setMVSize(size.first, size.second);
    }

    /**
     * Builds the clip editor's timeline of this one clip at its speed: its kept range, or with
     * wholeSource all of its source.
     */
    public void applyTimeline(MTMVCoreApplication application, TimelineEntity entity, boolean wholeSource) {
        setOutputSize();
        long start = wholeSource ? 0 : entity.getStart();
        long duration = wholeSource ? Math.max(entity.getVideoTotalDuration(), entity.getStart() + entity.getDuration()) : entity.getDuration();
        MTMVTimeLine timeline = new MTMVTimeLine();
        pushClip(timeline, entity, start, duration);
        if (mediaSource != null) {
            mediaSource.release();
        }
        mediaSource = timeline;
    }

    /** The timeline that applyTimeline built last. */
    public MTMVTimeLine getMediaSource() {
        return mediaSource;
    }

    /** The position (ms) where the clip at this index starts. */
    public long getProgressOf(int index) {
        long progress = 0;
        List<TimelineEntity> list = getTimelineList();
        for (int i = 0; i < index && i < list.size(); i++) {
            progress += (long) (list.get(i).getDuration() / list.get(i).getSpeed());
        }
        return progress;
    }

    /** The index of the clip shown at this position (ms). */
    public int getIndexByProgress(long progress) {
        List<TimelineEntity> list = getTimelineList();
        long end = 0;
        for (int i = 0; i < list.size(); i++) {
            end += (long) (list.get(i).getDuration() / list.get(i).getSpeed());
            if (progress < end) {
                return i;
            }
        }
        return Math.max(0, list.size() - 1);
    }

    /** Whether two neighbouring clips both last long enough for a transition between them. */
    public boolean isDurationEnough() {
        List<TimelineEntity> list = getTimelineList();
        for (int i = 1; i < list.size(); i++) {
            if (list.get(i - 1).getDuration() >= INTERLUDE_MIN_CLIP_DURATION && list.get(i).getDuration() >= INTERLUDE_MIN_CLIP_DURATION) {
                return true;
            }
        }
        return false;
    }

    /** The first frame of the first clip, or null. */
    public Bitmap getThumbnail(boolean landscape) {
        List<TimelineEntity> list = getTimelineList();
        if (list.isEmpty()) {
            return null;
        }
        TimelineEntity first = list.get(0);
        if (first.getType() != 1) {
            return BitmapFactory.decodeFile(first.getPath());
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(first.getPath());
            return retriever.getFrameAtTime(first.getStart() * 1000);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Gives the player a new save path; false when the project has no clip to save. */
    public boolean prepareExport() {
        if (getTimelineList().isEmpty() || playbackController == null) {
            return false;
        }
        String path = VideoUtils.generateVideoSavePath();
        new File(path).getParentFile().mkdirs();
        playbackController.getPlayer().setVideSavePath(path);
        return true;
    }

    public void setSavePath(String path) {
        project.setSavePath(path);
    }

    /** Keeps the saved video's path on the project and marks it finished. */
    public void saveTo(String path) {
        project.setSavePath(path);
        project.setIsFinish(true);
        DBHelper.getInstance().updateProject(project);
    }

    /** Drops the built timeline. */
    public void reset() {
        while (!shownSubtitles.isEmpty()) {
            hideSubtitle(shownSubtitles.get(0).first);
        }
        if (filterManager != null) {
            filterManager.release();
            filterManager = null;
        }
        if (playerModel != null) {
            playerModel.release();
            playerModel = null;
        }
    }

    /** The player model, which holds the text-template manager that renders the word items. */
    public MTMVTimeLine getMediaManager() {
        return playerModel;
    }

    /** Renders these word items of the style over the video in place of those shown before. */
    public void applyWordStyle(WordStyleEntity style, List<WordItemEntity> words) {
        MTTextTemplateManager manager = playerModel == null ? null : playerModel.getTextTemplateManager();
        if (manager != null) {
            manager.clearTexts();
        }
        if (words != null) {
            for (WordItemEntity word : words) {
                addWordItem(style, word);
            }
        }
    }

    /** Renders one word item over the video, from its start. */
    public void addWordItem(WordStyleEntity style, WordItemEntity item) {
        MTTextTemplateManager manager = playerModel == null ? null : playerModel.getTextTemplateManager();
        if (manager != null && item.getConfig() != null) {
            MTTextTemplateGroup group = MTTextTemplateGroup.create(createTextParams(style, item));
            if (group != null) {
                manager.addGroup(group);
            }
            item.setGroup(group);
        }
    }

    /** The template of a word item: its drawing, where it stands in the video, its colour and start. */
    public TextTemplateConfig createTextParams(WordStyleEntity style, WordItemEntity item) {
        WordConfig.WordItemModel model = item.getConfig();
        TextTemplateConfig config = new TextTemplateConfig(style == null ? 0 : (int) style.getId(), TextTemplateConfig.TYPE_UPDATE);
        boolean landscape = project.getOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        RectF rect = WordLayoutUtils.toVideoRect(model.getRect(), landscape ? 1280 : 720, landscape ? 720 : 1280);
        config.setSize((int) rect.width(), (int) rect.height());
        config.setCenter(rect.centerX(), rect.centerY());
        config.setColor(Color.red(model.layer), Color.green(model.layer), Color.blue(model.layer));
        config.setStartPos(item.getStart());
        File texture = new File(BaseApplication.getApplication().getCacheDir(), "word_" + project.getId() + "_" + item.getOrder() + "_" + item.getStart() + ".png");
        try (FileOutputStream out = new FileOutputStream(texture)) {
            new UnitConverter(project.getId()).createBitmap(model).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        config.addLine(new TextTemplateElement(texture.getPath(), (int) rect.width(), (int) rect.height(), rect.width() / 2, rect.height() / 2, null));
        return config;
    }

    /** Draws the subtitle as a text track over the video, in place of its earlier track: its text, font, colour, place and angle, from its start for its duration. */
    public void showSubtitle(SubtitleEntity subtitle) {
        if (subtitle != null && playerModel != null) {
            hideSubtitle(subtitle);
            MfxTextEffectFactory factory = new MfxTextEffectFactory();
            if (subtitle.getFontPath() != null && !subtitle.getFontPath().isEmpty()) {
                factory.setConfigValueString("fontPath", subtitle.getFontPath());
            }
            int color = subtitle.getTextColor();
            factory.setConfigValueVec4("fontColor", Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
            MTVFXTrack track = factory.generateTrack(subtitle.getContent());
            if (track != null) {
                factory.runEffectOnTrack(track);
                track.setStartPos(subtitle.getStart());
                track.setDuration(subtitle.getDuration());
                track.setZOrder((int) subtitle.getOrder());
                track.setCenter(subtitle.getRelativeCenterX() * MTMVConfig.getMVSizeWidth(), subtitle.getRelativeCenterY() * MTMVConfig.getMVSizeHeight());
                track.setRotateAngle(subtitle.getDegree());
                playerModel.addVFXTrack(track);
                shownSubtitles.add(new Pair<>(subtitle, track));
            }
            factory.release();
        }
    }

    /** Takes the subtitle's text track off the video; the screens edit copies of the stored subtitles, so a stored one is also found by its id. */
    public void hideSubtitle(SubtitleEntity subtitle) {
        for (int i = 0; subtitle != null && i < shownSubtitles.size(); i++) {
            SubtitleEntity shown = shownSubtitles.get(i).first;
            if (shown == subtitle || (shown.getId() != null && shown.getId().equals(subtitle.getId()))) {
                MTVFXTrack track = shownSubtitles.remove(i).second;
                playerModel.removeVFXTrack(track);
                track.release();
                return;
            }
        }
    }

    /** The subtitle is gone: the player draws it no more. */
    public void deleteSubtitle(SubtitleEntity subtitle) {
        hideSubtitle(subtitle);
    }

    /**
     * Mutes the project in memory, and the playing timeline's clips as pushClip sets them (0, or each clip's own volume);
     * the cutting screen stores it when it saves, and its cancel restores it.
     */
    public void setMute(boolean mute) {
        project.setIsMute(mute);
        if (playerModel != null) {
            MTMVGroup[] groups = playerModel.getGroups();
            List<TimelineEntity> list = getTimelineList();
            for (int i = 0; i < groups.length && i < list.size(); i++) {
                groups[i].setVolume(mute ? 0 : list.get(i).getVolume());
            }
        }
    }

    /** Saves the project's current fields to the store. */
    public void save() {
        DBHelper.getInstance().updateProject(project);
    }

    public void saveProject() {
        save();
    }

    /** The filter the project is shown and saved with (its type id). */
    public void setFilter(int filterTypeId) {
        project.setFilterTypeId(filterTypeId);
        if (filterManager != null) {
            applyFilter();
        }
    }

    public void setSoftFocus(boolean softFocus) {
        project.setIsSoftFocus(softFocus);
    }

    public void setDarkCorner(boolean darkCorner) {
        project.setIsDarkCorner(darkCorner);
        if (filterManager != null) {
            applyFilter();
        }
    }

    /** The interlude between the project's clips: this type when selected, none (-1) otherwise. */
    public void setInterludeSelected(int interludeTypeId, boolean selected) {
        project.setInterludeTypeId(selected ? interludeTypeId : -1);
        if (playerModel != null) {
            applyInterlude();
            if (playbackController != null) {
                playbackController.load(playerModel, playbackController.getPlayer().getCurrentPosition(), playbackController.isPlaying());
            }
        }
    }

    /** Ends the interlude choice: the project is saved with the interlude chosen. */
    public void resetInterlude() {
        save();
    }

    /** Where the project's clips meet, where an interlude plays. */
    public ClipHelper getClipHelper() {
        return new ClipHelper(getTimelineList());
    }
}
