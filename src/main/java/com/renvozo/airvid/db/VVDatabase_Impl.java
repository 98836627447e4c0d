/*
 * Room database implementation for a schema of fourteen tables at version 6: it creates, drops and
 * checks those tables, hands out one lazily built DAO per entity, and wipes all rows on demand.
 * createOpenHelper wraps a RoomOpenHelper around the configured SQLite helper factory. That
 * helper's delegate creates the tables on a new file and validates them after migrations. On every
 * open it stores the connection and initializes the invalidation tracker before running registered
 * callbacks. Each DAO getter builds its DAO with this database and caches it in a volatile field
 * under the monitor of this object, while clearAllTables deletes every row in one transaction and
 * then checkpoints and vacuums the file.
 */
package com.renvozo.airvid.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.renvozo.airvid.db.draft.ProjectDao;
import com.renvozo.airvid.db.draft.ProjectDaoImpl;
import com.renvozo.airvid.db.filter.FilterCategoryDao;
import com.renvozo.airvid.db.filter.FilterCategoryDaoImpl;
import com.renvozo.airvid.db.filter.FilterMaterialDao;
import com.renvozo.airvid.db.filter.FilterMaterialDaoImpl;
import com.renvozo.airvid.db.frame.FrameCategoryDao;
import com.renvozo.airvid.db.frame.FrameCategoryDaoImpl;
import com.renvozo.airvid.db.frame.FrameMaterialDao;
import com.renvozo.airvid.db.frame.FrameMaterialDaoImpl;
import com.renvozo.airvid.db.music.MusicCategoryDao;
import com.renvozo.airvid.db.music.MusicCategoryDaoImpl;
import com.renvozo.airvid.db.music.MusicDao;
import com.renvozo.airvid.db.music.MusicDaoImpl;
import com.renvozo.airvid.db.text.FontMaterialDao;
import com.renvozo.airvid.db.text.FontMaterialDaoImpl;
import com.renvozo.airvid.db.text.TextAnimationCategoryDao;
import com.renvozo.airvid.db.text.TextAnimationCategoryDaoImpl;
import com.renvozo.airvid.db.text.TextAnimationDao;
import com.renvozo.airvid.db.text.TextAnimationDaoImpl;
import com.renvozo.airvid.db.text.TextTemplateCategoryDao;
import com.renvozo.airvid.db.text.TextTemplateCategoryDaoImpl;
import com.renvozo.airvid.db.text.TextTemplateDao;
import com.renvozo.airvid.db.text.TextTemplateDaoImpl;
import com.renvozo.airvid.db.tran.TranCategoryDao;
import com.renvozo.airvid.db.tran.TranCategoryDaoImpl;
import com.renvozo.airvid.db.tran.TranMaterialDao;
import com.renvozo.airvid.db.tran.TranMaterialDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database behind the abstract VVDatabase getters; its table names appear in five places
 * (clearAllTables, createInvalidationTracker, createAllTables, dropAllTables and
 * validateMigration), and all five must stay in step when a table is added, removed or renamed.
 */
public class VVDatabase_Impl extends VVDatabase {
    /**
     * Music category DAO, null until getMusicCategoryDao first runs and never reset afterwards;
     * volatile so the unlocked read in the getter sees a fully constructed object.
     */
    private volatile MusicCategoryDao musicCategoryDao;

    /**
     * Music DAO cached by getMusicDao under the same lazy, once-only rule as the other DAO fields.
     */
    private volatile MusicDao musicDao;

    /**
     * Frame category DAO, assigned only inside getFrameCategoryDao while the lock on this is held.
     */
    private volatile FrameCategoryDao frameCategoryDao;

    /**
     * Frame material DAO, created on the first call to getFrameMaterialDao and kept for the life
     * of this database object.
     */
    private volatile FrameMaterialDao frameMaterialDao;

    /**
     * Filter category DAO; the volatile write made inside the lock is what lets later callers skip
     * synchronization entirely.
     */
    private volatile FilterCategoryDao filterCategoryDao;

    /**
     * Filter material DAO, lazily filled by getFilterMaterialDao.
     */
    private volatile FilterMaterialDao filterMaterialDao;

    /**
     * Tran category DAO, lazily filled by getTranCategoryDao.
     */
    private volatile TranCategoryDao tranCategoryDao;

    /**
     * Tran material DAO, lazily filled by getTranMaterialDao and then returned unchanged.
     */
    private volatile TranMaterialDao tranMaterialDao;

    /**
     * Font material DAO, lazily filled by getFontMaterialDao.
     */
    private volatile FontMaterialDao fontMaterialDao;

    /**
     * Text template category DAO, filled once by getTextTemplateCategoryDao.
     */
    private volatile TextTemplateCategoryDao textTemplateCategoryDao;

    /**
     * Text template DAO, built by its getter on first use.
     */
    private volatile TextTemplateDao textTemplateDao;

    /**
     * Text animation category DAO, built by its getter on first use.
     */
    private volatile TextAnimationCategoryDao textAnimationCategoryDao;

    /**
     * Text animation DAO, built by its getter on first use.
     */
    private volatile TextAnimationDao textAnimationDao;

    /**
     * Project DAO, lazily filled by getProjectDao and shared by every caller afterwards.
     */
    private volatile ProjectDao projectDao;

    /**
     * Double-checked lazy creation: once the DAO exists the first read returns it without locking,
     * and otherwise the second check inside the lock makes racing threads share one instance.
     * Example: threads A and B both see null outside the lock; A enters first and builds
     * FilterCategoryDaoImpl, then B enters, finds the field set and returns A's object. The DAO is
     * built with this database, so it works through the same open helper.
     */
    @Override
    public FilterCategoryDao getFilterCategoryDao() {
        if (filterCategoryDao != null) {
            return filterCategoryDao;
        }
        // Every getter locks on this, so first-time creation of different DAOs is serialized,
        // though each DAO is still created at most once.
        synchronized (this) {
            // Re-check needed because another thread may have assigned the field between the
            // unlocked read and acquiring the lock.
            if (filterCategoryDao == null) {
                filterCategoryDao = new FilterCategoryDaoImpl(this);
            }
            return filterCategoryDao;
        }
    }

    /**
     * Same check, lock, re-check order as getFilterCategoryDao; repeated calls return the
     * identical FilterMaterialDaoImpl, so any state it holds is shared by all callers.
     */
    @Override
    public FilterMaterialDao getFilterMaterialDao() {
        if (filterMaterialDao != null) {
            return filterMaterialDao;
        }
        synchronized (this) {
            if (filterMaterialDao == null) {
                filterMaterialDao = new FilterMaterialDaoImpl(this);
            }
            return filterMaterialDao;
        }
    }

    /**
     * Builds FontMaterialDaoImpl over this database on first use and returns the cached instance
     * after that; no lock is taken once the field is set.
     */
    @Override
    public FontMaterialDao getFontMaterialDao() {
        if (fontMaterialDao != null) {
            return fontMaterialDao;
        }
        synchronized (this) {
            if (fontMaterialDao == null) {
                fontMaterialDao = new FontMaterialDaoImpl(this);
            }
            return fontMaterialDao;
        }
    }

    /**
     * Returns the single FrameCategoryDaoImpl for this database object, creating it under the
     * shared monitor only while the volatile field is still null.
     */
    @Override
    public FrameCategoryDao getFrameCategoryDao() {
        if (frameCategoryDao != null) {
            return frameCategoryDao;
        }
        synchronized (this) {
            if (frameCategoryDao == null) {
                frameCategoryDao = new FrameCategoryDaoImpl(this);
            }
            return frameCategoryDao;
        }
    }

    /**
     * Unlocked fast path, then a locked re-check, so concurrent first calls produce one
     * FrameMaterialDaoImpl rather than two.
     */
    @Override
    public FrameMaterialDao getFrameMaterialDao() {
        if (frameMaterialDao != null) {
            return frameMaterialDao;
        }
        synchronized (this) {
            if (frameMaterialDao == null) {
                frameMaterialDao = new FrameMaterialDaoImpl(this);
            }
            return frameMaterialDao;
        }
    }

