/*
 * Stores a project of three clips and opens the sort screen on it through "init_project_id". It
 * then moves the first clip to the end and presses back. The new order must be written back to the
 * database, and the screen must finish with RESULT_OK and the moved clip's new index under
 * "result_data_position". The fragment is found by the tag equal to its class's simple name.
 */
package com.renvozo.airvid.edit.timeline.sort;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.TimelineEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The sort screen moves a clip of a stored project and returns where the selected clip went. */
public class TimelineSortTest extends AppTestBase {

    @Test
    public void draggingAClipStoresTheNewOrderAndBackReturnsTheSelectedClipsPlace() {
        ProjectEntity project = new ProjectEntity();
        project.setTimelineList(new ArrayList<TimelineEntity>());
        for (int i = 0; i < 3; i++) {
            TimelineEntity clip = new TimelineEntity();
            clip.setPath("/clips/" + i + ".mp4");
            // Durations of 1000, 2000 and 3000 ms and order ids 0 to 2 keep each clip distinct.
            clip.setDuration(1000 * (i + 1));
            clip.setOrderID(i);
            project.getTimelineList().add(clip);
        }
        DBHelper.getInstance().insertProject(project);
        TimelineSortActivity activity = Robolectric.buildActivity(TimelineSortActivity.class,
                new Intent().putExtra("init_project_id", project.getId())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SortFragment fragment = (SortFragment) activity.getSupportFragmentManager().findFragmentByTag(SortFragment.class.getSimpleName());

        // Moving index 0 to 2 shifts the others up, so the stored order becomes 1, 2, 0; the
        // asserts check the two ends.
        fragment.moveClip(0, 2);
        activity.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The selected clip started at 0 and now sits at index 2.
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("result_data_position", -1));
        List<TimelineEntity> stored = DBHelper.getInstance().getProject(project.getId()).getTimelineList();
        assertEquals("/clips/1.mp4", stored.get(0).getPath());
        assertEquals("/clips/0.mp4", stored.get(2).getPath());
    }
}
