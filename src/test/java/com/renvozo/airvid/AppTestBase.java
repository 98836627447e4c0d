package com.renvozo.airvid;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.renvozo.airvid.db.VVDatabase;
import com.renvozo.airvid.utils.LocationUtil;

import android.content.SharedPreferences;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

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

    /** Android creates the manifest's providers before the Application; Robolectric leaves it to tests. */
    @Before
    public void createProviders() {
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.renvozo.airvid.com.liulishuo.okdownload");
    }

    @After
    public void endProcess() throws Exception {
        awaitIdle();
        clearProcessStatics();
        clearPreferences();
    }

    /** Waits until no task of the app's thread pools or of okdownload is running. */
    public static void awaitIdle() throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
            Thread.sleep(60);
            quiet = Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream).anyMatch(f ->
                    f.getClassName().endsWith("AbsNamedRunnable") || f.getClassName().endsWith("okdownload.core.download.DownloadCall"))
                    ? 0 : quiet + 1;
        }
    }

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
        for (String name : ONCE_ONLY) {
            renew(Class.forName(name));
        }
        Field located = Locator.class.getDeclaredField("isLocated");
        located.setAccessible(true);
        located.set(null, false);
        Field location = LocationUtil.class.getDeclaredField("cachedLocation");
        location.setAccessible(true);
        location.set(null, null);
        Field analytics = Class.forName("com.renvozo.library.client.BaseClient").getDeclaredField("holder");
        analytics.setAccessible(true);
        analytics.set(null, null);
    }

    /** Singletons that keep the database's DAOs or the first test's file paths. */
    private static final String[] ONCE_ONLY = {"com.renvozo.airvid.db.music.MusicManager",
            "com.renvozo.airvid.db.frame.FrameRepository", "com.renvozo.airvid.db.filter.FilterDataManager",
            "com.renvozo.airvid.db.tran.TranDataManager", "com.renvozo.airvid.db.text.FontRepository",
            "com.renvozo.airvid.db.text.TextAnimationRepository", "com.renvozo.airvid.db.text.TextTemplateRepository",
            "com.renvozo.airvid.net.MusicAPI", "com.renvozo.airvid.net.FrameAPI", "com.renvozo.airvid.net.FilterAPI",
            "com.renvozo.airvid.net.TranAPI", "com.renvozo.airvid.net.FontAPI", "com.renvozo.airvid.net.TextAnimAPI",
            "com.renvozo.airvid.net.TextTemplateApi"};

    /** The config objects keep the first test's preferences: they are emptied. */
    private static void clearPreferences() throws ReflectiveOperationException {
        for (String name : new String[] {"ApplicationConfig", "CropConfig", "EditConfig"}) {
            clearPreferences(Class.forName("com.renvozo.airvid.utils.sp." + name));
        }
    }

    private static void clearPreferences(Class<?> cls) throws ReflectiveOperationException {
        for (Field field : cls.getDeclaredFields()) {
            field.setAccessible(true);
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == kotlin.Lazy.class
                    && ((kotlin.Lazy<?>) field.get(null)).isInitialized()) {
                Object config = ((kotlin.Lazy<?>) field.get(null)).getValue();
                Field sp = config.getClass().getSuperclass().getDeclaredField("sp");
                sp.setAccessible(true);
                ((SharedPreferences) sp.get(config)).edit().clear().commit();
            }
        }
    }

    /** A Java singleton field goes back to null; a Kotlin lazy one builds a fresh instance on next use. */
    private static void renew(Class<?> cls) throws ReflectiveOperationException {
        for (Field field : cls.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            if (field.getType() == cls && !Modifier.isFinal(field.getModifiers())) {
                field.set(null, null);
            } else if (field.getType() == kotlin.Lazy.class && ((kotlin.Lazy<?>) field.get(null)).isInitialized()) {
                Constructor<?> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                Field initializer = field.get(null).getClass().getDeclaredField("initializer");
                initializer.setAccessible(true);
                initializer.set(field.get(null), (kotlin.jvm.functions.Function0<Object>) () -> {
                    try {
                        return constructor.newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                });
                Field value = field.get(null).getClass().getDeclaredField("_value");
                value.setAccessible(true);
                value.set(field.get(null), kotlin.UNINITIALIZED_VALUE.INSTANCE);
            }
        }
    }
}
