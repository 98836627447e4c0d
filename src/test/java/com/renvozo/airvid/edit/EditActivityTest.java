/*
 * Tests the editor with the engine classes from com.renvozo.enginestub (Mp4 writes and reads
 * files, NativeStore holds the state of native objects). open builds two clips, a 3000 ms image
 * (type 0) and a 2000 ms video (type 1), makes them the current project through
 * ProjectManager.initProject, passes the same list in the "timelines" extra and starts
 * EditActivity; it is public, as are tapTransition and transitions, so other tests can reuse them.
 * The tests cover playback and export, the leave dialog saving a draft, ratio changes applied to
 * the MTMVConfig canvas size and to a native track, and a transition kept in the project and the
 * native timeline. stored polls the PROJECT table, and reopening a stored draft shows that the
 * state survives.
 */
package com.renvozo.airvid.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.AirVidApplication;
import com.renvozo.airvid.R;
import com.renvozo.airvid.db.VVDatabase;
import com.renvozo.airvid.db.draft.ProjectManager;
import com.renvozo.airvid.db.tran.TranDataManager;
import com.renvozo.airvid.edit.adapter.TranMaterialAdapter;
import com.renvozo.airvid.edit.bean.RGBBean;
import com.renvozo.airvid.entity.tran.TranCategoryEntity;
import com.renvozo.airvid.entity.tran.TranMaterialEntity;
import com.renvozo.airvid.entity.draft.ProjectDaoEntity;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.enginestub.Mp4;
import com.renvozo.enginestub.NativeStore;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

public class EditActivityTest extends AppTestBase {

