package com.renvozo.airvid.edit.timeline.processor;

import com.renvozo.airvid.edit.timeline.event.TimelineDataEvent;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.utils.FileUtil;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.media.tools.editor.AbstractVideoEditor;
import com.renvozo.media.tools.editor.CutConfig;
import com.renvozo.media.tools.editor.EditorFactory;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Cuts the video clips whose range is less than the whole file into files of their own, so that
 * each clip then starts at 0 of its file. Progress goes out as TimelineDataEvent.
 */
public class TimelineProcessor {
    private volatile boolean processing;
    private volatile boolean cancelled;
    private volatile AbstractVideoEditor editor;

    /** The video clips that start after 0 or end before the file does. */
    public List<TimelineEntity> filterClips(List<TimelineEntity> timelines) {
        List<TimelineEntity> clips = new ArrayList<>();
        for (TimelineEntity entity : timelines) {
            if (entity.getType() == 1 && (entity.getStart() > 0 || entity.getStart() + entity.getDuration() < entity.getVideoTotalDuration())) {
                clips.add(entity);
            }
        }
        return clips;
    }

    /**
     * Cuts each clip's range into a new file and points the clip at it, with cutStart/cutEnd set
     * to the range. A cancel leaves isProcessing true, so the callers don't go on.
     */
    public void combineClips(List<TimelineEntity> clips) {
        processing = true;
        cancelled = false;
        for (int i = 0; i < clips.size() && !cancelled; i++) {
            TimelineEntity entity = clips.get(i);
            File out = new File(FileUtil.INSTANCE.getResizeVideoDir(), "cut_" + System.currentTimeMillis() + "_" + i + ".mp4");
            if (cut(entity, out.getPath(), i, clips.size())) {
                entity.setPath(out.getPath());
                entity.setCutStart(entity.getStart());
                entity.setCutEnd(entity.getStart() + entity.getDuration());
            }
        }
        processing = cancelled;
    }

    private boolean cut(TimelineEntity entity, String output, final int index, final int count) {
        editor = EditorFactory.createEditor(BaseApplication.getApplication());
        if (!editor.open(entity.getPath())) {
            return false;
        }
        editor.setListener(new AbstractVideoEditor.EditListener() {
            @Override
            public void onBegan(AbstractVideoEditor e) {
            }

            @Override
            public void onProgress(AbstractVideoEditor e, double time, double all) {
                EventBus.getDefault().post(new TimelineDataEvent((int) ((index + (all > 0 ? time / all : 0)) * 100 / count)));
            }

            @Override
            public void onEnded(AbstractVideoEditor e) {
            }

            @Override
            public void onCanceled(AbstractVideoEditor e) {
            }
        });
        CutConfig config = new CutConfig();
        config.outputPath = output;
        config.startTime = entity.getStart() / 1000.0;
        config.duration = entity.getDuration() / 1000.0;
        boolean done = editor.cutVideo(config) && !cancelled;
        editor.close();
        return done;
    }

    public void cancel() {
        cancelled = true;
        AbstractVideoEditor running = editor;
        if (running != null && processing) {
            try {
                running.abort();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** True while combineClips runs, and after one that was cancelled. */
    public boolean isProcessing() {
        return processing;
    }
}
