/*
 * Robolectric tests of the editor's frame panel, which has template (B000), frame style (S000) and
 * background texture and colour (BG000) lists. Materials are seeded through FrameRepository with
 * empty files under files/frame, and the panel opens when the frame button is tapped. Rows are
 * clicked only once the lists, filled off the main thread, have bound them. Checks read the fx map
 * NativeStore holds for a track of the activity's track list; some also read the project's
 * FrameStateBean entries or reopen a saved draft.
 */
package com.renvozo.airvid.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.db.draft.ProjectManager;
import com.renvozo.airvid.db.frame.FrameRepository;
import com.renvozo.airvid.edit.bean.FrameStateBean;
import com.renvozo.airvid.edit.fragment.BackgroundFragment;
import com.renvozo.airvid.edit.fragment.FramesFragment;
import com.renvozo.airvid.edit.fragment.TemplatesFragment;
import com.renvozo.airvid.entity.draft.ProjectDaoEntity;
import com.renvozo.airvid.entity.frame.FrameCategoryEntity;
import com.renvozo.airvid.entity.frame.FrameMaterialEntity;
import com.renvozo.enginestub.NativeStore;
import com.renvozo.media.mtmvcore.MTITrack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public class FramePanelTest extends AppTestBase {

    private static String material(String category, String id, String file, String style) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "frame/" + id);
        dir.mkdirs();
        File f = new File(dir, file);
        f.createNewFile();
        FrameMaterialEntity m = new FrameMaterialEntity(id);
        m.setCategoryId(category);
        m.setIsAvailable(1);
        m.setStatus(1);
        m.setIsLocal(1);
        m.setUpZipPath(dir.getPath());
        if (style != null) {
            FrameMaterialEntity.AssociationEntity a = new FrameMaterialEntity.AssociationEntity();
            a.setCategoryId("S000");
            a.setMId(style);
            m.setAssociation(Collections.singletonList(a));
            m.setRgb("#202020");
        }
        FrameRepository.getInstance().addMaterials(Collections.singletonList(m));
        return f.getPath();
    }

    /**
     * Path of the S0000 style file seeded by openPanel, used to check that choosing that style
     * replaces a template's own.
     */
    private static String none;

    private static EditActivity openPanel() throws Exception {
        ArrayList<FrameCategoryEntity> categories = new ArrayList<>();
        // Saves the three categories as available and adds one default material to each before the
        // panel opens.
        for (String id : Arrays.asList("B000", "S000", "BG000")) {
            FrameCategoryEntity c = new FrameCategoryEntity();
            c.setCategoryId(id);
            c.setIsAvailable(1);
            categories.add(c);
        }
        FrameRepository.getInstance().saveCategories(categories);
        material("B000", "B0000", "config.json", null);
        none = material("S000", "S0000", "style.json", null);
        material("BG000", "BG0000", "BG0000.png", null);
        return panel();
    }

    private static EditActivity panel() throws Exception {
        EditActivity a = EditActivityTest.open().get();
        a.viewBinding.tvEditFrame.performClick();
        // Waits up to 100 rounds of 20 ms for BackgroundFragment to have a view; the activity is
        // returned even if the wait runs out.
        for (int i = 0; i < 100 && fragment(a, BackgroundFragment.class) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    private static <T extends Fragment> T fragment(EditActivity a, Class<T> type) {
        // Only a fragment with a view counts, so one added but not yet created is skipped; null
        // when none matches.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        return null;
    }

    private static void click(RecyclerView list, int position) throws InterruptedException {
        // The lists fill from the store off the main thread: wait for the row (a loaded machine is slow).
        for (int i = 0; i < 100 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // A measure and a 1000 by 1000 layout on each round let the RecyclerView bind rows for
            // newly loaded items; if the row never appears, the click below throws a
            // NullPointerException.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
        }
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int index(java.util.List<FrameMaterialEntity> list, String id) {
        // Position of the material with this id in the fragment's list, or -1 if absent, which
        // click cannot find.
        for (int i = 0; i < list.size(); i++) if (id.equals(list.get(i).getMId())) return i;
        return -1;
    }

    /**
     * Returns the fx map NativeStore keeps under the native pointer of track clip (zero-based) of
     * getTrackList().
     */
    private static Map<String, Object> border(EditActivity a, int clip) {
        return NativeStore.<NativeStore.Node>get(MTITrack.getCPtr(a.getTrackList().get(clip))).fx;
    }

    @Test
    public void aTemplateAndABackgroundColourReachTheEngineAndTheProjectAndADraftReopensWithThem() throws Exception {
        material("S000", "S0901", "style.json", null);
        String lua = material("B000", "B0901", "run.lua", "S0901");
        String texture = material("BG000", "BG0901", "bgTexture.json", null);
        EditActivity a = openPanel();
        TemplatesFragment templates = fragment(a, TemplatesFragment.class);
        click((RecyclerView) templates.getView(), index(templates.getFrameMaterialEntities(), "B0901"));
        // Checks alternate between clip 0 and clip 1, since each choice is expected on every clip.
        assertEquals(lua, border(a, 1).get("border.config"));
        // The style path is built from the template's: run.lua sits in files/frame/B0901, whose
        // grandparent files/frame plus S0901/style.json is the file made for the linked style.
        assertEquals(new File(new File(lua).getParentFile().getParentFile(), "S0901/style.json").getPath(), border(a, 0).get("border.style"));
        // Rgb #202020 is expected as 32 for each channel, with alpha 255 appended.
        assertArrayEquals(new int[]{32, 32, 32, 255}, (int[]) border(a, 0).get("border.bgColor"));
        FramesFragment frames = fragment(a, FramesFragment.class);
        click((RecyclerView) frames.getView(), index(frames.getFrameMaterialEntities(), "S0000"));
        assertEquals(none, border(a, 1).get("border.style"));

        BackgroundFragment background = fragment(a, BackgroundFragment.class);
        // Row 3's colour is not known here, so it is read back from the project state and only
        // checked to differ from the template's 32.
        click(background.getView().findViewById(R.id.rcv_edit_frame_color), 3);
        FrameStateBean state = ProjectManager.Companion.getInstance().getCurProject().getFrame().getFrameList().get(1);
        assertEquals("B0901", state.getTemplatesId());
        assertTrue(state.getR() != 32);
        assertArrayEquals(new int[]{state.getR(), state.getG(), state.getB(), 255}, (int[]) border(a, 1).get("border.bgColor"));
        click(background.getView().findViewById(R.id.rcv_edit_frame_texture), index(background.getFrameMaterialEntities(), "BG0901"));
        assertEquals(texture, border(a, 1).get("border.bgTexture"));

        // The stored draft is marked as a draft source and made current, and a new activity is
        // built from its timelines so the checks below show what the draft restores.
        a.onBackPressed();
        a.viewBinding.tvSaveDraft.performClick();
        ProjectDaoEntity draft = EditActivityTest.stored();
        draft.setSource(ProjectDaoEntity.Source.DRAFT);
        ProjectManager.Companion.getInstance().setCurProject(draft);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putParcelableArrayListExtra("timelines", draft.getTimelineEntities());
        EditActivity reopened = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(lua, border(reopened, 1).get("border.config"));
        assertEquals(texture, border(reopened, 0).get("border.bgTexture"));
        assertArrayEquals(new int[]{state.getR(), state.getG(), state.getB(), 255}, (int[]) border(reopened, 1).get("border.bgColor"));
    }

    @Test
    public void aTemplateWithoutAssociationsDropsTheTextureOfTheTemplateBefore() throws Exception {
        // B0902 gets two links, its style and the BG0902 texture, while B0903 gets none and only a
        // colour; both are read back, changed and stored again.
        String texture = material("BG000", "BG0902", "bgTexture.json", null);
        material("S000", "S0902", "style.json", null);
        material("B000", "B0902", "run.lua", "S0902");
        material("B000", "B0903", "run.lua", null);
        FrameMaterialEntity withTexture = FrameRepository.getInstance().getMaterialById("B0902");
        FrameMaterialEntity.AssociationEntity bg = new FrameMaterialEntity.AssociationEntity();
        bg.setCategoryId("BG000");
        bg.setMId("BG0902");
        withTexture.setAssociation(Arrays.asList(withTexture.getAssociation().get(0), bg));
        FrameMaterialEntity plain = FrameRepository.getInstance().getMaterialById("B0903");
        plain.setRgb("#404040");
        FrameRepository.getInstance().addMaterials(Arrays.asList(withTexture, plain));
        EditActivity a = openPanel();
        TemplatesFragment templates = fragment(a, TemplatesFragment.class);
        click((RecyclerView) templates.getView(), index(templates.getFrameMaterialEntities(), "B0902"));
        assertEquals(texture, border(a, 0).get("border.bgTexture"));
        click((RecyclerView) templates.getView(), index(templates.getFrameMaterialEntities(), "B0903"));
        // Switching to the template without links empties the project's texture path for clip 0
        // and removes the earlier texture from the engine.
        assertEquals("", ProjectManager.Companion.getInstance().getCurProject().getFrame().getFrameList().get(0).getTexturePath());
        assertNotEquals(texture, border(a, 0).get("border.bgTexture"));
    }

    @Test
    public void aSeededTemplateAndTextureFromTheFirstStartReachTheEngine() throws Exception {
        // Waits up to 500 rounds of 20 ms, about ten seconds, for materials seeded on first start;
        // this test adds none and opens the panel with panel() alone.
        for (int i = 0; i < 500 && FrameRepository.getInstance().getMaterialById("BG0001") == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        EditActivity a = panel();
        TemplatesFragment templates = fragment(a, TemplatesFragment.class);
        click((RecyclerView) templates.getView(), index(templates.getFrameMaterialEntities(), "B0001"));
        // Seeded files lie under local_resource/frame in folders named by category and material
        // id; only the endings are compared.
        assertTrue(border(a, 0).get("border.config").toString().endsWith("local_resource/frame/B000/B0001/run.lua"));
        assertTrue(border(a, 0).get("border.style").toString().endsWith("local_resource/frame/S000/S0001/style.json"));
        BackgroundFragment background = fragment(a, BackgroundFragment.class);
        click(background.getView().findViewById(R.id.rcv_edit_frame_texture), index(background.getFrameMaterialEntities(), "BG0001"));
        assertTrue(border(a, 0).get("border.bgTexture").toString().endsWith("local_resource/frame/BG000/BG0001/bgTexture.json"));
    }

    @Test
    public void theColourPickerOverThePreviewGivesTheBackgroundColour() throws Exception {
        material("S000", "S0901", "style.json", null);
        material("B000", "B0901", "run.lua", "S0901");
        EditActivity a = openPanel();
        // The picker button shows a touch view over the preview; a tap at (10, 10) picks the
        // colour there and hides the view again.
        fragment(a, BackgroundFragment.class).getView().findViewById(R.id.iv_edit_frame_color_picker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View toucher = a.viewBinding.colorPickerTouchView;
        assertEquals(View.VISIBLE, toucher.getVisibility());
        // Both events share one timestamp; idling 600 ms of clock lets the delayed steps after the
        // tap run before the checks.
        long t = SystemClock.uptimeMillis();
        toucher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        toucher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, toucher.getVisibility());
        FrameStateBean state = ProjectManager.Companion.getInstance().getCurProject().getFrame().getFrameList().get(0);
        assertTrue(state.isPickerSelected());
        assertEquals("B0901", state.getTemplatesId());
        // The stand-in preview frame is blank: black is picked, not the template's #202020.
        assertArrayEquals(new int[]{0, 0, 0, 255}, new int[]{state.getR(), state.getG(), state.getB(), 255});
        assertArrayEquals(new int[]{0, 0, 0, 255}, (int[]) border(a, 0).get("border.bgColor"));
    }
}
