package com.renvozo.airvid;

import com.renvozo.airvid.db.VVDatabase;

import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;

/**
 * The tests share one process, so the once-only statics that a real process sets once are
 * cleared after each test, before the next test's Application starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The host device has its external storage mounted, with room to spare. */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
    }

    @After
    public void clearProcessStatics() throws ReflectiveOperationException {
        Field delegate = AirVidApplication.class.getDeclaredField("instance$delegate");
        delegate.setAccessible(true);
        Object holder = delegate.get(null);
        Field value = holder.getClass().getDeclaredField("value");
        value.setAccessible(true);
        value.set(holder, null);
        Field db = VVDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        VVDatabase database = (VVDatabase) db.get(null);
        if (database != null) {
            database.close();
        }
        db.set(null, null);
        org.robolectric.util.ReflectionHelpers.setStaticField(Class.forName("com.renvozo.library.client.BaseClient"), "holder", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.renvozo.airvid.db.tran.TranDataManager.class, "instance", null);
        Field pm = com.renvozo.airvid.db.draft.ProjectManager.class.getDeclaredField("instance$delegate");
        pm.setAccessible(true);
        Object lazy = pm.get(null);
        java.lang.reflect.Constructor<?> create = com.renvozo.airvid.db.draft.ProjectManager.class.getDeclaredConstructor();
        create.setAccessible(true);
        org.robolectric.util.ReflectionHelpers.setField(lazy, "initializer", (kotlin.jvm.functions.Function0<Object>) () -> {
            try {
                return create.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        org.robolectric.util.ReflectionHelpers.setField(lazy, "_value", kotlin.UNINITIALIZED_VALUE.INSTANCE);
    }
}
