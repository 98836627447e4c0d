/*
 * Drives ProjectManager's asynchronous project store and the VVDatabase schema migration.
 * ProjectManager calls return at once and complete on another thread. Before each next step the
 * test polls with await, either on the manager's current project or on a COUNT query over the
 * PROJECT table. The migration test builds a version 1 VidVibe database by hand, including Room's
 * master table, and checks that VVDatabase.getInstance opens it at version 6 with its old rows
 * kept and the new column and tables present.
 */
package com.renvozo.airvid.data;

import static com.renvozo.airvid.data.Background.await;
import static com.renvozo.airvid.data.Background.awaitQuiet;
import static com.renvozo.airvid.data.Background.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.db.VVDatabase;
import com.renvozo.airvid.db.draft.ProjectManager;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.entity.draft.ProjectDaoEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import kotlin.Unit;

public class ProjectStoreTest extends AppTestBase {

    @Test
    public void projectsAreCreatedChangedListedLatestFirstAndDeleted() throws Exception {
        ProjectManager manager = ProjectManager.Companion.getInstance();
        // initProject makes a new current project and hands it to the lambda to fill. Its id stays
        // 0 until the row is inserted, which the await below relies on.
        manager.initProject(p -> {
            TimelineEntity clip = new TimelineEntity();
            clip.setPath("/sdcard/DCIM/a.mp4");
            p.getTimelineEntities().add(clip);
            return Unit.INSTANCE;
        });
        await(() -> manager.getCurProject().getId() != 0);
        long a = manager.getCurProject().getId();
        manager.initProject(p -> Unit.INSTANCE);
        // The second project's id must be larger than the first, so waiting for that tells the new
        // row from the old one.
        await(() -> manager.getCurProject().getId() > a);
        long b = manager.getCurProject().getId();

        // The short pause lets the time taken at modification exceed the creation times, which the
        // UPDATE_TIME > CREATE_TIME check and the latest-first listing depend on.
        Thread.sleep(5);
        ProjectDaoEntity[] opened = new ProjectDaoEntity[1];
        manager.getProjectAync(a, p -> {
            opened[0] = p;
            return Unit.INSTANCE;
        });
        await(() -> opened[0] != null);
        assertEquals("/sdcard/DCIM/a.mp4", opened[0].getTimelineEntities().get(0).getPath());
        // This changes the project opened just above (a). The listing below then puts a first
        // although b was created later.
        manager.modifyProject(p -> {
            p.setDraftSaved(1);
            return Unit.INSTANCE;
        });
        await(() -> count("SELECT COUNT(*) FROM PROJECT WHERE DRAFT_SAVED = 1 AND UPDATE_TIME > CREATE_TIME") == 1);

        Object[] listed = new Object[1];
        manager.getProjectsAsync(list -> {
            listed[0] = list;
            return Unit.INSTANCE;
        });
        await(() -> listed[0] != null);
        // The callback's list was kept as an Object, so it is cast back here.
        @SuppressWarnings("unchecked") List<ProjectDaoEntity> projects = (List<ProjectDaoEntity>) listed[0];
        assertEquals(2, projects.size());
        assertEquals(a, projects.get(0).getId());
        assertEquals(b, projects.get(1).getId());

        // Deletes b, the older entry in the list. a is still the current project and goes next
        // through deleteCurrentProjectAsync.
        manager.deleteProjectAsync(projects.get(1));
        await(() -> count("SELECT COUNT(*) FROM PROJECT") == 1);
        manager.deleteCurrentProjectAsync();
        // The current project is cleared after its row is deleted, on the store's thread.
        await(() -> manager.getCurProject() == null);
        assertEquals(0, count("SELECT COUNT(*) FROM PROJECT"));
    }

    @Test
    public void aVersionOneDatabaseMigratesToVersionSixKeepingItsRows() throws Exception {
        awaitQuiet();
        // Statics are cleared and the app's database file deleted, so getInstance below opens only
        // the hand-built file.
        clearProcessStatics();
        Application app = RuntimeEnvironment.getApplication();
        app.deleteDatabase("VidVibe");
        try (SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("VidVibe"), null)) {
            v1.execSQL("CREATE TABLE `MUSIC_CATEGORY` (`_id` TEXT NOT NULL, `IS_AVAILABLE` INTEGER NOT NULL, `NAME` TEXT, `SORT` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
            v1.execSQL("CREATE TABLE `MUSIC` (`SAVE_PATH` TEXT, `_id` TEXT NOT NULL, `CATEGORY_ID` TEXT, `DOWNLOAD_TYPE` INTEGER NOT NULL, `FILE` TEXT, `IS_AVAILABLE` INTEGER NOT NULL, `MATERIAL_MD5` TEXT, `NAME` TEXT, `SORT` INTEGER NOT NULL, `STATUS` INTEGER NOT NULL, `SINGER` TEXT, `DURATION` TEXT, PRIMARY KEY(`_id`))");
            v1.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            v1.execSQL("INSERT INTO room_master_table VALUES(42, 'v1')");
            v1.execSQL("INSERT INTO MUSIC_CATEGORY VALUES('MC1', 1, 'Pop', 0)");
            v1.execSQL("INSERT INTO MUSIC (`_id`, CATEGORY_ID, DOWNLOAD_TYPE, IS_AVAILABLE, NAME, SORT, STATUS) VALUES('M1', 'MC1', 1, 1, 'Song', 0, 1)");
            // Version 1 makes the open below migrate from 1 to 6.
            v1.setVersion(1);
        }

        VVDatabase db = VVDatabase.getInstance(app);
        try (Cursor c = db.query("SELECT NAME, FILE_PREVIEW FROM MUSIC WHERE CATEGORY_ID = 'MC1'", null)) {
            c.moveToFirst();
            assertEquals("Song", c.getString(0));
            // FILE_PREVIEW exists only after the migration; the old row holds null there.
            assertNull(c.getString(1));
        }
        assertEquals(6, db.getOpenHelper().getReadableDatabase().getVersion());
        assertEquals(1, db.getMusicCategoryDao().loadAll().size());
        // The first insert into PROJECT returns row id 1, so the migration left that table empty.
        assertEquals(1, db.getProjectDao().insertOrReplaceProject(new ProjectDaoEntity()));
    }
}
