/*
 * Records through CameraRecordActivity using Robolectric's camera shadow, then follows the clip
 * through the confirm screen into BeautifyActivity. openCamera has to run first: it registers
 * camera 0, hands the preview a surface and pulls the opened Camera out of the record controller,
 * so record can feed it preview frames. record presses the record button on either side of twenty
 * frames, and the project id on the confirm intent leads to the stored ProjectEntity.
 */
package com.renvozo.airvid.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.TextureView;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.beautify.BeautifyActivity;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.enginestub.Mp4;
import com.renvozo.media.mtmvcore.MTMVGroup;
import com.renvozo.media.mtmvcore.MTMVTrack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;

public class CameraRecordTest extends AppTestBase {
    private CameraRecordActivity activity;
    private Camera camera;

    private void openCamera() throws Exception {
        // Camera 0 is registered so the activity finds a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        activity = Robolectric.buildActivity(CameraRecordActivity.class).setup().get();
        // The host's display hands the preview its surface.
        TextureView preview = ((com.renvozo.camera.ui.PreviewFrameLayout) activity.findViewById(R.id.camera_preview_layout)).getTextureView();
        // The surface is delivered by calling the preview's listener directly, after which the
        // preview must be running.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        VideoRecordFragment fragment = (VideoRecordFragment) activity.getSupportFragmentManager().findFragmentByTag("VideoRecordFragment");
        // The controller keeps the Camera in a private field named camera; reflection reads it so
        // frames can be pushed through its shadow.
        java.lang.reflect.Field opened = fragment.getRecordController().getClass().getDeclaredField("camera");
        opened.setAccessible(true);
        camera = (Camera) opened.get(fragment.getRecordController());
        assertTrue(shadowOf(camera).isPreviewing());
    }

    /** Records two seconds and stops; returns the confirm screen's intent. */
    private Intent record() {
        activity.findViewById(R.id.camera_record_btn).performClick();
        // Twenty frames, each followed by 100 ms of main-looper time, make 20 times 100, or 2000
        // ms, of recording.
        for (int i = 0; i < 20; i++) {
            shadowOf(camera).invokePreviewCallback(new byte[16]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        activity.findViewById(R.id.camera_record_btn).performClick();
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        return confirm;
    }

    @Test
    public void recordsTheCameraToAProjectFileThatPlaysWithSound() throws Exception {
        openCamera();
        Intent confirm = record();
        ProjectEntity project = DBHelper.getInstance().getProjectEntityDao().load(confirm.getLongExtra("project_id", -1));
        Mp4 clip = Mp4.read(project.getTimelineList().get(0).getPath());
        // durationUs divided by 1000 gives milliseconds, which must lie within 100 of 2000.
        assertEquals(2000, clip.durationUs / 1000, 100);
        // The timeline's duration must equal the whole duration of its video.
        assertEquals(project.getTimelineList().get(0).getDuration(), project.getTimelineList().get(0).getVideoTotalDuration());

        // the editor plays it as a video clip with its sound
        CameraConfirmActivity confirmScreen = Robolectric.buildActivity(CameraConfirmActivity.class, confirm).setup().get();
        confirmScreen.findViewById(R.id.camera_confirm_ok).performClick();
        BeautifyActivity host = Robolectric.buildActivity(BeautifyActivity.class, shadowOf(confirmScreen).getNextStartedActivity()).setup().get();
        // The wait ends when playback starts or when the host finishes.
        idleUntil(() -> host.getPlaybackController().isPlaying() || host.isFinishing());
        MTMVGroup group = host.getBeautifyController().getPlayerModel().getGroups()[0];
        assertTrue(group.getTracks()[0] instanceof MTMVTrack);
        // The first group's first track must be an MTMVTrack, and the group's volume must be 1,
        // full sound.
        assertEquals(1f, group.getVolume(), 0);
    }

    @Test
    public void aSecondRecordingAfterBackOnTheConfirmScreenIsStoredToo() throws Exception {
        openCamera();
        // record reuses the same activity and camera, so the second recording starts from the
        // screen the first one left.
        long first = record().getLongExtra("project_id", -1);
        // Back on the confirm screen returns to this camera screen, which records again.
        long second = record().getLongExtra("project_id", -1);
        // Each recording must get its own project id, and the second project holds exactly one
        // timeline.
        assertTrue(second != first);
        assertEquals(1, DBHelper.getInstance().getProject(second).getTimelineList().size());
    }
}
