/*
 * Robolectric tests drive the timeline screen with generated clips. They check that leaving
 * without saving removes the project stored for the sort screen, that a screen restored mid-cut
 * still saves, and that a volume change plus a reorder reach the result, the database and the
 * editor. Each test builds TimelineManageActivity from an intent carrying "init_timeline_list",
 * pumps the main looper with idle(), then clicks views and reads DBHelper counts. The sort screen
 * gets its project through the "init_project_id" extra of the intent the timeline screen starts.
 * The test feeds that intent to a TimelineSortActivity and hands the sorter's result back with
 * receiveResult.
 */
package com.renvozo.airvid.edit.timeline.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.SeekBar;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.beautify.BeautifyActivity;
import com.renvozo.airvid.edit.timeline.TimelineManageActivity;
import com.renvozo.airvid.edit.timeline.TimelinePagerAdapter;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.DaoSession;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.enginestub.Mp4;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The timeline screen sets a clip's volume and reorders the clips through the sort screen; the stored project, the result and the editor's project hold both. */
public class TimelineManageTest extends AppTestBase {

    /**
     * Runs the main looper 20 times with a 20 ms real sleep after each, about 400 ms in all, so
     * work posted later or from other threads has time to arrive.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Two video clips of 2 s, as the album hands them on. */
    private static ArrayList<TimelineEntity> clips() throws Exception {
        // Writes c0.mp4 and c1.mp4 into external storage so each entry's path names a real file.
        ArrayList<TimelineEntity> clips = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = new File(Environment.getExternalStorageDirectory(), "c" + i + ".mp4");
            Mp4.write(file, 1280, 720, 0, 2000, 2000, 1_000_000);
            TimelineEntity clip = new TimelineEntity();
            clip.setType(1);
            clip.setPath(file.getPath());
            clip.setDuration(2000);
            clip.setVideoTotalDuration(2000);
            clip.setSpeed(1f);
            clip.setVolume(1f);
            clips.add(clip);
        }
        return clips;
    }

    @Test
    public void leavingWithoutSavingByEitherBackDeletesTheProjectStoredForTheSortScreen() throws Exception {
        // Runs the same check twice: first leaving by the top bar's left label, then by the system
        // back.
        for (boolean topBar : new boolean[]{true, false}) {
            TimelineManageActivity screen = Robolectric.buildActivity(TimelineManageActivity.class,
                    new Intent().putParcelableArrayListExtra("init_timeline_list", clips())).setup().get();
            idle();
            ((TimelinePagerAdapter) ((ViewPager) screen.findViewById(R.id.timeline_viewpager)).getAdapter()).getItemHolder(0).container.performClick();
            assertEquals(1, DBHelper.getInstance().getProjectEntityDao().count());

            Thread.sleep(350);
            if (topBar) {
                screen.findViewById(R.id.top_bar_left_label).performClick();
            } else {
                screen.onBackPressed();
            }
            assertTrue(screen.isFinishing());
            // The project and its timeline rows must both be gone, whichever way the screen was
            // left.
            assertEquals(0, DBHelper.getInstance().getProjectEntityDao().count());
            assertEquals(0, DBHelper.getInstance().getTimelineEntityDao().count());
        }
    }

    @Test
    public void aScreenRestoredInTheOrientationItsCutBeganInStillSaves() throws Exception {
        // The bundle imitates state saved while a portrait cut was in progress on page 0, and
        // setup(state) hands it to the screen as on a restore.
        Bundle state = new Bundle();
        state.putInt("current", 0);
        state.putBoolean("key_cutting_media", true);
        state.putInt("key_cutting_orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        TimelineManageActivity screen = Robolectric.buildActivity(TimelineManageActivity.class,
                new Intent().putParcelableArrayListExtra("init_timeline_list", clips())).setup(state).get();
        idle();

        // The right label saves; the loop gives that up to 100 idle rounds, roughly 40 s, before
        // the assert.
        screen.findViewById(R.id.top_bar_right_label).performClick();
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            idle();
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void setsAClipsVolumeAndReordersTheClips() throws Exception {
        // The clips first pass through the database so they carry the fields a stored project
        // gives them. Clones are handed over so the screen never edits the very objects the
        // database returned.
        ProjectEntity stored = new ProjectEntity();
        stored.setTimelineList(clips());
        DBHelper.getInstance().insertProject(stored);
        ArrayList<TimelineEntity> clips = new ArrayList<>();
        for (TimelineEntity clip : DBHelper.getInstance().getProject(stored.getId()).getTimelineList()) {
            clips.add(clip.clone());
        }
        // After the first clip is moved behind the second, this path should lead both the result
        // and the stored list.
        String second = clips.get(1).getPath();
        TimelineManageActivity screen = Robolectric.buildActivity(TimelineManageActivity.class,
                new Intent().putParcelableArrayListExtra("init_timeline_list", clips)).setup().get();
        idle();
        TimelinePagerAdapter pages = (TimelinePagerAdapter) ((ViewPager) screen.findViewById(R.id.timeline_viewpager)).getAdapter();

        // the first clip's volume bar: on, dragged to 40
        TimelinePagerAdapter.ItemHolder first = pages.getItemHolder(0);
        // Switches the voice control on and sets the bar to 40. The listener is called directly
        // with fromUser true, as a drag would report it; 40 is expected back as volume 0.4.
        first.muteState.findViewById(R.id.center_viewpager_voice).performClick();
        SeekBar volume = first.muteState.findViewById(R.id.center_volume_seekbar);
        volume.setProgress(40);
        first.muteState.onProgressChanged(volume, 40, true);

        // a tap on the first clip opens the sort screen on it; it goes behind the second
        first.container.performClick();
        // The intent started for a result carries the project id, so it serves both to build the
        // sorter and, later, to reload that project.
        ShadowActivity.IntentForResult sort = shadowOf(screen).getNextStartedActivityForResult();
        TimelineSortActivity sorter = Robolectric.buildActivity(TimelineSortActivity.class, sort.intent).setup().get();
        idle();
        ((SortFragment) sorter.getSupportFragmentManager().findFragmentByTag(SortFragment.class.getSimpleName())).moveClip(0, 1);
        sorter.onBackPressed();
        // Delivers the sorter's result intent to the timeline screen as the system would after the
        // sorter finishes.
        shadowOf(screen).receiveResult(sort.intent, Activity.RESULT_OK, shadowOf(sorter).getResultIntent());
        idle();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.timeline_viewpager)).getCurrentItem());

        screen.findViewById(R.id.top_bar_right_label).performClick();
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            idle();
        }
        assertTrue(screen.isFinishing());
        // Expected order: the former second clip first, then the former first clip, still carrying
        // volume 0.4.
        ArrayList<TimelineEntity> result = shadowOf(screen).getResultIntent().getParcelableArrayListExtra("init_timeline_list");
        assertEquals(second, result.get(0).getPath());
        assertEquals(0.4f, result.get(1).getVolume(), 0.001f);

        ((DaoSession) DBHelper.getInstance().getProjectEntityDao().getSession()).clear();
        List<TimelineEntity> saved = DBHelper.getInstance().getProject(sort.intent.getLongExtra("init_project_id", -1)).getTimelineList();
        assertEquals(second, saved.get(0).getPath());
        assertEquals(0.4f, saved.get(1).getVolume(), 0.001f);

        // the album hands the result to the editor: one stored project in the new order, the sort screen's gone
        BeautifyActivity host = Robolectric.buildActivity(BeautifyActivity.class, new Intent().putParcelableArrayListExtra("init_timeline_list", result)).setup().get();
        // Waits until the editor plays or gives up, so the project counts below reflect its start.
        idleUntil(() -> host.getPlaybackController().isPlaying() || host.isFinishing());
        assertFalse(host.isFinishing());
        // The two projects are the one this test inserted first and the editor's own; the sort
        // screen's project no longer exists.
        assertEquals(2, DBHelper.getInstance().getProjectEntityDao().count());
        assertEquals(second, DBHelper.getInstance().getProject(host.getProject().getId()).getTimelineList().get(0).getPath());
    }
}
