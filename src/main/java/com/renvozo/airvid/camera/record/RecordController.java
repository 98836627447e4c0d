/*
 * Owns one camera and, during a recording, one AVRecorder writing an .mp4 into a "camera" folder
 * under the app's external files. openCamera must run first, because startRecord returns early
 * without a camera. While recording, a preview callback hands each preview frame to the recorder,
 * stamped with the milliseconds since the start. stopRecord turns the file into a one-clip
 * ProjectEntity and inserts it unless saving was turned off. getProject and hasRecordedVideo let
 * the host hand that project on, and release tears down any running recording and the camera.
 */
package com.renvozo.airvid.camera.record;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.SystemClock;

import com.renvozo.airvid.album.provider.MediaModel;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.media.encoder.AVRecorder;
import com.renvozo.media.encoder.EncoderConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Drives the camera and the recorder: opens the camera onto the preview texture, hands each
 * preview frame to the app's {@link AVRecorder} while recording, and keeps the recorded clip as a
 * new project.
 */
public class RecordController {
    private static final String TAG = "RecordController";
    private final File recordDir;
    private Camera camera;
    private int cameraId;
    private SurfaceTexture previewTexture;
    private int textureId;
    private AVRecorder recorder;
    private File recordFile;
    /**
     * Uptime in ms at startRecord. Frame timestamps and the clip duration are both measured from
     * it.
     */
    private long recordStart;
    private boolean recording;
    private boolean saveEnabled = true;
    private ProjectEntity project;

    public RecordController(Context context) {
        recordDir = new File(context.getExternalFilesDir(null), "camera");
        recordDir.mkdirs();
    }

    /** Opens the current camera and starts its preview on the given texture. */
    public boolean openCamera(SurfaceTexture texture, int textureId) {
        // The texture and id are kept even if opening fails, so switchCamera reopens on the same
        // surface.
        this.previewTexture = texture;
        this.textureId = textureId;
        try {
            camera = Camera.open(cameraId);
            camera.setPreviewTexture(texture);
            camera.startPreview();
            return true;
        } catch (IOException | RuntimeException e) {
            Debug.e(TAG, e);
            // A failure after Camera.open is cleaned up here, and camera ends up null, so
            // startRecord sees no camera.
            closeCamera();
            return false;
        }
    }

    public void switchCamera() {
        // Switching mid-recording is refused, because closing the camera drops the preview
        // callback that feeds the recorder.
        if (recording || Camera.getNumberOfCameras() < 2) {
            return;
        }
        closeCamera();
        // Cycles through camera ids. With 2 cameras, 0 goes to 1 and 1 goes back to 0.
        cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
        openCamera(previewTexture, textureId);
    }

    public boolean isRecording() {
        return recording;
    }

    public void startRecord() {
        if (camera == null || recording) {
            return;
        }
        recordFile = new File(recordDir, "camera_" + System.currentTimeMillis() + ".mp4");
        // The video size follows the camera's current preview size. For example, a 1280x720
        // preview gives a 1280x720 video.
        Camera.Size size = camera.getParameters().getPreviewSize();
        EncoderConfig config = new EncoderConfig();
        config.outputPath = recordFile.getAbsolutePath();
        config.videoWidth = size.width;
        config.videoHeight = size.height;
        config.frameRate = 30;
        config.iFrameInterval = 1;
        config.videoBitrate = 4000000;
        config.audioBitrate = 128000;
        config.audioSampleRate = 44100;
        config.audioChannelCount = 1;
        recorder = new AVRecorder();
        recorder.start(config);
        recorder.applyConfig(config);
        recorder.updateGLContext();
        recordStart = SystemClock.uptimeMillis();
        recording = true;
        saveEnabled = true; // each recording is stored; onRecordFinished turns saving off for the one it hands on
        CameraHelper.setRecordFile(recordFile.getAbsolutePath());
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                if (recording) {
                    // Timestamps are relative, so a frame 1500 ms after the start is drawn at
                    // 1500.
                    recorder.drawFrame(textureId, SystemClock.uptimeMillis() - recordStart);
                }
            }
        });
    }

    /** Ends the recording: the clip becomes the timeline of a new project. */
    public void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        camera.setPreviewCallback(null);
        // The duration is taken before the recorder stops, so a 12 s take gives 12000. It fills
        // both the clip and the project.
        long duration = SystemClock.uptimeMillis() - recordStart;
        recorder.stop();
        recorder.releaseGLContext();
        recorder = null;

        TimelineEntity clip = new TimelineEntity();
        clip.setType(MediaModel.MEDIA_TYPE_VIDEO);
        clip.setPath(recordFile.getAbsolutePath());
        clip.setDuration(duration);
        clip.setVideoTotalDuration(duration);
        clip.setVolume(1f);
        clip.setSpeed(1f);
        List<TimelineEntity> timeline = new ArrayList<>();
        timeline.add(clip);
        project = new ProjectEntity();
        Date now = new Date();
        project.setCreateTime(now);
        project.setLastModifyTime(now);
        project.setDuration(duration);
        project.setTimelineList(timeline);
        // With saving off, the project is still built and kept for getProject, but it is not
        // inserted.
        if (saveEnabled) {
            DBHelper.getInstance().insertProject(project);
        }
    }

    public boolean hasRecordedVideo() {
        // This is true while recording or once any stopRecord has built a project. It stays true
        // after that, because only stopRecord assigns project.
        return recording || project != null;
    }

    public ProjectEntity getProject() {
        return project;
    }

    public void setSaveEnabled(boolean saveEnabled) {
        this.saveEnabled = saveEnabled;
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void release() {
        // Unlike stopRecord, this path stops the encoder without building a project.
        if (recording) {
            recording = false;
            recorder.stop();
            recorder.releaseGLContext();
        }
        closeCamera();
    }
}
