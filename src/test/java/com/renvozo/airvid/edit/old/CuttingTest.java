package com.renvozo.airvid.edit.old;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Looper;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.beautify.BeautifyActivity;
import com.renvozo.airvid.edit.cutting.CuttingActivity;
import com.renvozo.airvid.edit.cutting.edit.CutEditOperation;
import com.renvozo.airvid.edit.cutting.edit.CuttingEditActivity;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The cutting screens open a stored project; a clip trimmed in the clip editor stays trimmed once saved. */
public class CuttingTest extends AppTestBase {

    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        BeautifyPlayTest.idle();
        return activity;
    }

    private static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // past the repeated-tap guard
        activity.findViewById(id).performClick();
    }

    @Test
    public void aClipCutInTheEditorIsKeptWhenTheCuttingScreenSaves() throws Exception {
        long id = BeautifyPlayTest.project(2_000, 3_000);
        ProjectEntity stored = DBHelper.getInstance().getProject(id);
        stored.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        DBHelper.getInstance().updateProject(stored);
        CuttingActivity cutting = Robolectric.buildActivity(CuttingActivity.class, new Intent().putExtra("project_id", id)).setup().get();
        BeautifyPlayTest.idle();
        assertEquals(5_000, cutting.getPlaybackController().getDuration());

        tap(cutting, R.id.layout_content);
        CuttingEditActivity editor = next(cutting, CuttingEditActivity.class);
        assertEquals(2_000, editor.getPlaybackController().getDuration());
        tap(editor, R.id.menu_cut);
        BeautifyPlayTest.idle();
        CutEditOperation cut = (CutEditOperation) editor.getSupportFragmentManager().findFragmentByTag("CuttingCutFragment");
        cut.onRangeChanged(null, 5, 15, 1);
        tap(editor, R.id.cutting_operation_ok);
        BeautifyPlayTest.idle();
        assertEquals(1_000, editor.getPlaybackController().getDuration());

        tap(editor, R.id.top_bar_right_label);
        cutting = next(editor, CuttingActivity.class);
        assertEquals(4_000, cutting.getPlaybackController().getDuration());
        tap(cutting, R.id.top_bar_right_label);
        BeautifyPlayTest.idle();
        next(cutting, BeautifyActivity.class);
        Cursor rows = DBHelper.getInstance().getTimelineEntityDao().getDatabase().rawQuery(
                "SELECT START, DURATION FROM T_TIMELINE WHERE PROJECT_ID = ? ORDER BY ORDER_ID", new String[]{String.valueOf(id)});
        rows.moveToFirst();
        assertEquals(500, rows.getLong(0));
        assertEquals(1_000, rows.getLong(1));
        rows.close();
    }
}
