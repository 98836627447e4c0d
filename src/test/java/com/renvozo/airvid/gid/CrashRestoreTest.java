package com.renvozo.airvid.gid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.CrashHandler;
import com.renvozo.airvid.db.draft.ProjectManager;
import com.renvozo.airvid.entity.draft.ProjectDaoEntity;
import com.renvozo.airvid.utils.sp.ApplicationConfig;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CrashRestoreTest extends AppTestBase {
    private static final List<Throwable> passedOn = new ArrayList<>();

    /** The handler the process had before the app started: the crash handlers wrap it. */
    @BeforeClass
    public static void recordCrashes() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
    }

    @Test
    public void crashWhileEditingStoresTheProjectAndPassesTheCrashOn() throws Exception {
        ProjectManager.Companion.getInstance().initProject(p -> null);
        ProjectDaoEntity project = ProjectManager.Companion.getInstance().getCurProject();
        for (int i = 0; i < 200 && project.getId() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(CrashHandler.INSTANCE, installed);
        RuntimeException crash = new RuntimeException("edit");
        installed.uncaughtException(Thread.currentThread(), crash);
        assertEquals(project.getId(), ApplicationConfig.getRestoreProjectId());
        assertSame(crash, passedOn.get(0));
    }
}
