/*
 * Crashes the editor through the app's installed default handler, then rebuilds the editor from
 * saved state as a new process would. The handler must store the current project's id as the
 * restore id and pass the throwable on to the handler that was default before. The 1:1 ratio
 * chosen just before the crash must reach the database. The current project is then cleared and
 * the MV size set to 640x480. Recreating EditActivity with the saved bundle must reload that
 * project and make the size square again.
 */
package com.renvozo.airvid.gid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.CrashHandler;
import com.renvozo.airvid.db.VVDatabase;
import com.renvozo.airvid.db.draft.ProjectDao;
import com.renvozo.airvid.db.draft.ProjectManager;
import com.renvozo.airvid.edit.EditActivity;
import com.renvozo.airvid.edit.EditActivityTest;
import com.renvozo.airvid.entity.draft.ProjectDaoEntity;
import com.renvozo.airvid.utils.sp.ApplicationConfig;
import com.renvozo.media.mtmvcore.MTMVConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class CrashRestoreTest extends AppTestBase {
    /**
     * Static so the class-level setup can fill it; each test reads the first throwable passed on.
     */
    private static final List<Throwable> passedOn = new ArrayList<>();

    /** The handler the process had before the app started: the crash handlers wrap it. */
    @BeforeClass
    public static void recordCrashes() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
    }

    /**
     * Up to 200 rounds of 20 ms, about 4 s, with no assert of its own; callers check the outcome
     * afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void crashWhileEditingIsPassedOnAndTheEditorRecreatedInANewProcessReopensItsProject() throws Exception {
        ActivityController<EditActivity> c = EditActivityTest.open();
        ProjectDaoEntity project = ProjectManager.Companion.getInstance().getCurProject();
        // The id changes from 0 once the project has been stored, and the crash needs a stored
        // project to name.
        await(() -> project.getId() != 0);
        c.get().viewBinding.tvEditRatio.performClick();
        // Chooses the 1:1 ratio from the ratio panel, whose options are found by their tag.
        c.get().viewBinding.flEditBottomContainer.findViewWithTag("1:1").performClick();
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(CrashHandler.INSTANCE, installed);
        RuntimeException crash = new RuntimeException("edit");
        // Calls the handler directly on the test thread, so no real exception is thrown.
        installed.uncaughtException(Thread.currentThread(), crash);
        assertEquals(project.getId(), ApplicationConfig.getRestoreProjectId());
        // The same throwable reached the handler set before the app started, so CrashHandler
        // forwards rather than swallows it.
        assertSame(crash, passedOn.get(0));
        ProjectDao dao = VVDatabase.getInstance(RuntimeEnvironment.getApplication()).getProjectDao();
        await(() -> String.valueOf(dao.getProjectById(project.getId()).getRatio()).contains("1:1")); // stored before the process goes

        Bundle state = new Bundle();
        c.saveInstanceState(state).pause().stop().destroy();
        ProjectManager.Companion.getInstance().setCurProject(null); // the new process has none
        // A non-square size, so the square check below can only pass if the restored project's 1:1
        // ratio was applied.
        MTMVConfig.setMVSize(640, 480);
        Robolectric.buildActivity(EditActivity.class, c.getIntent()).setup(state);
        await(() -> ProjectManager.Companion.getInstance().getCurProject() != null);
        assertEquals(project.getId(), ProjectManager.Companion.getInstance().getCurProject().getId());
        await(() -> MTMVConfig.getMVSizeWidth() == MTMVConfig.getMVSizeHeight());
        assertEquals(MTMVConfig.getMVSizeWidth(), MTMVConfig.getMVSizeHeight());
    }
}
