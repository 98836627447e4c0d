/*
 * Checks that starting the app copies the bundled material resources into the files directory and
 * seeds the material tables, and that a later start leaves both alone unless the stored resource
 * version is lower or the local resource folder is gone. awaitSeeded polls the row counts of
 * TABLES until they equal ROWS, then waits for background tasks to settle. restart acts as a new
 * process: it clears the statics and runs the application's onCreate again over the same files,
 * preferences and database. renameAll marks every row as 'kept', so a later count of 'kept' rows
 * shows which tables were untouched and which were filled again. A last test runs unZip on an
 * archive whose first entry climbs out of the target.
 */
package com.renvozo.airvid.data;

import static com.renvozo.airvid.data.Background.await;
import static com.renvozo.airvid.data.Background.awaitQuiet;
import static com.renvozo.airvid.data.Background.count;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvozo.airvid.AirVidApplication;
import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.db.VVDatabase;
import com.renvozo.airvid.db.frame.FrameRepository;
import com.renvozo.airvid.edit.bean.RGBBean;
import com.renvozo.airvid.entity.frame.FrameMaterialEntity;
import com.renvozo.airvid.net.FontAPI;
import com.renvozo.airvid.utils.FileUtil;
import com.renvozo.airvid.utils.sp.ApplicationConfig;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MaterialSeedTest extends AppTestBase {
    /** The seeded tables and their rows in src/main/assets-src/local_resource. */
    private static final String[] TABLES = {"FRAME_CATEGORY", "FRAME_MATERIAL", "FILTER_CATEGORY", "FILTER_MATERIAL",
            "TRAN_CATEGORY", "TRAN_MATERIAL", "FONT_MATERIAL", "TEXT_ANIMATION_CATEGORY", "TEXT_ANIMATION_MATERIAL",
            "TEXT_TEMPLATE_CATEGORY", "TEXT_TEMPLATE_MATERIAL"};
    /**
     * Parallel to TABLES: entry i is the expected row count of TABLES[i], so FRAME_MATERIAL must
     * hold 39 rows. Both arrays have to change together.
     */
    private static final int[] ROWS = {3, 39, 1, 1, 2, 2, 1, 1, 1, 1, 1};

    /**
     * Gives one count per table, in TABLES order. The where text is appended right after the table
     * name, so it must start with a space, as in " WHERE NAME = 'kept'".
     */
    private static int[] counts(String where) {
        int[] n = new int[TABLES.length];
        for (int i = 0; i < n.length; i++) n[i] = count("SELECT COUNT(*) FROM " + TABLES[i] + where);
        return n;
    }

    private static void awaitSeeded() throws InterruptedException {
        // Seeding runs off the main thread, so this polls until every table holds exactly its
        // expected count, then waits for the remaining tasks so later steps don't race them.
        await(() -> Arrays.equals(counts(""), ROWS));
        awaitQuiet();
    }

    /** A new process on the same device: the statics go, files, preferences and database stay. */
    private void restart() throws Exception {
        // With the statics cleared, onCreate finds no cached singletons, as in a fresh process;
        // awaitQuiet then lets the startup tasks finish before anything is checked.
        clearProcessStatics();
        RuntimeEnvironment.getApplication().onCreate();
        awaitQuiet();
    }

    private static File local(String path) {
        return new File(FileUtil.INSTANCE.getFilesDirPath(null) + "local_resource/" + path);
    }

    /**
     * A reseed that replaces or refills rows shows up afterwards as fewer rows named 'kept'.
     */
    private static void renameAll() {
        for (String t : TABLES) VVDatabase.getInstance(AirVidApplication.Companion.getInstance()).getOpenHelper()
                .getWritableDatabase().execSQL("UPDATE " + t + " SET NAME = 'kept'");
    }

    @Test
    public void firstStartCopiesTheAssetsAndSeedsEveryMaterialStoreWhichTheSecondStartLeavesAlone() throws Exception {
        awaitSeeded();
        assertTrue(ApplicationConfig.isAssetsResourceCopied());
        assertEquals(2, ApplicationConfig.getResourceVersion());
        List<FrameMaterialEntity> frames = FrameRepository.getInstance().loadMaterials("B000", false);
        String[] head = new String[7];
        for (int i = 0; i < head.length; i++) head[i] = frames.get(i).getMId();
        // B0003 comes before B0002, so this checks the order loadMaterials applies, not plain mId
        // order.
        assertArrayEquals(new String[]{"B0000", "B0001", "B0003", "B0002", "B0004", "B0012", "B0014"}, head);
        assertTrue(new File(frames.get(0).getIcon()).isFile());
        Type colors = new TypeToken<ArrayList<RGBBean>>() {}.getType();
        List<RGBBean> palette = FileUtil.INSTANCE.getConfigFromAssets("frame_bg_color.json", colors);
        assertEquals(new RGBBean(244, 67, 54, null), palette.get(3));
        // A missing asset gives null rather than an exception.
        assertNull(FileUtil.INSTANCE.getConfigFromAssets("missing.json", colors));
        String font = FontAPI.Companion.getINSTANCE().getDefaultFontSync();
        assertTrue(font, font.endsWith("local_resource/font/TF001.ttf") && new File(font).length() > 0);

        // Second start at the current version: the renamed rows and the deleted copied file must
        // both survive, so neither the seed nor the copy runs again.
        renameAll();
        assertTrue(local("filter/F000/F0001/filter.png").delete());
        restart();
        assertArrayEquals(ROWS, counts(" WHERE NAME = 'kept'"));
        assertFalse(local("filter/F000/F0001/filter.png").exists());
    }

    @Test
    public void aNewResourceVersionOrALostResourceFolderCopiesAndSeedsTheAssetsAgain() throws Exception {
        awaitSeeded();
        renameAll();
        // A stored version below 2 makes the next start copy and seed again.
        ApplicationConfig.setResourceVersion(1);
        restart();
        awaitSeeded();
        assertEquals(2, ApplicationConfig.getResourceVersion());
        // the copy clears the local frame materials, filters and transitions; the seeders fill them again
        assertArrayEquals(new int[]{3, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1}, counts(" WHERE NAME = 'kept'"));

        // Even at the current version, losing the whole local_resource folder brings a fresh copy
        // on the next start.
        FileUtil.INSTANCE.deleteFile(local(""), true);
        restart();
        assertTrue(local("frame/frame_material.json").isFile());
        assertTrue(ApplicationConfig.isAssetsResourceCopied());
    }

    @Test
    public void unzipWritesOnlyInsideTheTargetAndFailsWithoutAnArchive() throws Exception {
        awaitQuiet();
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "t.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The "../" entry would land in the cache directory itself; unZip still returns true,
            // but only in/ok.txt may be written, under target.
            for (String name : new String[]{"../outside.txt", "in/ok.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(1);
            }
        }
        File target = new File(zip.getParentFile(), "target");
        assertTrue(FileUtil.INSTANCE.unZip(zip.getPath(), target.getPath()));
        assertTrue(new File(target, "in/ok.txt").isFile());
        assertFalse(new File(zip.getParentFile(), "outside.txt").exists());
        // A path with no archive makes unZip return false.
        assertFalse(FileUtil.INSTANCE.unZip(zip.getPath() + ".missing", target.getPath()));
    }
}
