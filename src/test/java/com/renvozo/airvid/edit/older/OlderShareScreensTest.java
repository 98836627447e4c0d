/*
 * Writes a small MP4 into the app's files directory and opens the cover chooser with its path and
 * a 4,000 ms duration. The test then moves the seek bar and confirms. The chooser must return
 * RESULT_OK with the chosen frame's index and the path of that frame under the cache directory.
 */
package com.renvozo.airvid.edit.older;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.share.VideoCoverChooseActivity;
import com.renvozo.enginestub.Mp4;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The older cover chooser hands back the frame the seek bar stands on. */
public class OlderShareScreensTest extends AppTestBase {

    @Test
    public void coverChooserHandsBackTheChosenFrame() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "saved.mp4");
        Mp4.write(video, 320, 180, 0, 4000, 0, 400_000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCoverChooseActivity.class)
                .putExtra("init_video_path", video.getPath())
                .putExtra("init_video_duration", 4000);
        VideoCoverChooseActivity screen = Robolectric.buildActivity(VideoCoverChooseActivity.class, intent).setup().get();

        ((SeekBar) screen.findViewById(R.id.sk_preview_time)).setProgress(55);
        // With the seek bar at 55, confirming must hand back frame index 5, and the returned path
        // names that same index under cache/cover.
        screen.findViewById(R.id.top_bar_right_label).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(5, result.getIntExtra("init_cover_index", -1));
        assertEquals(new File(screen.getCacheDir(), "cover/frame5.ppm").getPath(), result.getStringExtra("init_cover_path"));
    }
}
