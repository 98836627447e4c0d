/*
 * Drives the cutting flow under Robolectric by storing a project, building the cutting screen on
 * its id, and following each screen to the one it started. The helpers share one pattern: wait
 * past the tap guard, advance the main looper, click, then build the next activity from the intent
 * the previous screen started. Results are read back with raw SQL against the timeline and project
 * tables.
 */
package com.renvozo.airvid.edit.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.beautify.BeautifyActivity;
import com.renvozo.airvid.edit.cutting.CuttingActivity;
import com.renvozo.airvid.edit.cutting.edit.CutEditOperation;
import com.renvozo.airvid.edit.cutting.edit.CuttingEditActivity;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.TimelineEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** The cutting screens open a stored project; a clip trimmed in the clip editor stays trimmed once saved, "Sound off" silences the preview and is not stored when cancelled. */
public class CuttingTest extends AppTestBase {

    /**
     * Builds the activity the given screen most recently started, after checking the intent names
     * the expected class. The real intent is passed on, so its extras, such as the project id,
     * reach the new screen. Each call consumes that started intent, so a second call on the same
     * screen sees the next one.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        BeautifyPlayTest.idle();
        return activity;
    }

    private static void tap(Activity activity, int id) throws InterruptedException {
        Thread.sleep(350); // past the repeated-tap guard, which keeps real time
        // Advancing the main looper by 400 ms lets delayed work from the previous step run before
        // the click. The sleep above covers the wall clock; this covers looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        activity.findViewById(id).performClick();
    }

    /**
     * Stores the project as portrait, then opens the cutting screen on its id and waits on the
     * shared idle helper before returning it.
     */
    private static CuttingActivity open(long id) throws Exception {
        ProjectEntity stored = DBHelper.getInstance().getProject(id);
        stored.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        DBHelper.getInstance().updateProject(stored);
        CuttingActivity cutting = Robolectric.buildActivity(CuttingActivity.class, new Intent().putExtra("project_id", id)).setup().get();
        BeautifyPlayTest.idle();
        return cutting;
    }

    /**
     * Binds the id as the query's only argument and returns column 0 of the first row. The query
     * must yield at least one row. With several rows only the first counts, which is why callers
     * add ORDER BY.
     */
    private static long column(String sql, long id) {
        try (Cursor rows = DBHelper.getInstance().getTimelineEntityDao().getDatabase().rawQuery(sql, new String[]{String.valueOf(id)})) {
            rows.moveToFirst();
            return rows.getLong(0);
        }
    }

    @Test
    public void aClipCutInTheEditorIsKeptWhenTheCuttingScreenSaves() throws Exception {
        // By the assert below, clips of 2,000 and 3,000 ms make a 5,000 ms project.
        long id = BeautifyPlayTest.project(2_000, 3_000);
        CuttingActivity cutting = open(id);
        assertEquals(5_000, cutting.getPlaybackController().getDuration());

        // Tapping the content area opens the clip editor on the first clip alone, which is why its
        // duration is 2,000 ms.
        tap(cutting, R.id.layout_content);
        CuttingEditActivity editor = next(cutting, CuttingEditActivity.class);
        assertEquals(2_000, editor.getPlaybackController().getDuration());
        tap(editor, R.id.menu_cut);
        BeautifyPlayTest.idle();
        CutEditOperation cut = (CutEditOperation) editor.getSupportFragmentManager().findFragmentByTag("CuttingCutFragment");
        // Sets the cut range directly on the fragment instead of dragging. By the later asserts, 5
        // and 15 give a 500 ms start and a 1,000 ms length on the 2,000 ms clip.
        cut.onRangeChanged(null, 5, 15, 1);
        // The range only takes effect after OK; the duration check after it expects 1,000 ms.
        tap(editor, R.id.cutting_operation_ok);
        BeautifyPlayTest.idle();
        assertEquals(1_000, editor.getPlaybackController().getDuration());

        tap(editor, R.id.top_bar_right_label);
        cutting = next(editor, CuttingActivity.class);
        // Back on the cutting screen the project is 1,000 + 3,000 = 4,000 ms, so the trim reached
        // it before any save.
        assertEquals(4_000, cutting.getPlaybackController().getDuration());
        // Confirming saves the project and starts the beautify screen; the rows are only read
        // after that screen is started.
        tap(cutting, R.id.top_bar_right_label);
        BeautifyPlayTest.idle();
        next(cutting, BeautifyActivity.class);
        // ORDER BY ORDER_ID makes the helper read the first clip, the trimmed one, which must
        // start 500 ms in and last 1,000 ms.
        assertEquals(500, column("SELECT START FROM T_TIMELINE WHERE PROJECT_ID = ? ORDER BY ORDER_ID", id));
        assertEquals(1_000, column("SELECT DURATION FROM T_TIMELINE WHERE PROJECT_ID = ? ORDER BY ORDER_ID", id));
    }

    @Test
    public void aPictureTrimmedAtItsLeftEndAndBackKeepsItsWholeLength() throws Exception {
        // A picture file holding placeholder bytes. Only its path, duration, speed and size are
        // set on the timeline entry, and it is inserted as a one-item project.
        File png = new File(Environment.getExternalStorageDirectory(), "p.png");
        Files.write(png.toPath(), "picture".getBytes());
        TimelineEntity picture = new TimelineEntity();
        picture.setPath(png.getPath());
        picture.setDuration(3_000);
        picture.setSpeed(1f);
        picture.setWidth(1280);
        picture.setHeight(720);
        ProjectEntity project = new ProjectEntity();
        project.setTimelineList(new ArrayList<>(Collections.singletonList(picture)));
        DBHelper.getInstance().insertProject(project);
        CuttingActivity cutting = open(project.getId());
        tap(cutting, R.id.layout_content);
        CuttingEditActivity editor = next(cutting, CuttingEditActivity.class);
        tap(editor, R.id.menu_cut);
        BeautifyPlayTest.idle();
        CutEditOperation cut = (CutEditOperation) editor.getSupportFragmentManager().findFragmentByTag("CuttingCutFragment");
        // First trims the picture's left end, then drags it back to 0. The picture's duration must
        // then be the full 3,000 ms again.
        cut.onRangeChanged(null, 10, 30, 1);
        cut.onRangeChanged(null, 0, 30, 1);
        assertEquals(3_000, editor.getTimelineEntity().getDuration());
    }

    @Test
    public void soundOffSilencesThePreviewAndCancelLeavesTheStoredProjectWithSound() throws Exception {
        long id = BeautifyPlayTest.project(2_000);
        CuttingActivity cutting = open(id);
        // Three taps toggle mute on, off and on again. The first two checks see the first player
        // group's volume drop to 0 and return to 1, and the third tap leaves the in-memory project
        // muted.
        tap(cutting, R.id.timeline_project_volume);
        assertTrue(cutting.getProject().getIsMute());
        assertEquals(0f, cutting.getBeautifyController().getPlayerModel().getGroups()[0].getVolume(), 0);
        tap(cutting, R.id.timeline_project_volume);
        assertEquals(1f, cutting.getBeautifyController().getPlayerModel().getGroups()[0].getVolume(), 0);
        tap(cutting, R.id.timeline_project_volume);
        BeautifyPlayTest.idle();
        // Cancelling with the left label still starts the beautify screen, but the stored IS_MUTE
        // must stay 0 because the mute was never saved.
        tap(cutting, R.id.top_bar_left_label);
        BeautifyPlayTest.idle();
        next(cutting, BeautifyActivity.class);
        assertEquals(0, column("SELECT IS_MUTE FROM T_PROJECT WHERE _id = ?", id));
    }
}