    public static ActivityController<EditActivity> open() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File png = new File(dir, "a.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File mp4 = new File(dir, "b.mp4");
        Mp4.write(mp4, 320, 240, 0, 2000, 2000, 400_000);
        ArrayList<TimelineEntity> list = new ArrayList<>();
        list.add(clip(png.getPath(), 0, 64, 48, 3000));
        list.add(clip(mp4.getPath(), 1, 320, 240, 2000));
        ProjectManager.Companion.getInstance().initProject(p -> {
            p.setTimelineEntities(list);
            return kotlin.Unit.INSTANCE;
        });
        // Runs main-looper work left by initProject before the activity is built.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putParcelableArrayListExtra("timelines", list);
        ActivityController<EditActivity> c = Robolectric.buildActivity(EditActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static TimelineEntity clip(String path, int type, int w, int h, long ms) {
        TimelineEntity e = new TimelineEntity();
        e.setPath(path);
        e.setType(type);
        e.setWidth(w);
        e.setHeight(h);
        e.setDuration(ms);
        e.setCutEnd(ms);
        return e;
    }

    @Test
    public void previewPlaysTheTwoClipsAndSaveExportsThenOpensTheSaveScreen() throws Exception {
        EditActivity a = open().get();
        assertNotNull(a.getPlayer());
        // 3000 ms plus 2000 ms makes 5000 ms, and the seek bar's maximum matches it.
        assertEquals(5000, a.getPlayer().getDuration());
        assertEquals(5000, a.viewBinding.sbEditPlay.getMax());
        a.viewBinding.ivEditPlay.performClick();
        // Advances the main looper clock by one second; a progress of at least 900 leaves room for
        // the time it takes to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(a.getPlayer().isPlaying());
        assertTrue(a.viewBinding.sbEditPlay.getProgress() >= 900);

        a.viewBinding.ivConfirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("com.renvozo.airvid.save.SaveAndShareActivity", next.getComponent().getClassName());
        // The exported file's duration is in microseconds; divided by 1000 it must be the 5000 ms
        // of both clips.
        assertEquals(5000, Mp4.read(next.getStringExtra("videoPath")).durationUs / 1000);
        assertEquals(View.GONE, a.viewBinding.rlEditSaveLoading.getVisibility());
    }

    /**
     * Checks up to 100 times, 20 ms apart. It returns the first project from getAllProjects once
     * that row has draftSaved set to 1, or null if that never happens; only the first row is
     * checked.
     */
    static ProjectDaoEntity stored() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            java.util.List<ProjectDaoEntity> all = VVDatabase.getInstance(RuntimeEnvironment.getApplication()).getProjectDao().getAllProjects();
            if (!all.isEmpty() && all.get(0).getDraftSaved() == 1) return all.get(0);
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void backOffersTheLeaveDialogAndKeepingTheDraftStoresIt() throws Exception {
        EditActivity a = open().get();
        a.onBackPressed();
        // The first back press only shows the leave dialog and Cancel hides it again; the second
        // back press with Save draft finishes the activity and stores the project.
        assertEquals(View.VISIBLE, a.viewBinding.rlEditIsStay.getVisibility());
        a.viewBinding.tvCancel.performClick();
        assertEquals(View.GONE, a.viewBinding.rlEditIsStay.getVisibility());
        a.onBackPressed();
        a.viewBinding.tvSaveDraft.performClick();
        assertTrue(a.isFinishing());
        ProjectDaoEntity draft = stored();
        assertNotNull(draft);
        assertEquals(2, draft.getTimelineEntities().size());
    }

    @Test
    public void ratioChangesTheCanvasAndTheProjectAndADraftReopensWithIt() throws Exception {
        ActivityController<EditActivity> c = open();
        EditActivity a = c.get();
        // Clips of 64x48 and 320x240 give a canvas that is not square.
        assertTrue(MTMVConfig.getMVSizeWidth() != MTMVConfig.getMVSizeHeight());
        a.viewBinding.tvEditRatio.performClick();
        // Ratio options are found by their view tag, which matches the ratio id kept in the
        // project.
        a.viewBinding.flEditBottomContainer.findViewWithTag("1:1").performClick();
        assertEquals(MTMVConfig.getMVSizeWidth(), MTMVConfig.getMVSizeHeight());
        ProjectDaoEntity project = ProjectManager.Companion.getInstance().getCurProject();
        assertEquals("1:1", project.getRatio().getSelectedId());
        RecyclerView colours = a.viewBinding.flEditBottomContainer.findViewById(R.id.rv_edit_ratio_bg);
        // The colour list is measured and laid out by hand so that
        // findViewHolderForAdapterPosition finds a holder.
        colours.measure(0, 0);
        colours.layout(0, 0, 1000, 100);
        colours.findViewHolderForAdapterPosition(2).itemView.performClick();
        RGBBean bg = ProjectManager.Companion.getInstance().getCurProject().getRatio().getBgRgb();
        // The chosen background colour must reach the native node of track 1 as maskColor, in RGBA
        // order with alpha 255.
        assertArrayEquals(new int[]{bg.getR(), bg.getG(), bg.getB(), 255}, (int[]) NativeStore.<NativeStore.Node>get(MTITrack.getCPtr(a.getTrackList().get(1))).fx.get("maskColor"));
        a.viewBinding.flEditBottomContainer.findViewWithTag("original").performClick();
        // "original" gives back a canvas that is not square.
        assertTrue(MTMVConfig.getMVSizeWidth() != MTMVConfig.getMVSizeHeight());
        // 9:16 is the last choice before the draft is saved, so the reopened editor must restore
        // it.
        a.viewBinding.flEditBottomContainer.findViewWithTag("9:16").performClick();
        a.onBackPressed();
        a.viewBinding.tvSaveDraft.performClick();
        c.pause().stop().destroy();

        ProjectDaoEntity draft = stored();
        draft.setSource(ProjectDaoEntity.Source.DRAFT);
        ProjectManager.Companion.getInstance().setCurProject(draft);
        // A 4:3 canvas before reopening, so a 9:16 canvas afterwards can only come from the draft.
        MTMVConfig.setMVSize(640, 480);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putParcelableArrayListExtra("timelines", draft.getTimelineEntities());
        Robolectric.buildActivity(EditActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Compares 9 times the height with 16 times the width, allowing a difference of 16 for
        // rounding of the size.
        assertEquals(9 * MTMVConfig.getMVSizeHeight(), 16 * MTMVConfig.getMVSizeWidth(), 16);
    }

    /** Opens the transition panel and taps the first transition of this category. */
    public static void tapTransition(EditActivity a, String category) throws InterruptedException {
        a.viewBinding.tvEditTransition.performClick();
        View item = null;
        // Polls up to 100 times, 20 ms apart, until the panel's rows are laid out. Each row is a
        // RecyclerView whose TranMaterialAdapter names its category, and the first child of the
        // matching row is tapped.
        for (int i = 0; i < 100 && item == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = a.viewBinding.flEditBottomContainer.findViewById(com.renvozo.airvid.R.id.rv_edit_tran);
            for (int j = 0; list != null && j < list.getChildCount(); j++) {
                View row = list.getChildAt(j);
                if (row instanceof RecyclerView && ((RecyclerView) row).getAdapter() instanceof TranMaterialAdapter
                        && category.equals(((TranMaterialAdapter) ((RecyclerView) row).getAdapter()).getCategoryId())) item = ((RecyclerView) row).getChildAt(0);
            }
        }
        item.performClick();
    }

    @Test
    public void aTransitionBetweenTheClipsIsAppliedAndKeptInTheProject() throws Exception {
        // The material folder holds run.lua, whose path is what the project and the native
        // timeline must record.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tran/T0001");
        dir.mkdirs();
        new File(dir, "run.lua").createNewFile();
        TranCategoryEntity category = new TranCategoryEntity();
        category.setCategoryId("T0000");
        category.setIsAvailable(1);
        TranDataManager.getInstance().saveCategories(java.util.Collections.singletonList(category));
        TranMaterialEntity material = new TranMaterialEntity("T0001");
        material.setCategoryId("T0000");
        material.setIsAvailable(1);
        material.setStatus(1);
        // The material points at dir, which is where run.lua's path in the assertions comes from.
        material.setUpZipPath(dir.getPath());
        material.setConfigEntity(new TranMaterialEntity.ConfigEntity());
        TranDataManager.getInstance().saveMaterials(java.util.Collections.singletonList(material));
        ActivityController<EditActivity> c = open();
        EditActivity a = c.get();
        tapTransition(a, "T0000");
        ProjectDaoEntity project = ProjectManager.Companion.getInstance().getCurProject();
        assertEquals(new File(dir, "run.lua").getPath(), project.getTran().getTransitionPathList()[0]);
        // The chosen material is recorded at index 1 of the tag list.
        assertEquals("T0001", project.getTran().getTagBeanList().get(1).getEntity().getMId());
        // Two clips have one junction between them, so the native timeline holds exactly one
        // transition path.
        assertEquals(java.util.Collections.singletonList(new File(dir, "run.lua").getPath()), transitions(a));
        a.onBackPressed();
        a.viewBinding.tvSaveDraft.performClick();
        c.pause().stop().destroy();
        ProjectDaoEntity draft = stored();
        draft.setSource(ProjectDaoEntity.Source.DRAFT);
        ProjectManager.Companion.getInstance().setCurProject(draft);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putParcelableArrayListExtra("timelines", draft.getTimelineEntities());
        EditActivity reopened = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Collections.singletonList(new File(dir, "run.lua").getPath()), transitions(reopened));
    }

    /**
     * Reads the "transitions" entry of the native node behind the activity's timeline.
     */
    public static Object transitions(EditActivity a) {
        return com.renvozo.enginestub.NativeStore.<com.renvozo.enginestub.NativeStore.Node>get(a.getTimeline().getNativeTimeLine()).fx.get("transitions");
    }
}