    /**
     * Creation happens at most once per database object because the field is assigned only inside
     * the synchronized block and is never cleared.
     */
    @Override
    public MusicCategoryDao getMusicCategoryDao() {
        if (musicCategoryDao != null) {
            return musicCategoryDao;
        }
        synchronized (this) {
            if (musicCategoryDao == null) {
                musicCategoryDao = new MusicCategoryDaoImpl(this);
            }
            return musicCategoryDao;
        }
    }

    /**
     * Without the inner null test, two threads racing past the first check would each construct a
     * MusicDaoImpl and return different objects.
     */
    @Override
    public MusicDao getMusicDao() {
        if (musicDao != null) {
            return musicDao;
        }
        synchronized (this) {
            if (musicDao == null) {
                musicDao = new MusicDaoImpl(this);
            }
            return musicDao;
        }
    }

    /**
     * The returned ProjectDaoImpl is bound to this database and handed to every caller for the
     * life of this object.
     */
    @Override
    public ProjectDao getProjectDao() {
        if (projectDao != null) {
            return projectDao;
        }
        synchronized (this) {
            if (projectDao == null) {
                projectDao = new ProjectDaoImpl(this);
            }
            return projectDao;
        }
    }

    /**
     * After the first call the volatile read at the top is the usual path and costs no lock.
     */
    @Override
    public TextAnimationCategoryDao getTextAnimationCategoryDao() {
        if (textAnimationCategoryDao != null) {
            return textAnimationCategoryDao;
        }
        synchronized (this) {
            if (textAnimationCategoryDao == null) {
                textAnimationCategoryDao = new TextAnimationCategoryDaoImpl(this);
            }
            return textAnimationCategoryDao;
        }
    }

    /**
     * Same lazy, single-instance rule for the text animation DAO.
     */
    @Override
    public TextAnimationDao getTextAnimationDao() {
        if (textAnimationDao != null) {
            return textAnimationDao;
        }
        synchronized (this) {
            if (textAnimationDao == null) {
                textAnimationDao = new TextAnimationDaoImpl(this);
            }
            return textAnimationDao;
        }
    }

    /**
     * Callers wait on the shared lock only while no instance exists yet.
     */
    @Override
    public TextTemplateCategoryDao getTextTemplateCategoryDao() {
        if (textTemplateCategoryDao != null) {
            return textTemplateCategoryDao;
        }
        synchronized (this) {
            if (textTemplateCategoryDao == null) {
                textTemplateCategoryDao = new TextTemplateCategoryDaoImpl(this);
            }
            return textTemplateCategoryDao;
        }
    }

    /**
     * The instance is published through the volatile field, so a thread that sees it non-null also
     * sees its constructed state.
     */
    @Override
    public TextTemplateDao getTextTemplateDao() {
        if (textTemplateDao != null) {
            return textTemplateDao;
        }
        synchronized (this) {
            if (textTemplateDao == null) {
                textTemplateDao = new TextTemplateDaoImpl(this);
            }
            return textTemplateDao;
        }
    }

    /**
     * Same double-checked creation for the tran category DAO.
     */
    @Override
    public TranCategoryDao getTranCategoryDao() {
        if (tranCategoryDao != null) {
            return tranCategoryDao;
        }
        synchronized (this) {
            if (tranCategoryDao == null) {
                tranCategoryDao = new TranCategoryDaoImpl(this);
            }
            return tranCategoryDao;
        }
    }

    /**
     * Last of the fourteen cached DAOs, all built on one pattern; another DAO needs its own
     * volatile field and a getter of this shape.
     */
    @Override
    public TranMaterialDao getTranMaterialDao() {
        if (tranMaterialDao != null) {
            return tranMaterialDao;
        }
        synchronized (this) {
            if (tranMaterialDao == null) {
                tranMaterialDao = new TranMaterialDaoImpl(this);
            }
            return tranMaterialDao;
        }
    }

    /**
     * Empties all fourteen tables while keeping their schema, then compacts the file. Rows are
     * deleted in one transaction, so either every table is cleared or, if a DELETE throws, none
     * is. The checkpoint and VACUUM sit in finally, so they are attempted after a rollback too.
     */
    @Override
    public void clearAllTables() {
        // Rejects a call on the main thread unless the database was built to allow main-thread
        // queries, since the deletes and VACUUM are blocking disk work.
        super.assertNotMainThread();
        // Obtaining the writable database may open it first, which runs table creation or
        // migration before any DELETE executes.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Opened through the database class rather than on _db; if the calling thread already
            // holds a transaction, this one nests inside it and its commit waits for the outer
            // one.
            super.beginTransaction();
            // No table declares a foreign key (every expected foreign-key set in validateMigration
            // is empty), so the order of these deletes is not constrained.
            _db.execSQL("DELETE FROM `MUSIC_CATEGORY`");
            _db.execSQL("DELETE FROM `MUSIC`");
            _db.execSQL("DELETE FROM `FRAME_CATEGORY`");
            _db.execSQL("DELETE FROM `FRAME_MATERIAL`");
            _db.execSQL("DELETE FROM `FILTER_CATEGORY`");
            _db.execSQL("DELETE FROM `FILTER_MATERIAL`");
            _db.execSQL("DELETE FROM `TRAN_CATEGORY`");
            _db.execSQL("DELETE FROM `TRAN_MATERIAL`");
            _db.execSQL("DELETE FROM `FONT_MATERIAL`");
            _db.execSQL("DELETE FROM `TEXT_TEMPLATE_MATERIAL`");
            _db.execSQL("DELETE FROM `TEXT_TEMPLATE_CATEGORY`");
            _db.execSQL("DELETE FROM `TEXT_ANIMATION_CATEGORY`");
            _db.execSQL("DELETE FROM `TEXT_ANIMATION_MATERIAL`");
            // Deleting PROJECT rows leaves SQLite's sqlite_sequence entry for its AUTOINCREMENT
            // key untouched, so after ids 1 to 5 are deleted the next inserted project still gets
            // 6.
            _db.execSQL("DELETE FROM `PROJECT`");
            // Reached only if every DELETE succeeded; without this call endTransaction rolls back
            // all fourteen deletes.
            super.setTransactionSuccessful();
        } finally {
            // Commits or rolls back this transaction level before the maintenance statements,
            // which must not run inside it.
            super.endTransaction();
            // Flush the WAL and reclaim free space once no transaction is open
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // Still true when the caller opened an outer transaction on this thread, and SQLite
            // refuses VACUUM inside a transaction, so VACUUM is skipped then while the checkpoint
            // above still runs. Example: called inside runInTransaction, endTransaction closes
            // only the nested level, inTransaction() stays true and the file is not vacuumed.
            if (!_db.inTransaction()) {
                // Rebuilds the database file so pages freed by the deletes are returned to the
                // file system.
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Names every table whose changes the invalidation tracker watches; each name must match a
     * CREATE statement exactly, and a table left out here would not notify observers.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "MUSIC_CATEGORY","MUSIC","FRAME_CATEGORY","FRAME_MATERIAL","FILTER_CATEGORY","FILTER_MATERIAL","TRAN_CATEGORY","TRAN_MATERIAL","FONT_MATERIAL","TEXT_TEMPLATE_MATERIAL","TEXT_TEMPLATE_CATEGORY","TEXT_ANIMATION_CATEGORY","TEXT_ANIMATION_MATERIAL","PROJECT");
    }

