/*
 * Tests the draft box screen. Each test seeds two drafts straight through ProjectDao, opens
 * DraftBoxActivity and waits until the list has bound both rows. It then clicks items and buttons
 * and checks the started activity, the dialogs and the database. open writes a real PNG and MP4 in
 * the cache directory because the drafts point at those paths, and deleting one of them makes a
 * draft damaged. until runs the main looper up to 200 times, 10 ms apart, and fails through
 * assertTrue if the condition never holds. confirm checks the latest dialog's title, then presses
 * its positive button.
 */
package com.renvozo.airvid.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.HomeActivity;
import com.renvozo.airvid.R;
import com.renvozo.airvid.db.VVDatabase;
import com.renvozo.airvid.db.draft.ProjectDao;
import com.renvozo.airvid.db.draft.ProjectManager;
import com.renvozo.airvid.edit.EditActivity;
import com.renvozo.airvid.edit.bean.RatioStateBean;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.entity.draft.ProjectDaoEntity;
import com.renvozo.enginestub.Mp4;
import com.renvozo.media.mtmvcore.MTMVConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

public class DraftBoxActivityTest extends AppTestBase {
    /**
     * Set by open; tests read them to compare clip paths or to delete a clip's file.
     */
    private File png, mp4;

    private ProjectDao dao() {
        return VVDatabase.getInstance(RuntimeEnvironment.getApplication()).getProjectDao();
    }

    /** Two saved drafts: "1:1" (newest, a PNG and an MP4) and an older one of the MP4 alone. */
    private DraftBoxActivity open() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        png = new File(dir, "a.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        mp4 = new File(dir, "b.mp4");
        Mp4.write(mp4, 320, 240, 0, 2000, 2000, 400_000);
        // Newest draft (update time 2000): a 3000 ms image plus a 2000 ms video, 5000 ms shown as
        // "0:05". The older one (1000) holds the video alone, shown as "0:02".
        save(2000, clip(png, 0, 64, 48, 3000), clip(mp4, 1, 320, 240, 2000));
        save(1000, clip(mp4, 1, 320, 240, 2000));
        DraftBoxActivity a = Robolectric.buildActivity(DraftBoxActivity.class).setup().get();
        // A view holder at position 1 means both rows are bound.
        until(() -> list(a).getAdapter() != null && list(a).findViewHolderForAdapterPosition(1) != null);
        return a;
    }

    private void save(long time, TimelineEntity... clips) {
        ProjectDaoEntity p = new ProjectDaoEntity();
        p.getTimelineEntities().addAll(java.util.Arrays.asList(clips));
        p.setUpdateTime(time);
        p.setDraftSaved(1);
        // Only the newer draft gets a ratio, with "1:1" as its last argument, which the editor
        // test expects to give a square canvas.
        if (time == 2000) p.setRatio(new RatioStateBean("original", 1, null, new Point(1, 1), null, 1f, false, false, "1:1"));
        dao().insertOrReplaceProject(p);
    }

    private static TimelineEntity clip(File f, int type, int w, int h, long ms) {
        TimelineEntity e = new TimelineEntity();
        e.setPath(f.getPath());
        e.setType(type);
        e.setWidth(w);
        e.setHeight(h);
        e.setDuration(ms);
        // Cut end equals duration, so the whole clip counts towards the draft's length.
        e.setCutEnd(ms);
        return e;
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static RecyclerView list(DraftBoxActivity a) {
        return a.findViewById(R.id.vRvDrafts);
    }

    private static View item(DraftBoxActivity a, int position, int id) {
        View v = list(a).findViewHolderForAdapterPosition(position).itemView;
        // id 0 returns the item's root view, which the tests click to open a draft.
        return id == 0 ? v : v.findViewById(id);
    }

    private static void confirm(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) d.findViewById(R.id.tv_alert_title)).getText().toString());
        d.findViewById(R.id.tv_alert_positive).performClick();
    }

    @Test
    public void homeOpensTheBoxWhichListsBothDraftsNewestFirst() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_home_draft).performClick();
        // Home only starts the box through an intent; the test then builds the box itself through
        // open.
        assertEquals(DraftBoxActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        DraftBoxActivity a = open();
        assertEquals(2, list(a).getAdapter().getItemCount());
        assertEquals("0:05", ((TextView) item(a, 0, R.id.vTvDraftDuration)).getText().toString());
        assertEquals("0:02", ((TextView) item(a, 1, R.id.vTvDraftDuration)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.vTvEmpty).getVisibility());
    }

    @Test
    public void openingADraftStartsTheEditorWithItsClipsAndRatio() throws Exception {
        DraftBoxActivity a = open();
        item(a, 0, 0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<TimelineEntity> clips = next.getParcelableArrayListExtra("timelines");
        assertEquals(png.getPath(), clips.get(0).getPath());
        assertEquals(mp4.getPath(), clips.get(1).getPath());
        assertEquals(ProjectDaoEntity.Source.DRAFT, ProjectManager.Companion.getInstance().getCurProject().getSource());
        // A 640x480 canvas is not square, so equal sides afterwards can only come from the draft's
        // 1:1 ratio.
        MTMVConfig.setMVSize(640, 480);
        Robolectric.buildActivity(EditActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MTMVConfig.getMVSizeWidth(), MTMVConfig.getMVSizeHeight());
    }

    @Test
    public void aDraftWhoseClipIsGoneShowsTheDamagedDialog() throws Exception {
        DraftBoxActivity a = open();
        // The PNG is deleted after the list has loaded, so the first draft's clip is missing only
        // when it is clicked.
        assertTrue(png.delete());
        item(a, 0, 0).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        confirm(a.getString(R.string.draft_damage_dialog_title));
    }

    @Test
    public void deletingOneThenAllEmptiesTheDatabaseAndTheGrid() throws Exception {
        DraftBoxActivity a = open();
        // Deletes the newest draft; after confirming, only the draft with update time 1000
        // remains.
        item(a, 0, R.id.vTvDraftDelete).performClick();
        confirm(a.getString(R.string.draft_delete_dialog_title));
        until(() -> dao().countProjects() == 1 && list(a).getAdapter().getItemCount() == 1);
        assertEquals(1000, dao().getAllProjects().get(0).getUpdateTime());

        // The first click enters batch mode and the second selects every draft, so with one left
        // the title reads "1 selected" and the button offers to unselect.
        a.findViewById(R.id.vTvBatch).performClick();
        a.findViewById(R.id.vTvBatch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.vTvDelete).getVisibility());
        assertEquals("1 selected", ((TextView) a.findViewById(R.id.vTvTitle)).getText().toString());
        assertEquals(a.getString(R.string.unselect), ((TextView) a.findViewById(R.id.vTvBatch)).getText().toString());
        a.findViewById(R.id.vTvDelete).performClick();
        confirm(a.getString(R.string.draft_delete_dialog_title));
        // Once the last draft is deleted, the empty view shows and the list is hidden.
        until(() -> dao().countProjects() == 0 && a.findViewById(R.id.vTvEmpty).getVisibility() == View.VISIBLE);
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertEquals(View.GONE, list(a).getVisibility());
    }
}
