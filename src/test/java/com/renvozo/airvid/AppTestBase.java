package com.renvozo.airvid;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.renvozo.airvid.db.VVDatabase;
import com.renvozo.airvid.db.draft.ProjectManager;
import com.renvozo.airvid.db.filter.FilterDataManager;
import com.renvozo.airvid.db.frame.FrameRepository;
import com.renvozo.airvid.db.music.MusicManager;
import com.renvozo.airvid.db.text.FontRepository;
import com.renvozo.airvid.db.text.TextAnimationRepository;
import com.renvozo.airvid.db.text.TextTemplateRepository;
import com.renvozo.airvid.db.tran.TranDataManager;
import com.renvozo.airvid.edit.EditActivity;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.net.FilterAPI;
import com.renvozo.airvid.net.FontAPI;
import com.renvozo.airvid.net.FrameAPI;
import com.renvozo.airvid.net.MusicAPI;
import com.renvozo.airvid.net.TextAnimAPI;
import com.renvozo.airvid.net.TextTemplateApi;
import com.renvozo.airvid.net.TranAPI;
import com.renvozo.airvid.utils.sp.ApplicationConfig;
import com.renvozo.airvid.utils.sp.CropConfig;
import com.renvozo.airvid.utils.sp.EditConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.renvozo.contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;
import org.robolectric.RuntimeEnvironment;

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
        File appFiles = RuntimeEnvironment.getApplication().getExternalFilesDir(null); // Robolectric keeps it apart from the storage root
        ShadowStatFs.registerStats(appFiles.getPath().substring(0, appFiles.getPath().indexOf("/Android/")), 100_000, 50_000, 50_000);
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
    }

    /** Waits until no task of the app's thread pools or of okdownload is running. */
    private static String serverSetting;

    /** Starts the local content server on stubs/content and points the app at it. */
    protected static ContentServer startContentServer() throws IOException {
        ContentServer server = new ContentServer(new File("stubs/content"));
        server.start();
        serverSetting = System.getProperty("airvid.server");
        System.setProperty("airvid.server", server.baseUrl());
        return server;
    }

    /** Stops the server and points the app back where it pointed before. */
    protected static void stopContentServer(ContentServer server) {
        System.setProperty("airvid.server", serverSetting);
        server.stop();
    }

    /** The value once it is there (not null or false), idling the main looper; null after 5 s. */
    protected static <T> T await(Supplier<T> s) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
            T v = s.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(20);
        }
        return null;
    }

    /** Idles the main looper until done holds, for at most 5 s; fails if it never does. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        org.junit.Assert.assertTrue(done.getAsBoolean());
    }

    /** The editor on these clips, once its timeline is built. */
    protected static EditActivity openEditor(ArrayList<TimelineEntity> list) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putParcelableArrayListExtra("timelines", list);
        EditActivity a = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        await(() -> a.getTimeline());
        return a;
    }

    public static void awaitIdle() throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
            Thread.sleep(60);
            quiet = Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream).anyMatch(f ->
                    f.getClassName().endsWith("AbsNamedRunnable") || f.getClassName().endsWith("okdownload.core.download.DownloadCall"))
                    ? 0 : quiet + 1;
        }
    }

    public static void clearProcessStatics() throws ReflectiveOperationException {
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
        Thread.setDefaultUncaughtExceptionHandler(null);
        clear("com.renvozo.library.client.BaseClient", "holder", null);
        clear("com.renvozo.library.gid.GidHelper", "lastActiveTime", 0L);
        clear("com.renvozo.library.gid.GidHelper", "cachedInfo", null);
        clear("com.renvozo.library.analytics.sdk.db.EventDatabase", "instance", null);
        clear("com.renvozo.library.client.support.lifecycle.AppStartListener", "started", 0);
        com.renvozo.airvid.MVCoreHelper.Companion.releaseResources();
        com.renvozo.airvid.utils.MediaUtil.INSTANCE.resetMaxSize();
        clear("org.greenrobot.eventbus.EventBus", "defaultInstance", null);
        clear("com.renvozo.airvid.entity.DBHelper", "sInstance", null);
        clear("com.renvozo.airvid.entity.DBHelper", "sWritableDatabase", null);
        clear("de.greenrobot.event.EventBus", "defaultInstance", null);
        clear("com.renvozo.airvid.Locator", "isLocated", false);
        clear("com.renvozo.airvid.utils.LocationUtil", "cachedLocation", null);
        clear("com.renvozo.airvid.save.ShareAppCache", "installedShareApps", "");
        clear("com.renvozo.airvid.entity.DBHelper", "sInstance", null); // the older store's database is per app folder
        for (Class<?> c : SINGLETONS) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                if (f.getType() == c) f.set(null, null);
                else if (f.getType() == Lazy.class) renew(f.get(null), c);
            }
        }
    }

    private static void clear(String type, String name, Object value) throws ReflectiveOperationException {
        Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Stores, material APIs and preference files: process singletons bound to the app (and its folders) that built them. */
    private static final Class<?>[] SINGLETONS = {FrameRepository.class, FilterDataManager.class,
            TranDataManager.class, MusicManager.class, FontRepository.class, TextAnimationRepository.class,
            TextTemplateRepository.class, ProjectManager.class, FrameAPI.class, FilterAPI.class, TranAPI.class,
            FontAPI.class, TextAnimAPI.class, TextTemplateApi.class, MusicAPI.class, ApplicationConfig.class,
            CropConfig.class, EditConfig.class};
    private static final List<?> PREFS = Arrays.asList(ApplicationConfig.class, CropConfig.class, EditConfig.class);
    private static final String[] PREF_NAMES = {"APPLICATION", "CROP_CONFIG", "EDIT_CONFIG"};

    /** Turns a used kotlin lazy back into an unused one that builds a new c on its next use. */
    private static void renew(Object lazy, Class<?> c) throws ReflectiveOperationException {
        Field value = lazy.getClass().getDeclaredField("_value");
        value.setAccessible(true);
        if (value.get(lazy) == UNINITIALIZED_VALUE.INSTANCE) return;
        int pref = PREFS.indexOf(c);
        Constructor<?> make = pref < 0 ? c.getDeclaredConstructor() : c.getDeclaredConstructor(Context.class, String.class);
        make.setAccessible(true);
        Field init = lazy.getClass().getDeclaredField("initializer");
        init.setAccessible(true);
        init.set(lazy, (Function0<Object>) () -> {
            try {
                return pref < 0 ? make.newInstance() : make.newInstance(RuntimeEnvironment.getApplication(), PREF_NAMES[pref]);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        value.set(lazy, UNINITIALIZED_VALUE.INSTANCE);
    }
}