    /**
     * Builds the SQLite open helper from the Room configuration: a RoomOpenHelper that carries the
     * schema delegate and two identity hashes becomes the callback of a helper made by the
     * configured factory. getOpenHelper returns the result, which clearAllTables uses for its
     * writable connection.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate version 6 is the schema version; opening a file with a lower stored version
        // goes through the upgrade path, after which validateMigration checks the outcome.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(6) {
            // Builds every table on a new file and again after destructive recreation; IF NOT
            // EXISTS keeps a statement harmless when its table is already present.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Category and material tables key on the text _id, so a plain INSERT of an _id
                // that already exists fails with a constraint error.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `MUSIC_CATEGORY` (`_id` TEXT NOT NULL, `IS_AVAILABLE` INTEGER NOT NULL, `NAME` TEXT, `SORT` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                // MUSIC and each material table start with the same ten columns, SAVE_PATH through
                // STATUS, and add their own after them; in that shared part only _id,
                // DOWNLOAD_TYPE, IS_AVAILABLE, SORT and STATUS are NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `MUSIC` (`SAVE_PATH` TEXT, `_id` TEXT NOT NULL, `CATEGORY_ID` TEXT, `DOWNLOAD_TYPE` INTEGER NOT NULL, `FILE` TEXT, `IS_AVAILABLE` INTEGER NOT NULL, `MATERIAL_MD5` TEXT, `NAME` TEXT, `SORT` INTEGER NOT NULL, `STATUS` INTEGER NOT NULL, `FILE_PREVIEW` TEXT, `SINGER` TEXT, `DURATION` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FRAME_CATEGORY` (`_id` TEXT NOT NULL, `IS_AVAILABLE` INTEGER NOT NULL, `NAME` TEXT, `SORT` INTEGER NOT NULL, `IS_LOCAL` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FRAME_MATERIAL` (`SAVE_PATH` TEXT, `_id` TEXT NOT NULL, `CATEGORY_ID` TEXT, `DOWNLOAD_TYPE` INTEGER NOT NULL, `FILE` TEXT, `IS_AVAILABLE` INTEGER NOT NULL, `MATERIAL_MD5` TEXT, `NAME` TEXT, `SORT` INTEGER NOT NULL, `STATUS` INTEGER NOT NULL, `ICON` TEXT, `IS_RED` INTEGER NOT NULL, `IS_RED_SHOWED` INTEGER NOT NULL, `RECOMMEND` INTEGER NOT NULL, `RGB` TEXT, `IS_LOCAL` INTEGER NOT NULL, `ASSOCIATION` TEXT, `UNZIP_PATH` TEXT, `PLAY_TYPE` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FILTER_CATEGORY` (`_id` TEXT NOT NULL, `IS_AVAILABLE` INTEGER NOT NULL, `NAME` TEXT, `ICON` TEXT, `SORT` INTEGER NOT NULL, `IS_LOCAL` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FILTER_MATERIAL` (`SAVE_PATH` TEXT, `_id` TEXT NOT NULL, `CATEGORY_ID` TEXT, `DOWNLOAD_TYPE` INTEGER NOT NULL, `FILE` TEXT, `IS_AVAILABLE` INTEGER NOT NULL, `MATERIAL_MD5` TEXT, `NAME` TEXT, `SORT` INTEGER NOT NULL, `STATUS` INTEGER NOT NULL, `ICON` TEXT, `IS_RED` INTEGER NOT NULL, `IS_RED_SHOWED` INTEGER NOT NULL, `MD5` TEXT, `IS_LOCAL` INTEGER NOT NULL, `UNZIP_PATH` TEXT, `CONFIG` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TRAN_CATEGORY` (`_id` TEXT NOT NULL, `IS_AVAILABLE` INTEGER NOT NULL, `NAME` TEXT, `SORT` INTEGER NOT NULL, `IS_LOCAL` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TRAN_MATERIAL` (`SAVE_PATH` TEXT, `_id` TEXT NOT NULL, `CATEGORY_ID` TEXT, `DOWNLOAD_TYPE` INTEGER NOT NULL, `FILE` TEXT, `IS_AVAILABLE` INTEGER NOT NULL, `MATERIAL_MD5` TEXT, `NAME` TEXT, `SORT` INTEGER NOT NULL, `STATUS` INTEGER NOT NULL, `ICON` TEXT, `IS_RED` INTEGER NOT NULL, `IS_RED_SHOWED` INTEGER NOT NULL, `SCENES` INTEGER NOT NULL, `IS_LOCAL` INTEGER NOT NULL, `UNZIP_PATH` TEXT, `CONFIG` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FONT_MATERIAL` (`SAVE_PATH` TEXT, `_id` TEXT NOT NULL, `CATEGORY_ID` TEXT, `DOWNLOAD_TYPE` INTEGER NOT NULL, `FILE` TEXT, `IS_AVAILABLE` INTEGER NOT NULL, `MATERIAL_MD5` TEXT, `NAME` TEXT, `SORT` INTEGER NOT NULL, `STATUS` INTEGER NOT NULL, `FONT_TYPE` INTEGER NOT NULL, `FONT_FILE_TYPE` TEXT, `ICON` TEXT, `IS_RED` INTEGER NOT NULL, `IS_RED_SHOWED` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                // ASSOCIATION_FONT is the one NOT NULL text column among the material tables, so a
                // template row cannot be stored without it.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TEXT_TEMPLATE_MATERIAL` (`SAVE_PATH` TEXT, `_id` TEXT NOT NULL, `CATEGORY_ID` TEXT, `DOWNLOAD_TYPE` INTEGER NOT NULL, `FILE` TEXT, `IS_AVAILABLE` INTEGER NOT NULL, `MATERIAL_MD5` TEXT, `NAME` TEXT, `SORT` INTEGER NOT NULL, `STATUS` INTEGER NOT NULL, `ICON` TEXT, `IS_RED` INTEGER NOT NULL, `RECOMMEND` INTEGER NOT NULL, `IS_RED_SHOWED` INTEGER NOT NULL, `MD5` TEXT, `IS_LOCAL` INTEGER NOT NULL, `UNZIP_PATH` TEXT, `ASSOCIATION_FONT` TEXT NOT NULL, `ASSOCIATION_ANIMATION` TEXT, `CONFIG` TEXT, `SUPPORT_AREA` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                // Unlike MUSIC_CATEGORY, FRAME_CATEGORY, FILTER_CATEGORY and TRAN_CATEGORY, both
                // text category tables require NAME.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TEXT_TEMPLATE_CATEGORY` (`_id` TEXT NOT NULL, `NAME` TEXT NOT NULL, `IS_AVAILABLE` INTEGER NOT NULL, `SORT` INTEGER NOT NULL, `IS_LOCAL` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TEXT_ANIMATION_CATEGORY` (`_id` TEXT NOT NULL, `NAME` TEXT NOT NULL, `IS_AVAILABLE` INTEGER NOT NULL, `SORT` INTEGER NOT NULL, `IS_LOCAL` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TEXT_ANIMATION_MATERIAL` (`SAVE_PATH` TEXT, `_id` TEXT NOT NULL, `CATEGORY_ID` TEXT, `DOWNLOAD_TYPE` INTEGER NOT NULL, `FILE` TEXT, `IS_AVAILABLE` INTEGER NOT NULL, `MATERIAL_MD5` TEXT, `NAME` TEXT, `SORT` INTEGER NOT NULL, `STATUS` INTEGER NOT NULL, `ICON` TEXT, `IS_RED` INTEGER NOT NULL, `IS_RED_SHOWED` INTEGER NOT NULL, `IS_LOCAL` INTEGER NOT NULL, `MD5` TEXT, `UNZIP_PATH` TEXT, `SOUND` INTEGER NOT NULL, `CONFIG` TEXT, PRIMARY KEY(`_id`))");
                // PROJECT alone has an INTEGER AUTOINCREMENT key, so SQLite assigns _id when none
                // is given and never reuses a deleted one; TIMELINES is required while the other
                // text columns may be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PROJECT` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `SUBTITLE` TEXT, `FRAME` TEXT, `MUSIC` TEXT, `FILTER` TEXT, `TRAN` TEXT, `RATIO` TEXT, `TIMELINES` TEXT NOT NULL, `CREATE_TIME` INTEGER NOT NULL, `UPDATE_TIME` INTEGER NOT NULL, `DRAFT_SAVED` INTEGER NOT NULL)");
                // Room's bookkeeping table; dropAllTables does not drop it, clearAllTables does
                // not clear it and the tracker does not watch it.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Keeps the schema identity hash in one fixed-id row, which INSERT OR REPLACE
                // overwrites instead of adding another. On later opens RoomOpenHelper compares the
                // stored value with the two hashes passed below and refuses to open the database
                // if neither matches.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"31f48fac61b2508f1daa1fb2375ff068\")");
            }

            // Drops the fourteen entity tables but leaves room_master_table; used when the
            // database is recreated instead of migrated, after which createAllTables rebuilds them
            // empty.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `MUSIC_CATEGORY`");
                _db.execSQL("DROP TABLE IF EXISTS `MUSIC`");
                _db.execSQL("DROP TABLE IF EXISTS `FRAME_CATEGORY`");
                _db.execSQL("DROP TABLE IF EXISTS `FRAME_MATERIAL`");
                _db.execSQL("DROP TABLE IF EXISTS `FILTER_CATEGORY`");
                _db.execSQL("DROP TABLE IF EXISTS `FILTER_MATERIAL`");
                _db.execSQL("DROP TABLE IF EXISTS `TRAN_CATEGORY`");
                _db.execSQL("DROP TABLE IF EXISTS `TRAN_MATERIAL`");
                _db.execSQL("DROP TABLE IF EXISTS `FONT_MATERIAL`");
                _db.execSQL("DROP TABLE IF EXISTS `TEXT_TEMPLATE_MATERIAL`");
                _db.execSQL("DROP TABLE IF EXISTS `TEXT_TEMPLATE_CATEGORY`");
                _db.execSQL("DROP TABLE IF EXISTS `TEXT_ANIMATION_CATEGORY`");
                _db.execSQL("DROP TABLE IF EXISTS `TEXT_ANIMATION_MATERIAL`");
                _db.execSQL("DROP TABLE IF EXISTS `PROJECT`");
            }

            // Runs after the tables exist on a new file and forwards the event, in registration
            // order, to each callback added when building the database; mCallbacks is null when
            // none were added.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (VVDatabase_Impl.this.mCallbacks != null) {
                    int _size = VVDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        VVDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Called on every open, once any creation or migration has finished.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the open connection on the database object first, so the tracker setup
                // and callbacks below run with mDatabase already set.
                VVDatabase_Impl.this.mDatabase = _db;
                // Prepares the invalidation tracker on this connection so it is ready before any
                // callback runs.
                VVDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (VVDatabase_Impl.this.mCallbacks != null) {
                    int _size = VVDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        VVDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Checks after migrations that each table's live shape equals what the entities
            // expect. For each table it builds a TableInfo of expected columns, foreign keys and
            // indices, reads the actual one with TableInfo.read, and throws IllegalStateException
            // naming the table and entity with both shapes. Tables are checked in createAllTables
            // order and the first mismatch stops the check, so only one broken table is reported
            // per attempt.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Each Column gives the name, declared type, whether it is NOT NULL, and its
                // primary-key position, with 1 for the first key column and 0 for a non-key
                // column; the map capacity is just the column count.
                final HashMap<String, TableInfo.Column> _columnsMUSICCATEGORY = new HashMap<String, TableInfo.Column>(4);
                _columnsMUSICCATEGORY.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
                _columnsMUSICCATEGORY.put("IS_AVAILABLE", new TableInfo.Column("IS_AVAILABLE", "INTEGER", true, 0));
                _columnsMUSICCATEGORY.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0));
                _columnsMUSICCATEGORY.put("SORT", new TableInfo.Column("SORT", "INTEGER", true, 0));
                // Empty foreign-key and index sets mean the live table must have none either; an
                // index created by a migration but absent here makes the comparison fail.
                final HashSet<TableInfo.ForeignKey> _foreignKeysMUSICCATEGORY = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMUSICCATEGORY = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMUSICCATEGORY = new TableInfo("MUSIC_CATEGORY", _columnsMUSICCATEGORY, _foreignKeysMUSICCATEGORY, _indicesMUSICCATEGORY);
                // Reads the table as it exists in the migrated file; a table that is missing reads
                // back without columns and so also fails the comparison.
                final TableInfo _existingMUSICCATEGORY = TableInfo.read(_db, "MUSIC_CATEGORY");
                // Example: if a migration added NAME to MUSIC_CATEGORY as TEXT NOT NULL, the read
                // column has notNull true while the expected one has false, so equals fails and
                // opening stops with this exception.
                if (! _infoMUSICCATEGORY.equals(_existingMUSICCATEGORY)) {
                    throw new IllegalStateException("Migration didn't properly handle MUSIC_CATEGORY(com.renvozo.airvid.entity.music.MusicCategoryEntity).\n"
                            + " Expected:\n" + _infoMUSICCATEGORY + "\n"
                            + " Found:\n" + _existingMUSICCATEGORY);
                }
                // MUSIC expects thirteen columns, the shared ten plus FILE_PREVIEW, SINGER and
                // DURATION, all three nullable text.
                final HashMap<String, TableInfo.Column> _columnsMUSIC = new HashMap<String, TableInfo.Column>(13);
                _columnsMUSIC.put("SAVE_PATH", new TableInfo.Column("SAVE_PATH", "TEXT", false, 0));
                _columnsMUSIC.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
                _columnsMUSIC.put("CATEGORY_ID", new TableInfo.Column("CATEGORY_ID", "TEXT", false, 0));
                _columnsMUSIC.put("DOWNLOAD_TYPE", new TableInfo.Column("DOWNLOAD_TYPE", "INTEGER", true, 0));
                _columnsMUSIC.put("FILE", new TableInfo.Column("FILE", "TEXT", false, 0));
                _columnsMUSIC.put("IS_AVAILABLE", new TableInfo.Column("IS_AVAILABLE", "INTEGER", true, 0));
                _columnsMUSIC.put("MATERIAL_MD5", new TableInfo.Column("MATERIAL_MD5", "TEXT", false, 0));
                _columnsMUSIC.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0));
                _columnsMUSIC.put("SORT", new TableInfo.Column("SORT", "INTEGER", true, 0));
                _columnsMUSIC.put("STATUS", new TableInfo.Column("STATUS", "INTEGER", true, 0));
                _columnsMUSIC.put("FILE_PREVIEW", new TableInfo.Column("FILE_PREVIEW", "TEXT", false, 0));
                _columnsMUSIC.put("SINGER", new TableInfo.Column("SINGER", "TEXT", false, 0));
                _columnsMUSIC.put("DURATION", new TableInfo.Column("DURATION", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMUSIC = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMUSIC = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMUSIC = new TableInfo("MUSIC", _columnsMUSIC, _foreignKeysMUSIC, _indicesMUSIC);
                final TableInfo _existingMUSIC = TableInfo.read(_db, "MUSIC");
                if (! _infoMUSIC.equals(_existingMUSIC)) {
                    throw new IllegalStateException("Migration didn't properly handle MUSIC(com.renvozo.airvid.entity.music.MusicEntity).\n"
                            + " Expected:\n" + _infoMUSIC + "\n"
                            + " Found:\n" + _existingMUSIC);
                }
                final HashMap<String, TableInfo.Column> _columnsFRAMECATEGORY = new HashMap<String, TableInfo.Column>(5);
                _columnsFRAMECATEGORY.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
                _columnsFRAMECATEGORY.put("IS_AVAILABLE", new TableInfo.Column("IS_AVAILABLE", "INTEGER", true, 0));
                _columnsFRAMECATEGORY.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0));
                _columnsFRAMECATEGORY.put("SORT", new TableInfo.Column("SORT", "INTEGER", true, 0));
                _columnsFRAMECATEGORY.put("IS_LOCAL", new TableInfo.Column("IS_LOCAL", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFRAMECATEGORY = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFRAMECATEGORY = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFRAMECATEGORY = new TableInfo("FRAME_CATEGORY", _columnsFRAMECATEGORY, _foreignKeysFRAMECATEGORY, _indicesFRAMECATEGORY);
                final TableInfo _existingFRAMECATEGORY = TableInfo.read(_db, "FRAME_CATEGORY");
                if (! _infoFRAMECATEGORY.equals(_existingFRAMECATEGORY)) {
                    throw new IllegalStateException("Migration didn't properly handle FRAME_CATEGORY(com.renvozo.airvid.entity.frame.FrameCategoryEntity).\n"
                            + " Expected:\n" + _infoFRAMECATEGORY + "\n"
                            + " Found:\n" + _existingFRAMECATEGORY);
                }
                // FRAME_MATERIAL expects nineteen columns; RECOMMEND, IS_LOCAL and PLAY_TYPE are
                // integer NOT NULL, and SQLite only accepts ALTER TABLE adding a NOT NULL column
                // when a default is given.
                final HashMap<String, TableInfo.Column> _columnsFRAMEMATERIAL = new HashMap<String, TableInfo.Column>(19);
                _columnsFRAMEMATERIAL.put("SAVE_PATH", new TableInfo.Column("SAVE_PATH", "TEXT", false, 0));
                _columnsFRAMEMATERIAL.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
                _columnsFRAMEMATERIAL.put("CATEGORY_ID", new TableInfo.Column("CATEGORY_ID", "TEXT", false, 0));
                _columnsFRAMEMATERIAL.put("DOWNLOAD_TYPE", new TableInfo.Column("DOWNLOAD_TYPE", "INTEGER", true, 0));
                _columnsFRAMEMATERIAL.put("FILE", new TableInfo.Column("FILE", "TEXT", false, 0));
                _columnsFRAMEMATERIAL.put("IS_AVAILABLE", new TableInfo.Column("IS_AVAILABLE", "INTEGER", true, 0));
                _columnsFRAMEMATERIAL.put("MATERIAL_MD5", new TableInfo.Column("MATERIAL_MD5", "TEXT", false, 0));
                _columnsFRAMEMATERIAL.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0));
                _columnsFRAMEMATERIAL.put("SORT", new TableInfo.Column("SORT", "INTEGER", true, 0));
                _columnsFRAMEMATERIAL.put("STATUS", new TableInfo.Column("STATUS", "INTEGER", true, 0));
                _columnsFRAMEMATERIAL.put("ICON", new TableInfo.Column("ICON", "TEXT", false, 0));
                _columnsFRAMEMATERIAL.put("IS_RED", new TableInfo.Column("IS_RED", "INTEGER", true, 0));
                _columnsFRAMEMATERIAL.put("IS_RED_SHOWED", new TableInfo.Column("IS_RED_SHOWED", "INTEGER", true, 0));
                _columnsFRAMEMATERIAL.put("RECOMMEND", new TableInfo.Column("RECOMMEND", "INTEGER", true, 0));
                _columnsFRAMEMATERIAL.put("RGB", new TableInfo.Column("RGB", "TEXT", false, 0));
                _columnsFRAMEMATERIAL.put("IS_LOCAL", new TableInfo.Column("IS_LOCAL", "INTEGER", true, 0));
                _columnsFRAMEMATERIAL.put("ASSOCIATION", new TableInfo.Column("ASSOCIATION", "TEXT", false, 0));
                _columnsFRAMEMATERIAL.put("UNZIP_PATH", new TableInfo.Column("UNZIP_PATH", "TEXT", false, 0));
                _columnsFRAMEMATERIAL.put("PLAY_TYPE", new TableInfo.Column("PLAY_TYPE", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFRAMEMATERIAL = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFRAMEMATERIAL = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFRAMEMATERIAL = new TableInfo("FRAME_MATERIAL", _columnsFRAMEMATERIAL, _foreignKeysFRAMEMATERIAL, _indicesFRAMEMATERIAL);
                final TableInfo _existingFRAMEMATERIAL = TableInfo.read(_db, "FRAME_MATERIAL");
                if (! _infoFRAMEMATERIAL.equals(_existingFRAMEMATERIAL)) {
                    throw new IllegalStateException("Migration didn't properly handle FRAME_MATERIAL(com.renvozo.airvid.entity.frame.FrameMaterialEntity).\n"
                            + " Expected:\n" + _infoFRAMEMATERIAL + "\n"
                            + " Found:\n" + _existingFRAMEMATERIAL);
                }
                final HashMap<String, TableInfo.Column> _columnsFILTERCATEGORY = new HashMap<String, TableInfo.Column>(6);
                _columnsFILTERCATEGORY.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
                _columnsFILTERCATEGORY.put("IS_AVAILABLE", new TableInfo.Column("IS_AVAILABLE", "INTEGER", true, 0));
                _columnsFILTERCATEGORY.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0));
                _columnsFILTERCATEGORY.put("ICON", new TableInfo.Column("ICON", "TEXT", false, 0));
                _columnsFILTERCATEGORY.put("SORT", new TableInfo.Column("SORT", "INTEGER", true, 0));
                _columnsFILTERCATEGORY.put("IS_LOCAL", new TableInfo.Column("IS_LOCAL", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFILTERCATEGORY = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFILTERCATEGORY = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFILTERCATEGORY = new TableInfo("FILTER_CATEGORY", _columnsFILTERCATEGORY, _foreignKeysFILTERCATEGORY, _indicesFILTERCATEGORY);
                final TableInfo _existingFILTERCATEGORY = TableInfo.read(_db, "FILTER_CATEGORY");
                if (! _infoFILTERCATEGORY.equals(_existingFILTERCATEGORY)) {
                    throw new IllegalStateException("Migration didn't properly handle FILTER_CATEGORY(com.renvozo.airvid.entity.filter.FilterCategoryEntity).\n"
                            + " Expected:\n" + _infoFILTERCATEGORY + "\n"
                            + " Found:\n" + _existingFILTERCATEGORY);
                }
                // FILTER_MATERIAL has an MD5 column besides MATERIAL_MD5; both are nullable text
                // and both take part in the comparison.
                final HashMap<String, TableInfo.Column> _columnsFILTERMATERIAL = new HashMap<String, TableInfo.Column>(17);
                _columnsFILTERMATERIAL.put("SAVE_PATH", new TableInfo.Column("SAVE_PATH", "TEXT", false, 0));
                _columnsFILTERMATERIAL.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
                _columnsFILTERMATERIAL.put("CATEGORY_ID", new TableInfo.Column("CATEGORY_ID", "TEXT", false, 0));
                _columnsFILTERMATERIAL.put("DOWNLOAD_TYPE", new TableInfo.Column("DOWNLOAD_TYPE", "INTEGER", true, 0));
                _columnsFILTERMATERIAL.put("FILE", new TableInfo.Column("FILE", "TEXT", false, 0));
                _columnsFILTERMATERIAL.put("IS_AVAILABLE", new TableInfo.Column("IS_AVAILABLE", "INTEGER", true, 0));
                _columnsFILTERMATERIAL.put("MATERIAL_MD5", new TableInfo.Column("MATERIAL_MD5", "TEXT", false, 0));
                _columnsFILTERMATERIAL.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0));
                _columnsFILTERMATERIAL.put("SORT", new TableInfo.Column("SORT", "INTEGER", true, 0));
                _columnsFILTERMATERIAL.put("STATUS", new TableInfo.Column("STATUS", "INTEGER", true, 0));
                _columnsFILTERMATERIAL.put("ICON", new TableInfo.Column("ICON", "TEXT", false, 0));
                _columnsFILTERMATERIAL.put("IS_RED", new TableInfo.Column("IS_RED", "INTEGER", true, 0));
                _columnsFILTERMATERIAL.put("IS_RED_SHOWED", new TableInfo.Column("IS_RED_SHOWED", "INTEGER", true, 0));
                _columnsFILTERMATERIAL.put("MD5", new TableInfo.Column("MD5", "TEXT", false, 0));
                _columnsFILTERMATERIAL.put("IS_LOCAL", new TableInfo.Column("IS_LOCAL", "INTEGER", true, 0));
                _columnsFILTERMATERIAL.put("UNZIP_PATH", new TableInfo.Column("UNZIP_PATH", "TEXT", false, 0));
                _columnsFILTERMATERIAL.put("CONFIG", new TableInfo.Column("CONFIG", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFILTERMATERIAL = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFILTERMATERIAL = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFILTERMATERIAL = new TableInfo("FILTER_MATERIAL", _columnsFILTERMATERIAL, _foreignKeysFILTERMATERIAL, _indicesFILTERMATERIAL);
                final TableInfo _existingFILTERMATERIAL = TableInfo.read(_db, "FILTER_MATERIAL");
                if (! _infoFILTERMATERIAL.equals(_existingFILTERMATERIAL)) {
                    throw new IllegalStateException("Migration didn't properly handle FILTER_MATERIAL(com.renvozo.airvid.entity.filter.FilterMaterialEntity).\n"
                            + " Expected:\n" + _infoFILTERMATERIAL + "\n"
                            + " Found:\n" + _existingFILTERMATERIAL);
                }
                final HashMap<String, TableInfo.Column> _columnsTRANCATEGORY = new HashMap<String, TableInfo.Column>(5);
                _columnsTRANCATEGORY.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
                _columnsTRANCATEGORY.put("IS_AVAILABLE", new TableInfo.Column("IS_AVAILABLE", "INTEGER", true, 0));
                _columnsTRANCATEGORY.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0));
                _columnsTRANCATEGORY.put("SORT", new TableInfo.Column("SORT", "INTEGER", true, 0));
                _columnsTRANCATEGORY.put("IS_LOCAL", new TableInfo.Column("IS_LOCAL", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTRANCATEGORY = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTRANCATEGORY = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTRANCATEGORY = new TableInfo("TRAN_CATEGORY", _columnsTRANCATEGORY, _foreignKeysTRANCATEGORY, _indicesTRANCATEGORY);
                final TableInfo _existingTRANCATEGORY = TableInfo.read(_db, "TRAN_CATEGORY");
                if (! _infoTRANCATEGORY.equals(_existingTRANCATEGORY)) {
                    throw new IllegalStateException("Migration didn't properly handle TRAN_CATEGORY(com.renvozo.airvid.entity.tran.TranCategoryEntity).\n"
                            + " Expected:\n" + _infoTRANCATEGORY + "\n"
                            + " Found:\n" + _existingTRANCATEGORY);
                }
                // TRAN_MATERIAL matches FILTER_MATERIAL's seventeen columns except that SCENES,
                // integer NOT NULL, takes the place of MD5.
                final HashMap<String, TableInfo.Column> _columnsTRANMATERIAL = new HashMap<String, TableInfo.Column>(17);
                _columnsTRANMATERIAL.put("SAVE_PATH", new TableInfo.Column("SAVE_PATH", "TEXT", false, 0));
                _columnsTRANMATERIAL.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
                _columnsTRANMATERIAL.put("CATEGORY_ID", new TableInfo.Column("CATEGORY_ID", "TEXT", false, 0));
                _columnsTRANMATERIAL.put("DOWNLOAD_TYPE", new TableInfo.Column("DOWNLOAD_TYPE", "INTEGER", true, 0));
                _columnsTRANMATERIAL.put("FILE", new TableInfo.Column("FILE", "TEXT", false, 0));
                _columnsTRANMATERIAL.put("IS_AVAILABLE", new TableInfo.Column("IS_AVAILABLE", "INTEGER", true, 0));
                _columnsTRANMATERIAL.put("MATERIAL_MD5", new TableInfo.Column("MATERIAL_MD5", "TEXT", false, 0));
                _columnsTRANMATERIAL.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0));
                _columnsTRANMATERIAL.put("SORT", new TableInfo.Column("SORT", "INTEGER", true, 0));
                _columnsTRANMATERIAL.put("STATUS", new TableInfo.Column("STATUS", "INTEGER", true, 0));
                _columnsTRANMATERIAL.put("ICON", new TableInfo.Column("ICON", "TEXT", false, 0));
                _columnsTRANMATERIAL.put("IS_RED", new TableInfo.Column("IS_RED", "INTEGER", true, 0));
                _columnsTRANMATERIAL.put("IS_RED_SHOWED", new TableInfo.Column("IS_RED_SHOWED", "INTEGER", true, 0));
                _columnsTRANMATERIAL.put("SCENES", new TableInfo.Column("SCENES", "INTEGER", true, 0));
                _columnsTRANMATERIAL.put("IS_LOCAL", new TableInfo.Column("IS_LOCAL", "INTEGER", true, 0));
                _columnsTRANMATERIAL.put("UNZIP_PATH", new TableInfo.Column("UNZIP_PATH", "TEXT", false, 0));
                _columnsTRANMATERIAL.put("CONFIG", new TableInfo.Column("CONFIG", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTRANMATERIAL = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTRANMATERIAL = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTRANMATERIAL = new TableInfo("TRAN_MATERIAL", _columnsTRANMATERIAL, _foreignKeysTRANMATERIAL, _indicesTRANMATERIAL);
                final TableInfo _existingTRANMATERIAL = TableInfo.read(_db, "TRAN_MATERIAL");
                if (! _infoTRANMATERIAL.equals(_existingTRANMATERIAL)) {
                    throw new IllegalStateException("Migration didn't properly handle TRAN_MATERIAL(com.renvozo.airvid.entity.tran.TranMaterialEntity).\n"
                            + " Expected:\n" + _infoTRANMATERIAL + "\n"
                            + " Found:\n" + _existingTRANMATERIAL);
                }
                // FONT_MATERIAL has no IS_LOCAL, UNZIP_PATH or CONFIG column, unlike the text
                // template and text animation material tables.
                final HashMap<String, TableInfo.Column> _columnsFONTMATERIAL = new HashMap<String, TableInfo.Column>(15);
                _columnsFONTMATERIAL.put("SAVE_PATH", new TableInfo.Column("SAVE_PATH", "TEXT", false, 0));
                _columnsFONTMATERIAL.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
                _columnsFONTMATERIAL.put("CATEGORY_ID", new TableInfo.Column("CATEGORY_ID", "TEXT", false, 0));
                _columnsFONTMATERIAL.put("DOWNLOAD_TYPE", new TableInfo.Column("DOWNLOAD_TYPE", "INTEGER", true, 0));
                _columnsFONTMATERIAL.put("FILE", new TableInfo.Column("FILE", "TEXT", false, 0));
                _columnsFONTMATERIAL.put("IS_AVAILABLE", new TableInfo.Column("IS_AVAILABLE", "INTEGER", true, 0));
                _columnsFONTMATERIAL.put("MATERIAL_MD5", new TableInfo.Column("MATERIAL_MD5", "TEXT", false, 0));
                _columnsFONTMATERIAL.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0));
                _columnsFONTMATERIAL.put("SORT", new TableInfo.Column("SORT", "INTEGER", true, 0));
                _columnsFONTMATERIAL.put("STATUS", new TableInfo.Column("STATUS", "INTEGER", true, 0));
                _columnsFONTMATERIAL.put("FONT_TYPE", new TableInfo.Column("FONT_TYPE", "INTEGER", true, 0));
                _columnsFONTMATERIAL.put("FONT_FILE_TYPE", new TableInfo.Column("FONT_FILE_TYPE", "TEXT", false, 0));
                _columnsFONTMATERIAL.put("ICON", new TableInfo.Column("ICON", "TEXT", false, 0));
                _columnsFONTMATERIAL.put("IS_RED", new TableInfo.Column("IS_RED", "INTEGER", true, 0));
                _columnsFONTMATERIAL.put("IS_RED_SHOWED", new TableInfo.Column("IS_RED_SHOWED", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFONTMATERIAL = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFONTMATERIAL = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFONTMATERIAL = new TableInfo("FONT_MATERIAL", _columnsFONTMATERIAL, _foreignKeysFONTMATERIAL, _indicesFONTMATERIAL);
                final TableInfo _existingFONTMATERIAL = TableInfo.read(_db, "FONT_MATERIAL");
                if (! _infoFONTMATERIAL.equals(_existingFONTMATERIAL)) {
                    throw new IllegalStateException("Migration didn't properly handle FONT_MATERIAL(com.renvozo.airvid.entity.text.font.FontMaterialEntity).\n"
                            + " Expected:\n" + _infoFONTMATERIAL + "\n"
                            + " Found:\n" + _existingFONTMATERIAL);
                }
                final HashMap<String, TableInfo.Column> _columnsTEXTTEMPLATEMATERIAL = new HashMap<String, TableInfo.Column>(21);
                _columnsTEXTTEMPLATEMATERIAL.put("SAVE_PATH", new TableInfo.Column("SAVE_PATH", "TEXT", false, 0));
                _columnsTEXTTEMPLATEMATERIAL.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
                _columnsTEXTTEMPLATEMATERIAL.put("CATEGORY_ID", new TableInfo.Column("CATEGORY_ID", "TEXT", false, 0));
                _columnsTEXTTEMPLATEMATERIAL.put("DOWNLOAD_TYPE", new TableInfo.Column("DOWNLOAD_TYPE", "INTEGER", true, 0));
                _columnsTEXTTEMPLATEMATERIAL.put("FILE", new TableInfo.Column("FILE", "TEXT", false, 0));
                _columnsTEXTTEMPLATEMATERIAL.put("IS_AVAILABLE", new TableInfo.Column("IS_AVAILABLE", "INTEGER", true, 0));
                _columnsTEXTTEMPLATEMATERIAL.put("MATERIAL_MD5", new TableInfo.Column("MATERIAL_MD5", "TEXT", false, 0));
                _columnsTEXTTEMPLATEMATERIAL.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0));
                _columnsTEXTTEMPLATEMATERIAL.put("SORT", new TableInfo.Column("SORT", "INTEGER", true, 0));
                _columnsTEXTTEMPLATEMATERIAL.put("STATUS", new TableInfo.Column("STATUS", "INTEGER", true, 0));
                _columnsTEXTTEMPLATEMATERIAL.put("ICON", new TableInfo.Column("ICON", "TEXT", false, 0));
                _columnsTEXTTEMPLATEMATERIAL.put("IS_RED", new TableInfo.Column("IS_RED", "INTEGER", true, 0));
                _columnsTEXTTEMPLATEMATERIAL.put("RECOMMEND", new TableInfo.Column("RECOMMEND", "INTEGER", true, 0));
                _columnsTEXTTEMPLATEMATERIAL.put("IS_RED_SHOWED", new TableInfo.Column("IS_RED_SHOWED", "INTEGER", true, 0));
                _columnsTEXTTEMPLATEMATERIAL.put("MD5", new TableInfo.Column("MD5", "TEXT", false, 0));
                _columnsTEXTTEMPLATEMATERIAL.put("IS_LOCAL", new TableInfo.Column("IS_LOCAL", "INTEGER", true, 0));
                _columnsTEXTTEMPLATEMATERIAL.put("UNZIP_PATH", new TableInfo.Column("UNZIP_PATH", "TEXT", false, 0));
                // Expected NOT NULL here mirrors the CREATE statement, so a migration that adds
                // ASSOCIATION_FONT as nullable text fails this check.
                _columnsTEXTTEMPLATEMATERIAL.put("ASSOCIATION_FONT", new TableInfo.Column("ASSOCIATION_FONT", "TEXT", true, 0));
                _columnsTEXTTEMPLATEMATERIAL.put("ASSOCIATION_ANIMATION", new TableInfo.Column("ASSOCIATION_ANIMATION", "TEXT", false, 0));
                _columnsTEXTTEMPLATEMATERIAL.put("CONFIG", new TableInfo.Column("CONFIG", "TEXT", false, 0));
                _columnsTEXTTEMPLATEMATERIAL.put("SUPPORT_AREA", new TableInfo.Column("SUPPORT_AREA", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTEXTTEMPLATEMATERIAL = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTEXTTEMPLATEMATERIAL = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTEXTTEMPLATEMATERIAL = new TableInfo("TEXT_TEMPLATE_MATERIAL", _columnsTEXTTEMPLATEMATERIAL, _foreignKeysTEXTTEMPLATEMATERIAL, _indicesTEXTTEMPLATEMATERIAL);
                final TableInfo _existingTEXTTEMPLATEMATERIAL = TableInfo.read(_db, "TEXT_TEMPLATE_MATERIAL");
                if (! _infoTEXTTEMPLATEMATERIAL.equals(_existingTEXTTEMPLATEMATERIAL)) {
                    throw new IllegalStateException("Migration didn't properly handle TEXT_TEMPLATE_MATERIAL(com.renvozo.airvid.entity.text.template.TextTemplateEntity).\n"
                            + " Expected:\n" + _infoTEXTTEMPLATEMATERIAL + "\n"
                            + " Found:\n" + _existingTEXTTEMPLATEMATERIAL);
                }
                // TEXT_TEMPLATE_CATEGORY is checked after its material table, as in
                // createAllTables; the order only decides which failure is reported first.
                final HashMap<String, TableInfo.Column> _columnsTEXTTEMPLATECATEGORY = new HashMap<String, TableInfo.Column>(5);
                _columnsTEXTTEMPLATECATEGORY.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
                _columnsTEXTTEMPLATECATEGORY.put("NAME", new TableInfo.Column("NAME", "TEXT", true, 0));
                _columnsTEXTTEMPLATECATEGORY.put("IS_AVAILABLE", new TableInfo.Column("IS_AVAILABLE", "INTEGER", true, 0));
                _columnsTEXTTEMPLATECATEGORY.put("SORT", new TableInfo.Column("SORT", "INTEGER", true, 0));
                _columnsTEXTTEMPLATECATEGORY.put("IS_LOCAL", new TableInfo.Column("IS_LOCAL", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTEXTTEMPLATECATEGORY = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTEXTTEMPLATECATEGORY = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTEXTTEMPLATECATEGORY = new TableInfo("TEXT_TEMPLATE_CATEGORY", _columnsTEXTTEMPLATECATEGORY, _foreignKeysTEXTTEMPLATECATEGORY, _indicesTEXTTEMPLATECATEGORY);
                final TableInfo _existingTEXTTEMPLATECATEGORY = TableInfo.read(_db, "TEXT_TEMPLATE_CATEGORY");
                if (! _infoTEXTTEMPLATECATEGORY.equals(_existingTEXTTEMPLATECATEGORY)) {
                    throw new IllegalStateException("Migration didn't properly handle TEXT_TEMPLATE_CATEGORY(com.renvozo.airvid.entity.text.template.TextTemplateCategoryEntity).\n"
                            + " Expected:\n" + _infoTEXTTEMPLATECATEGORY + "\n"
                            + " Found:\n" + _existingTEXTTEMPLATECATEGORY);
                }
                final HashMap<String, TableInfo.Column> _columnsTEXTANIMATIONCATEGORY = new HashMap<String, TableInfo.Column>(5);
                _columnsTEXTANIMATIONCATEGORY.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
                _columnsTEXTANIMATIONCATEGORY.put("NAME", new TableInfo.Column("NAME", "TEXT", true, 0));
                _columnsTEXTANIMATIONCATEGORY.put("IS_AVAILABLE", new TableInfo.Column("IS_AVAILABLE", "INTEGER", true, 0));
                _columnsTEXTANIMATIONCATEGORY.put("SORT", new TableInfo.Column("SORT", "INTEGER", true, 0));
                _columnsTEXTANIMATIONCATEGORY.put("IS_LOCAL", new TableInfo.Column("IS_LOCAL", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTEXTANIMATIONCATEGORY = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTEXTANIMATIONCATEGORY = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTEXTANIMATIONCATEGORY = new TableInfo("TEXT_ANIMATION_CATEGORY", _columnsTEXTANIMATIONCATEGORY, _foreignKeysTEXTANIMATIONCATEGORY, _indicesTEXTANIMATIONCATEGORY);
                final TableInfo _existingTEXTANIMATIONCATEGORY = TableInfo.read(_db, "TEXT_ANIMATION_CATEGORY");
                if (! _infoTEXTANIMATIONCATEGORY.equals(_existingTEXTANIMATIONCATEGORY)) {
                    throw new IllegalStateException("Migration didn't properly handle TEXT_ANIMATION_CATEGORY(com.renvozo.airvid.entity.text.anim.TextAnimationCategoryEntity).\n"
                            + " Expected:\n" + _infoTEXTANIMATIONCATEGORY + "\n"
                            + " Found:\n" + _existingTEXTANIMATIONCATEGORY);
                }
                // TEXT_ANIMATION_MATERIAL expects eighteen columns, including SOUND as integer NOT
                // NULL.
                final HashMap<String, TableInfo.Column> _columnsTEXTANIMATIONMATERIAL = new HashMap<String, TableInfo.Column>(18);
                _columnsTEXTANIMATIONMATERIAL.put("SAVE_PATH", new TableInfo.Column("SAVE_PATH", "TEXT", false, 0));
                _columnsTEXTANIMATIONMATERIAL.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
                _columnsTEXTANIMATIONMATERIAL.put("CATEGORY_ID", new TableInfo.Column("CATEGORY_ID", "TEXT", false, 0));
                _columnsTEXTANIMATIONMATERIAL.put("DOWNLOAD_TYPE", new TableInfo.Column("DOWNLOAD_TYPE", "INTEGER", true, 0));
                _columnsTEXTANIMATIONMATERIAL.put("FILE", new TableInfo.Column("FILE", "TEXT", false, 0));
                _columnsTEXTANIMATIONMATERIAL.put("IS_AVAILABLE", new TableInfo.Column("IS_AVAILABLE", "INTEGER", true, 0));
                _columnsTEXTANIMATIONMATERIAL.put("MATERIAL_MD5", new TableInfo.Column("MATERIAL_MD5", "TEXT", false, 0));
                _columnsTEXTANIMATIONMATERIAL.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0));
                _columnsTEXTANIMATIONMATERIAL.put("SORT", new TableInfo.Column("SORT", "INTEGER", true, 0));
                _columnsTEXTANIMATIONMATERIAL.put("STATUS", new TableInfo.Column("STATUS", "INTEGER", true, 0));
                _columnsTEXTANIMATIONMATERIAL.put("ICON", new TableInfo.Column("ICON", "TEXT", false, 0));
                _columnsTEXTANIMATIONMATERIAL.put("IS_RED", new TableInfo.Column("IS_RED", "INTEGER", true, 0));
                _columnsTEXTANIMATIONMATERIAL.put("IS_RED_SHOWED", new TableInfo.Column("IS_RED_SHOWED", "INTEGER", true, 0));
                _columnsTEXTANIMATIONMATERIAL.put("IS_LOCAL", new TableInfo.Column("IS_LOCAL", "INTEGER", true, 0));
                _columnsTEXTANIMATIONMATERIAL.put("MD5", new TableInfo.Column("MD5", "TEXT", false, 0));
                _columnsTEXTANIMATIONMATERIAL.put("UNZIP_PATH", new TableInfo.Column("UNZIP_PATH", "TEXT", false, 0));
                _columnsTEXTANIMATIONMATERIAL.put("SOUND", new TableInfo.Column("SOUND", "INTEGER", true, 0));
                _columnsTEXTANIMATIONMATERIAL.put("CONFIG", new TableInfo.Column("CONFIG", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTEXTANIMATIONMATERIAL = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTEXTANIMATIONMATERIAL = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTEXTANIMATIONMATERIAL = new TableInfo("TEXT_ANIMATION_MATERIAL", _columnsTEXTANIMATIONMATERIAL, _foreignKeysTEXTANIMATIONMATERIAL, _indicesTEXTANIMATIONMATERIAL);
                final TableInfo _existingTEXTANIMATIONMATERIAL = TableInfo.read(_db, "TEXT_ANIMATION_MATERIAL");
                if (! _infoTEXTANIMATIONMATERIAL.equals(_existingTEXTANIMATIONMATERIAL)) {
                    throw new IllegalStateException("Migration didn't properly handle TEXT_ANIMATION_MATERIAL(com.renvozo.airvid.entity.text.anim.TextAnimationEntity).\n"
                            + " Expected:\n" + _infoTEXTANIMATIONMATERIAL + "\n"
                            + " Found:\n" + _existingTEXTANIMATIONMATERIAL);
                }
                final HashMap<String, TableInfo.Column> _columnsPROJECT = new HashMap<String, TableInfo.Column>(11);
                // _id must read back as INTEGER, notNull true and key position 1, so recreating
                // PROJECT without the NOT NULL on its key fails here.
                _columnsPROJECT.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsPROJECT.put("SUBTITLE", new TableInfo.Column("SUBTITLE", "TEXT", false, 0));
                _columnsPROJECT.put("FRAME", new TableInfo.Column("FRAME", "TEXT", false, 0));
                _columnsPROJECT.put("MUSIC", new TableInfo.Column("MUSIC", "TEXT", false, 0));
                _columnsPROJECT.put("FILTER", new TableInfo.Column("FILTER", "TEXT", false, 0));
                _columnsPROJECT.put("TRAN", new TableInfo.Column("TRAN", "TEXT", false, 0));
                _columnsPROJECT.put("RATIO", new TableInfo.Column("RATIO", "TEXT", false, 0));
                // TIMELINES is the only NOT NULL text column PROJECT expects.
                _columnsPROJECT.put("TIMELINES", new TableInfo.Column("TIMELINES", "TEXT", true, 0));
                _columnsPROJECT.put("CREATE_TIME", new TableInfo.Column("CREATE_TIME", "INTEGER", true, 0));
                _columnsPROJECT.put("UPDATE_TIME", new TableInfo.Column("UPDATE_TIME", "INTEGER", true, 0));
                _columnsPROJECT.put("DRAFT_SAVED", new TableInfo.Column("DRAFT_SAVED", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPROJECT = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPROJECT = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPROJECT = new TableInfo("PROJECT", _columnsPROJECT, _foreignKeysPROJECT, _indicesPROJECT);
                final TableInfo _existingPROJECT = TableInfo.read(_db, "PROJECT");
                if (! _infoPROJECT.equals(_existingPROJECT)) {
                    throw new IllegalStateException("Migration didn't properly handle PROJECT(com.renvozo.airvid.entity.draft.ProjectDaoEntity).\n"
                            + " Expected:\n" + _infoPROJECT + "\n"
                            + " Found:\n" + _existingPROJECT);
                }
            }
        }, "31f48fac61b2508f1daa1fb2375ff068", "ba73920c9c29fc6d74e9ce3dbfd559e1");
        // Takes the file name from the Room configuration and installs the RoomOpenHelper as
        // callback, so create, upgrade and open events reach the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        // The factory chosen when building the database creates the concrete helper returned to
        // Room.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }
}
