/*
 * Exercises ChangeOrderActivity, reached from EditActivity's speed button, on projects built by
 * project. The clips are real files in the cache folder, and each project carries matching
 * transition, tag, frame and filter lists. The tests page through clips, press the action buttons
 * and move seek bars, then check the returned timelines, the durations, the current project in
 * ProjectManager and the copy stored in VVDatabase. assertAligned ties the sizes of those lists to
 * the clip count, which every edit must keep.
 */
package com.renvozo.airvid.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.SeekBar;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.db.VVDatabase;
import com.renvozo.airvid.db.draft.ProjectManager;
import com.renvozo.airvid.edit.EditActivity;
import com.renvozo.airvid.edit.bean.FilterAllStateBean;
import com.renvozo.airvid.edit.bean.FilterStateBean;
import com.renvozo.airvid.edit.bean.FrameAllStateBean;
import com.renvozo.airvid.edit.bean.FrameStateBean;
import com.renvozo.airvid.edit.bean.TranStateBean;
import com.renvozo.airvid.edit.bean.TranTagBean;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.entity.draft.ProjectDaoEntity;
import com.renvozo.enginestub.Mp4;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class ChangeOrderActivityTest extends AppTestBase {

    /**
     * Runs every task queued on the main looper, so posted updates land before the next step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Type 1 writes a 320 by 240 video file and any other type a 64 by 48 PNG. The entity's size
     * matches the file, and its cut ends at the full length.
     */
    private static TimelineEntity clip(String name, int type, long ms) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        if (type == 1) {
            Mp4.write(f, 320, 240, 0, ms, ms, 400_000);
        } else {
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        TimelineEntity e = new TimelineEntity();
        e.setPath(f.getPath());
        e.setThumbUri(f.getPath());
        e.setType(type);
        e.setWidth(type == 1 ? 320 : 64);
        e.setHeight(type == 1 ? 240 : 48);
        e.setDuration(ms);
        e.setCutEnd(ms);
        return e;
    }

    /** A project of these clips with one transition gap each, a head and tail tag, one frame and one filter per clip. */
    private static void project(TimelineEntity... clips) throws Exception {
        int n = clips.length;
        // Empty files t0 up to t(n-2) give each gap between clips an existing transition path.
        for (int i = 0; i < n - 1; i++) new File(RuntimeEnvironment.getApplication().getCacheDir(), "t" + i).createNewFile();
        ProjectManager.Companion.getInstance().initProject(p -> {
            p.setTimelineEntities(new ArrayList<>(Arrays.asList(clips)));
            TranStateBean tran = new TranStateBean();
            String[] paths = new String[n - 1];
            ArrayList<TranTagBean> tags = new ArrayList<>();
            ArrayList<FrameStateBean> frames = new ArrayList<>();
            ArrayList<FilterStateBean> filters = new ArrayList<>();
            // This gives n + 1 tags against n - 1 paths, n frames and n filters, the sizes
            // assertAligned checks; one clip gives two tags and no paths.
            for (int i = 0; i <= n; i++) tags.add(new TranTagBean(0));
            for (int i = 0; i < n; i++) {
                if (i < n - 1) paths[i] = new File(RuntimeEnvironment.getApplication().getCacheDir(), "t" + i).getPath();
                frames.add(new FrameStateBean());
                filters.add(new FilterStateBean());
            }
            tran.setTransitionPathList(paths);
            tran.setTagBeanList(tags);
            p.setTran(tran);
            p.setFrame(new FrameAllStateBean(false, frames));
            p.setFilter(new FilterAllStateBean(false, filters));
            // The lambda is a Kotlin function, so from Java it has to return Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
        // Idling lets any work initProject posted finish before the test goes on.
        idle();
    }

    private static ChangeOrderActivity open(ArrayList<TimelineEntity> clips) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ChangeOrderActivity.class).putParcelableArrayListExtra("timelines", clips);
        ChangeOrderActivity a = Robolectric.buildActivity(ChangeOrderActivity.class, in).setup().get();
        idle();
        return a;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void page(ChangeOrderActivity a, int i) {
        // Scrolling the pager picks the clip the action buttons act on, as page 2 followed by
        // delete removes the third clip.
        a.binding.rvOrderPager.scrollToPosition(i);
        idle();
    }

    private static void seek(Activity a, int id, int progress) {
        SeekBar bar = a.findViewById(id);
        // The listener is called directly with fromUser true, as if the user had dragged to that
        // progress.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        idle();
    }

    /**
     * The sizes must fit the clip count: one fewer transition path than clips, one more tag, and
     * as many frames and filters.
     */
    private static void assertAligned(ProjectDaoEntity p, int clips) {
        assertEquals(clips, p.getTimelineEntities().size());
        assertEquals(clips - 1, p.getTran().getTransitionPathList().length);
        assertEquals(clips + 1, p.getTran().getTagBeanList().size());
        assertEquals(clips, p.getFrame().getFrameList().size());
        assertEquals(clips, p.getFilter().getList().size());
    }

    @Test
    public void clipsEditedFromTheEditorComeBackToItsTimelineAndTheProjectAndStayAfterARotation() throws Exception {
        TimelineEntity a = clip("a.png", 0, 3000), b = clip("b.mp4", 1, 2000), c = clip("c.png", 0, 1500);
        project(a, b, c);
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, new Intent().putParcelableArrayListExtra("timelines",
                ProjectManager.Companion.getInstance().getCurProject().getTimelineEntities())).setup();
        EditActivity editor = controller.get();
        idle();
        // The three clips' 3000, 2000 and 1500 ms add up to 6500.
        assertEquals(6500, editor.getPlayer().getDuration());
        editor.viewBinding.tvEditSpeed.performClick();
        // The speed button opens ChangeOrderActivity for a result, passing the editor's timelines.
        ShadowActivity.IntentForResult req = shadowOf(editor).getNextStartedActivityForResult();
        ChangeOrderActivity crop = open(req.intent.getParcelableArrayListExtra("timelines"));

        page(crop, 2);
        click(crop, R.id.tv_order_delete);               // [a, b]
        click(crop, R.id.tv_order_left);                 // b was shown after the delete: [b, a]
        seek(crop, R.id.sb_order_speed, 103);            // b at about 0.5x
        page(crop, 1);
        seek(crop, R.id.sb_order_volume, 250);           // a at 50%
        click(crop, R.id.tv_order_add);
        // Add opens the album in mode 1, with the two clips left after the delete as DataList.
        Intent album = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(1, album.getIntExtra("AlbumMode", 0));
        assertEquals(2, album.getParcelableArrayListExtra("DataList").size());
        ArrayList<TimelineEntity> added = new ArrayList<>(Arrays.asList(clip("d.png", 0, 2000)));
        // The album's reply is fed back by hand with one 2000 ms picture in AddList.
        shadowOf(crop).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("AddList", added));
        idle();
        click(crop, R.id.fl_confirm);

        assertTrue(crop.isFinishing());
        Intent result = shadowOf(crop).getResultIntent();
        ArrayList<TimelineEntity> clips = result.getParcelableArrayListExtra("timelines");
        assertEquals(b.getPath(), clips.get(0).getPath());
        assertEquals(0.5f, clips.get(0).getSpeed(), 0.01f);
        assertEquals(a.getPath(), clips.get(1).getPath());
        assertEquals(0.5f, clips.get(1).getVolume(), 0.001f);
        assertTrue(clips.get(2).getPath().endsWith("d.png"));
        long total = clips.get(0).getRealDuration() + 5000;  // b's 2 s at about 0.5x, then a's 3 s and d's 2 s
        // The 100 ms tolerance allows for a seek position of 103 giving only about half speed.
        assertEquals(9000, total, 100);

        shadowOf(editor).receiveResult(req.intent, Activity.RESULT_OK, result);
        idle();
        // The editor takes the result and rebuilds its player and seek bar to the new total.
        assertEquals(total, editor.getPlayer().getDuration());
        assertEquals(total, editor.viewBinding.sbEditPlay.getMax());
        ProjectDaoEntity p = ProjectManager.Companion.getInstance().getCurProject();
        assertAligned(p, 3);
        // After c is deleted, the remaining gap still uses the first transition file, t0.
        assertTrue(p.getTran().getTransitionPathList()[0].endsWith("t0"));
        ProjectDaoEntity stored = null;
        // The stored copy may lag behind the in-memory project, so each round idles and sleeps 20
        // ms, for up to 100 rounds, until a project with three clips and three filters shows up.
        for (int i = 0; i < 100 && stored == null; i++) {
            idle();
            for (ProjectDaoEntity s : VVDatabase.getInstance(RuntimeEnvironment.getApplication()).getProjectDao().getAllProjects()) {
                if (s.getTimelineEntities().size() == 3 && s.getFilter().getList().size() == 3) stored = s;
            }
            Thread.sleep(20);
        }
        assertNotNull(stored);
        assertEquals(b.getPath(), stored.getTimelineEntities().get(0).getPath());
        assertAligned(stored, 3);
        // Recreating the editor, as on a rotation, must rebuild the timeline at the same total.
        EditActivity turned = controller.recreate().get();
        assertEquals(total, await(() -> turned.getTimeline()).getDuration());
    }

    @Test
    public void copySpeedAndAddStayWithinTenMinutes() throws Exception {
        TimelineEntity a = clip("a.png", 0, 400_000);
        project(a);
        ChangeOrderActivity crop = open(new ArrayList<>(Arrays.asList(a)));
        // Copying a 400000 ms picture would make 800000 ms, but the total is held at 600000, the
        // ten-minute budget.
        click(crop, R.id.tv_order_copy);
        assertEquals(2, crop.viewModel.getData().size());
        assertEquals(600_000, crop.viewModel.getRealTotalDuration());
        click(crop, R.id.tv_order_add);
        // With the budget full, add starts no album.
        assertNull(shadowOf(crop).getNextStartedActivityForResult());
        seek(crop, R.id.sb_order_speed, 0);              // 0.1x would make the first clip 4,000,000 ms
        assertEquals(0.1f, crop.viewModel.getData().get(0).getSpeed(), 0.001f);
        long total = crop.viewModel.getRealTotalDuration();
        // Even at 0.1x the total stays within the budget, between 599000 and 600000 ms.
        assertTrue(total <= 600_000 && total > 599_000);
        click(crop, R.id.fl_confirm);
        // Confirm grows the one-clip project's lists to fit two clips.
        assertAligned(ProjectManager.Companion.getInstance().getCurProject(), 2);
    }

    @Test
    public void rotateTurnsByQuarterTurnsAndMirrorReversesTheTurn() throws Exception {
        TimelineEntity a = clip("a.png", 0, 3000);
        project(a);
        ChangeOrderActivity crop = open(new ArrayList<>(Arrays.asList(a)));
        TimelineEntity e = crop.viewModel.getData().get(0);
        click(crop, R.id.tv_order_rotate);
        // The first quarter turn gives 270 degrees and changes the 64 by 48 picture's width to 48.
        assertEquals(270, e.getRotateAngle());
        assertEquals(48, e.getRotateWidth());
        click(crop, R.id.tv_order_mirror);
        assertEquals(2, e.getFlip());
        // After the mirror, the next turn goes from 270 to 0 rather than to 180, and the width
        // returns to 64.
        click(crop, R.id.tv_order_rotate);
        assertEquals(0, e.getRotateAngle());
        assertEquals(64, e.getRotateWidth());
    }
}
