/*
 * Runs one hardware cut on its own thread and falls back to VideoEditerAny when it fails. runTest
 * starts the thread, joins it and rethrows any Throwable recorded in mThrowable, so callers see
 * failures synchronously. run calls extractMpegFrames, then drains and releases the encoder. An
 * IOException is recorded as is; any other failure starts the fallback unless an abort was
 * requested, with an AnyEditorWaitTask thread polling meanwhile and this object forwarding the
 * fallback's progress to the hardware editor's listener.
 */
package com.renvozo.media.editor;

import android.util.Log;

import java.io.File;
import java.io.IOException;

class VideoEditorHardwareWrapper implements MTMVVideoEditor.MTMVVideoEditorListener, Runnable {
    VideoEditorHardware videoEditorHardware;
    /**
     * Written on the worker thread and read in runTest after join, which makes the write visible.
     */
    private Throwable mThrowable;
    private double start;
    private double end;
    private String output_file;

    private VideoEditorHardwareWrapper(VideoEditorHardware videoEditorHardware) {
        this.videoEditorHardware = videoEditorHardware;
    }

    @Override
    public void run() {
        try {
            try {
                videoEditorHardware.extractMpegFrames(output_file, start, end);
                // The encoder is finished with drainEncoder(true) only when not aborted; release
                // in finally runs either way.
                if (!videoEditorHardware.abort_request) {
                    videoEditorHardware.videoEncoderCore.drainEncoder(true);
                }
            } finally {
                if (videoEditorHardware.videoEncoderCore != null) {
                    videoEditorHardware.videoEncoderCore.release();
                }
            }
        } catch (IOException e) {
            mThrowable = e;
        } catch (Throwable th){
            th.printStackTrace();
            Log.e("VideoEditorHardware", "Hardware encoder fail! Try to encode with FFmpeg!");
            boolean success = false;
            // On abort the fallback is skipped, success stays false, and the partial file is
            // deleted and the error recorded; doCutVideoWithTime then reports Canceled instead of
            // throwing.
            if(!videoEditorHardware.abort_request){
                VideoEditerAny videoEditerAny = new VideoEditerAny();
                videoEditerAny.setListener(this);
                success = videoEditerAny.open(videoEditorHardware.mInputFileName);
                boolean[] flag = new boolean[1];
                flag[0] = true;
                Thread anyWaiThrad = new Thread(new AnyEditorWaitTask(this, flag));
                anyWaiThrad.start();
                try {
                    // A failed open short-circuits the cut, leaving success false.
                    success = success && videoEditerAny.cutVideoWidthTime(output_file, start, end);
                } catch (Throwable retryTh) {
                    retryTh.printStackTrace();
                    success = false;
                } finally {
                    // The flag is cleared before the interrupt, so the wait thread exits even if
                    // the interrupt is swallowed in its sleep.
                    flag[0] = false;
                    anyWaiThrad.interrupt();
                    videoEditerAny.close();
                }
            }
            // On failure the partial output is removed and the original hardware error is
            // reported, not the retry's.
            if(!success){
                File file = new File(output_file);
                if (file.exists()) {
                    file.delete();
                }
                mThrowable = th;
            }
        }
    }

    public static void runTest(VideoEditorHardware videoEditorHardware, String output_file, double start, double end) throws Throwable {
        VideoEditorHardwareWrapper vehw = new VideoEditorHardwareWrapper(videoEditorHardware);
        vehw.output_file = output_file;
        vehw.start = start;
        vehw.end = end;
        Thread th = new Thread(vehw, "codec test");
        th.start();
        th.join();
        if (vehw.mThrowable != null) {
            throw vehw.mThrowable;
        }
    }

    /**
     * Each callback re-reports the fallback editor's event as coming from the hardware editor, so
     * the caller's listener sees one editor.
     */
    @Override
    public void videoEditorProgressBegan(MTMVVideoEditor videoEditor) {
        if (videoEditorHardware.getListener() != null) {
            videoEditorHardware.getListener().videoEditorProgressBegan(videoEditorHardware);
        }
    }

    @Override
    public void videoEditorProgressChanged(MTMVVideoEditor videoEditor, double completedTimeMS, double totalTimeMS) {
        if (videoEditorHardware.getListener() != null) {
            videoEditorHardware.getListener().videoEditorProgressChanged(videoEditorHardware, completedTimeMS, totalTimeMS);
        }
    }

    @Override
    public void videoEditorProgressEnded(MTMVVideoEditor videoEditor) {
        if (videoEditorHardware.getListener() != null) {
            videoEditorHardware.getListener().videoEditorProgressEnded(videoEditorHardware);
        }
    }

    @Override
    public void videoEditorProgressCanceled(MTMVVideoEditor videoEditor) {
        if (videoEditorHardware.getListener() != null) {
            videoEditorHardware.getListener().videoEditorProgressCanceled(videoEditorHardware);
        }
    }
}
