/*
 * Checks that each home-screen button on MainActivity starts its own screen. tap waits past the
 * tap guard, clicks, lets a second of looper time pass, and returns the class name of the activity
 * started next.
 */
package com.renvozo.airvid.startup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.album.MediaProvideActivity;
import com.renvozo.airvid.camera.CameraRecordActivity;
import com.renvozo.airvid.project.UserVideosActivity;
import com.renvozo.airvid.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;

public class MainActivityTest extends AppTestBase {
    /**
     * Set by the test before tap is called, since tap reads it.
     */
    private MainActivity activity;

    private String tap(int id) throws InterruptedException {
        Thread.sleep(350); // the home screen drops taps closer than 300 ms
        activity.findViewById(id).performClick();
        // idleFor moves the looper clock forward by a second so delayed posts from the click run
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // If the tap started nothing, next is null and the following line throws.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void buttonsStartTheirScreens() throws Exception {
        // Adds a camera at index 0 to Robolectric's camera shadow before the screen is built.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No ad fills the slots, so the app's own buttons stay.
        assertEquals(View.VISIBLE, activity.findViewById(com.renvozo.airvid.R.id.home_left_bottom_llayout).getVisibility());

        // Each tap consumes only the intent it caused, so the four checks don't see each other's
        // screens.
        assertEquals(MediaProvideActivity.class.getName(), tap(com.renvozo.airvid.R.id.home_edit_video_llayout));
        assertEquals(CameraRecordActivity.class.getName(), tap(com.renvozo.airvid.R.id.home_take_video_llayout));
        assertEquals(UserVideosActivity.class.getName(), tap(com.renvozo.airvid.R.id.home_my_video));
        assertEquals(SettingActivity.class.getName(), tap(com.renvozo.airvid.R.id.home_setting_imgv));
    }
}
