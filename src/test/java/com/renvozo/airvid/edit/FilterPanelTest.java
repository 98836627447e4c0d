/*
 * Robolectric tests of the editor's filter panel. Each test opens EditActivity through
 * EditActivityTest.open, taps a filter row by its shown name, and reads the effect map NativeStore
 * keeps for a timeline group to see what reached the engine. The second test first seeds its own
 * category and material in FilterDataManager, so the panel lists them. It then checks the current
 * project and a draft that is saved and reopened in a new activity.
 */
package com.renvozo.airvid.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.db.draft.ProjectManager;
import com.renvozo.airvid.db.filter.FilterDataManager;
import com.renvozo.airvid.entity.draft.ProjectDaoEntity;
import com.renvozo.airvid.entity.filter.FilterCategoryEntity;
import com.renvozo.airvid.entity.filter.FilterMaterialEntity;
import com.renvozo.enginestub.NativeStore;
import com.renvozo.media.mtmvcore.MTMVGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Collections;
import java.util.Map;

public class FilterPanelTest extends AppTestBase {

    /**
     * Returns the fx map of the NativeStore node kept under the native pointer of group clip of
     * the activity's timeline; clip is a zero-based index into getGroups().
     */
    private static Map<String, Object> fx(EditActivity a, int clip) {
        return NativeStore.<NativeStore.Node>get(MTMVGroup.getCPtr(a.getTimeline().getGroups()[clip])).fx;
    }

    /** Opens the filter panel and taps the filter of this name. */
    private static void tap(EditActivity a, String filter) throws InterruptedException {
        a.viewBinding.tvEditFilter.performClick();
        // Polls up to 100 times, 20 ms apart (about two seconds), because rows appear only after
        // the tap, and list is null until the panel is added. If several rows match, the last one
        // wins; if none does, item stays null and the click below throws a NullPointerException.
        View item = null;
        for (int i = 0; i < 100 && item == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = a.viewBinding.flEditBottomContainer.findViewById(R.id.vRcvEditFilter);
            for (int j = 0; list != null && j < list.getChildCount(); j++) {
                TextView name = list.getChildAt(j).findViewById(R.id.tv_edit_filter_name);
                if (filter.contentEquals(name.getText())) item = list.getChildAt(j);
            }
        }
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBuiltInBlackAndWhiteFilterIsAppliedAtOnce() throws Exception {
        awaitIdle();
        EditActivity a = EditActivityTest.open().get();
        tap(a, "B&W");
        // Only the ending is checked: the built-in entry should resolve to a path ending in
        // F000/F0001/filter.png.
        assertTrue(fx(a, 0).get("filter").toString().endsWith("/filter/F000/F0001/filter.png"));
    }

    @Test
    public void aChosenFilterReachesTheEngineAndTheProjectAndADraftReopensWithIt() throws Exception {
        // An empty file is enough, since only the path passed on is compared.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "filter/TF01");
        dir.mkdirs();
        String png = new File(dir, "f.png").getPath();
        new File(png).createNewFile();
        FilterCategoryEntity category = new FilterCategoryEntity();
        category.setCategoryId("T000");
        category.setIsAvailable(1);
        FilterDataManager.getInstance().insertCategories(Collections.singletonList(category));
        FilterMaterialEntity material = new FilterMaterialEntity("TF01");
        material.setCategoryId("T000");
        material.setIsAvailable(1);
        material.setStatus(1);
        material.setUpZipPath(dir.getPath());
        FilterMaterialEntity.ConfigEntity config = new FilterMaterialEntity.ConfigEntity();
        config.setFilename("f.png");
        config.setName("Warm");
        // Alpha is given as a percentage; the engine is expected to get 70 / 100 = 0.7, as
        // asserted below.
        config.setAlpha(70);
        material.setConfigEntity(config);
        FilterDataManager.getInstance().insertMaterials(Collections.singletonList(material));

        ActivityController<EditActivity> c = EditActivityTest.open();
        EditActivity a = c.get();
        tap(a, "Warm");
        // A second idle runs work that the idle inside tap posted.
        shadowOf(Looper.getMainLooper()).idle();
        // Filter path on clip 0 and alpha on clip 1 show that the choice reaches more than the
        // first clip.
        assertEquals(png, fx(a, 0).get("filter"));
        assertEquals(0.7f, (Float) fx(a, 1).get("alpha"), 0.001f);
        a.viewBinding.flEditBottomContainer.findViewById(R.id.vIvEditFilterConfirm).performClick();
        ProjectDaoEntity project = ProjectManager.Companion.getInstance().getCurProject();
        assertEquals(png, project.getFilter().getList().get(1).getFilterPath());

        // Back, then Save Draft, stores the project; the controller is then paused, stopped and
        // destroyed so the draft is read back from the store rather than from the live activity.
        a.onBackPressed();
        a.viewBinding.tvSaveDraft.performClick();
        c.pause().stop().destroy();
        ProjectDaoEntity draft = EditActivityTest.stored();
        assertNotNull(draft);
        draft.setSource(ProjectDaoEntity.Source.DRAFT);
        ProjectManager.Companion.getInstance().setCurProject(draft);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putParcelableArrayListExtra("timelines", draft.getTimelineEntities());
        EditActivity reopened = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(png, fx(reopened, 1).get("filter"));
    }
}
