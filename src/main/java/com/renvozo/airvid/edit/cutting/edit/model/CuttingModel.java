/*
 * Runs a clip's reversal on AsyncTask's shared pool and reports on the default EventBus. The start
 * event is posted on the caller's thread, progress events come from the editor's callback, and one
 * final done or failed event follows once the editor is closed. The editor and the processing flag
 * are volatile because cancel reads them from another thread while the worker sets them. On
 * success the entity points at the new file with its start mirrored; on failure the entity is left
 * unchanged.
 */
package com.renvozo.airvid.edit.cutting.edit.model;

import android.os.AsyncTask;

import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.media.tools.editor.AbstractVideoEditor;
import com.renvozo.media.tools.editor.EditorFactory;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * Reverses a clip's video into a new file with the video tools' editor, reporting through
 * CuttingEvent. The clip then plays the reversed file over the mirrored range.
 */
public class CuttingModel {
    /**
     * Non-null only while the worker holds an open editor. cancel copies it once into a local, so
     * clearing it to null here cannot land between cancel's check and its abort call.
     */
    private volatile AbstractVideoEditor editor;
    private volatile boolean processing;

    public boolean isProcessing() {
        return processing;
    }

    public void cancel() {
        AbstractVideoEditor current = editor;
        if (current != null && processing) {
            current.abort();
        }
    }

    public void reverse(final TimelineEntity entity) {
        // Set before the task is queued, so isProcessing is already true when reverse returns.
        processing = true;
        EventBus.getDefault().post(new CuttingEvent(0, 0));
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Output goes to a reverse folder under the app's external files dir, named by the
                // current time in milliseconds.
                File dir = new File(BaseApplication.getApplication().getExternalFilesDir(null), "reverse");
                dir.mkdirs();
                String output = new File(dir, System.currentTimeMillis() + ".mp4").getPath();
                editor = EditorFactory.createEditor(BaseApplication.getApplication());
                editor.setListener(new AbstractVideoEditor.EditListener() {
                    @Override
                    public void onBegan(AbstractVideoEditor videoEditor) {
                    }

                    @Override
                    public void onProgress(AbstractVideoEditor videoEditor, double time, double all) {
                        // Progress is time over total as a truncated percentage: 3.3 of 10 gives
                        // 33. A total of zero reports 0 instead of dividing by zero.
                        EventBus.getDefault().post(new CuttingEvent(3, all > 0 ? (int) (time * 100 / all) : 0));
                    }

                    @Override
                    public void onEnded(AbstractVideoEditor videoEditor) {
                    }

                    @Override
                    public void onCanceled(AbstractVideoEditor videoEditor) {
                    }
                });
                // The chain short-circuits, so a failed open skips the reversal. The result counts
                // only if the editor was not aborted and the output file is non-empty.
                boolean done = editor.open(entity.getPath())
                        && editor.reverseVideo(output, AbstractVideoEditor.REVERSE_MEDIA)
                        && !editor.isAborted() && new File(output).length() > 0;
                // Closed and released whatever the outcome, then cleared so cancel no longer
                // reaches it.
                editor.close();
                editor.release();
                editor = null;
                if (done) {
                    // The kept range, counted from the other end of the reversed file.
                    long total = entity.getVideoTotalDuration();
                    // Example: total 10000, start 2000 and duration 3000 give a new start of 5000.
                    // Math.max holds the start at 0 when start plus duration exceed the total.
                    entity.setStart(Math.max(0, total - entity.getStart() - entity.getDuration()));
                    entity.setPath(output);
                }
                // Cleared before the final event, so listeners that read isProcessing see false.
                processing = false;
                EventBus.getDefault().post(new CuttingEvent(done ? 1 : 2, 100));
            }
        });
    }
}
