/*
 * Robolectric tests of BeautifyActivity opened in two ways: by the id of a project stored through
 * DBHelper, or by a clip list it stores itself. clips writes short MP4 files with Mp4 and wraps
 * them as timeline entities, and project stores them. idle gives background work about a second to
 * post back before the playback controller is checked.
 */
package com.renvozo.airvid.edit.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.beautify.BeautifyActivity;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.enginestub.Mp4;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** The older editor's beautify screen plays a project of the greenDAO store once its engine is created. */
public class BeautifyPlayTest extends AppTestBase {

    static ArrayList<TimelineEntity> clips(long... clipMs) throws Exception {
        // Clips are written to an old folder in external storage as c0.mp4, c1.mp4 and so on, 1280
        // by 720, each as long in ms as its clipMs entry.
        File dir = new File(Environment.getExternalStorageDirectory(), "old");
        dir.mkdirs();
        ArrayList<TimelineEntity> clips = new ArrayList<>();
        for (int i = 0; i < clipMs.length; i++) {
            File f = new File(dir, "c" + i + ".mp4");
            Mp4.write(f, 1280, 720, 90, clipMs[i], clipMs[i], 1_000_000);
            TimelineEntity clip = new TimelineEntity();
            clip.setType(1);
            clip.setPath(f.getPath());
            clip.setDuration(clipMs[i]);
            clip.setVideoTotalDuration(clipMs[i]);
            clip.setSpeed(1f);
            clip.setVolume(1f);
            // Order follows the arguments, so the first length given is the first clip.
            clip.setOrderID(i);
            clips.add(clip);
        }
        return clips;
    }

    public static long project(long... clipMs) throws Exception {
        ProjectEntity project = new ProjectEntity();
        project.setTimelineList(clips(clipMs));
        DBHelper.getInstance().insertProject(project);
        // The id is read after insertProject, which gives the entity its id.
        return project.getId();
    }

    public static void idle() throws Exception {
        // Ten rounds of a 100 ms sleep and a main looper idle, about one second in all.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void beautifyPlaysTheProject() throws Exception {
        long id = project(2_000, 1_000);
        BeautifyActivity host = Robolectric.buildActivity(BeautifyActivity.class, new Intent().putExtra("project_id", id)).setup().get();
        idle();
        assertTrue(host.getPlaybackController().isPlaying());
        // Clips of 2000 + 1000 ms give 3000 ms, shown as 0:03 on the right timer.
        assertEquals(3_000, host.getPlaybackController().getDuration());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(host.getPlaybackController().getPlayer().getCurrentPosition() > 0);
        assertEquals("0:03", ((TextView) host.findViewById(R.id.top_bar_timer_right)).getText().toString());
    }

    @Test
    public void beautifyStoresAndPlaysAProjectOfAClipList() throws Exception {
        Intent intent = new Intent().putParcelableArrayListExtra("init_timeline_list", clips(1_500, 1_500));
        BeautifyActivity host = Robolectric.buildActivity(BeautifyActivity.class, intent).setup().get();
        idle();
        // The clip list becomes one stored project with two timeline rows, 1500 + 1500 = 3000 ms
        // long.
        assertEquals(1, DBHelper.getInstance().getAllProjectList().size());
        assertEquals(2, DBHelper.getInstance().getTimelineEntityDao().count());
        assertTrue(host.getPlaybackController().isPlaying());
        assertEquals(3_000, host.getPlaybackController().getDuration());
    }
}
