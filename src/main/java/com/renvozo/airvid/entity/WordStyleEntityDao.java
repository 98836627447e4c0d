/*
 * Maps WordStyleEntity objects to rows of the SQLite table T_WORD through greenDAO's AbstractDao,
 * and keeps that table's schema in step with the entity. Writes go through bindValues, which fills
 * a prepared insert or update statement in column order. Reads go through readKey and the two
 * readEntity methods, which pull the same columns back from a cursor starting at a caller-given
 * offset. The column order is shared by createTable, bindValues, both readEntity methods and the
 * Properties ordinals, so all of them must change together. upgradeTable creates the table when it
 * is missing; otherwise it adds each absent column in turn inside one transaction, and it drops
 * and recreates the table empty if any step fails.
 */
package com.renvozo.airvid.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The key type is Long, boxed from the primitive id column. The base class drives the overrides
 * below to bind, read and key entities, so their column positions must agree with one another and
 * with createTable.
 */
public class WordStyleEntityDao extends AbstractDao<WordStyleEntity, Long> {

    /**
     * The SQL strings in this class spell T_WORD out instead of reading this constant, so renaming
     * the table means editing each of them as well.
     */
    public static final String TABLENAME = "T_WORD";

    /**
     * Builds the DAO from its config alone, with no session passed to the base class.
     */
    public WordStyleEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * Also hands the owning DaoSession to the base class along with the config.
     */
    public WordStyleEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates T_WORD with its 19 columns in the same order as bindValues parameters 1 to 19 and
     * readEntity offsets 0 to 18.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false this is empty, giving a plain CREATE TABLE that throws if T_WORD
        // already exists; the trailing space keeps the keywords apart from the table name.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, which in SQLite makes it the rowid. All numeric columns are
        // NOT NULL, matching the primitive getters that bindValues binds every time. Only the six
        // text columns may hold NULL. ORDER is quoted because it is an SQL keyword.
        db.execSQL("CREATE TABLE " + constraint + "'T_WORD' (" +
                "'_id' INTEGER PRIMARY KEY NOT NULL ," +
                "'URL' TEXT," +
                "'PATH' TEXT," +
                "'NAME' TEXT," +
                "'THUMB' TEXT," +
                "'STATE' INTEGER NOT NULL ," +
                "'PROGRESS' INTEGER NOT NULL ," +
                "'DOWNLOAD_TIME' INTEGER NOT NULL ," +
                "'MIN_VERSION' INTEGER NOT NULL ," +
                "'MAX_VERSION' INTEGER NOT NULL ," +
                "'MIN_SHOW_VERSION' INTEGER NOT NULL ," +
                "'MAX_SHOW_VERSION' INTEGER NOT NULL ," +
                "'IS_LOCK' INTEGER NOT NULL ," +
                "'IS_ONLINE' INTEGER NOT NULL ," +
                "'TYPE_ID' INTEGER NOT NULL ," +
                "'OUTPUT_TYPE' INTEGER NOT NULL ," +
                "'MD5' TEXT," +
                "'ORDER' INTEGER NOT NULL ," +
                "'THUMB_BACK' TEXT);");
    }

    /**
     * Drops the table associated with this DAO
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS lets a call on a missing table succeed instead of throwing. upgradeTable calls
        // this just before createTable when it has to rebuild the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_WORD'";
        db.execSQL(sql);
    }

    /**
     * Parameter n of the statement holds column n-1 of the table. For example, IS_LOCK is column
     * 12 and is bound at parameter 13, and THUMB_BACK is column 18 and is bound at parameter 19.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, WordStyleEntity entity) {
        // The prepared statement is reused from one entity to the next. A null string below is
        // never bound, so its parameter has to be reset here. Otherwise it would keep the previous
        // entity's value instead of writing NULL.
        stmt.clearBindings();

        // The key is bound on every call, so the stored row takes the entity's own id instead of
        // one chosen by SQLite.
        stmt.bindLong(1, entity.getId());

        // Each nullable text field is bound only when set. Left unbound, its parameter stays NULL
        // after clearBindings.
        String Url = entity.getUrl();
        if (Url != null) {
            stmt.bindString(2, Url);
        }

        String Path = entity.getPath();
        if (Path != null) {
            stmt.bindString(3, Path);
        }

        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(4, Name);
        }

        String Thumb = entity.getThumb();
        if (Thumb != null) {
            stmt.bindString(5, Thumb);
        }
        // Numeric fields are bound with no null check, which matches their NOT NULL columns.
        stmt.bindLong(6, entity.getState());
        stmt.bindLong(7, entity.getProgress());
        stmt.bindLong(8, entity.getDownloadTime());
        stmt.bindLong(9, entity.getMinVersion());
        stmt.bindLong(10, entity.getMaxVersion());
        stmt.bindLong(11, entity.getMinShowVersion());
        stmt.bindLong(12, entity.getMaxShowVersion());
        // Booleans are written as 1 or 0. readEntity turns any non-zero value back into true.
        stmt.bindLong(13, entity.getIsLock() ? 1L : 0L);
        stmt.bindLong(14, entity.getIsOnline() ? 1L : 0L);
        stmt.bindLong(15, entity.getTypeId());
        stmt.bindLong(16, entity.getOutputType());

        // Follows the same null rule as the other text fields.
        String MD5 = entity.getMD5();
        if (MD5 != null) {
            stmt.bindString(17, MD5);
        }
        // ORDER comes between MD5 and THUMB_BACK in the table, hence parameter 18 here and 19 for
        // THUMB_BACK.
        stmt.bindLong(18, entity.getOrder());

        String ThumbBack = entity.getThumbBack();
        if (ThumbBack != null) {
            stmt.bindString(19, ThumbBack);
        }
    }

    /**
     * The primary key is the first column of the entity's block, so it is read at the offset
     * itself with no shift.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from the current cursor row, reading columns offset+0 through offset+18
     * in constructor argument order. With offset 5, for instance, IS_LOCK comes from cursor column
     * 17 and THUMB_BACK from column 23.
     */
    @Override
    public WordStyleEntity readEntity(Cursor cursor, int offset) {
        // Text columns go through isNull first, so SQL NULL becomes a Java null. Numeric columns
        // are read directly: getLong for the id and DOWNLOAD_TIME, getInt for the other numbers,
        // and getShort compared with zero for the two booleans.
        WordStyleEntity entity = new WordStyleEntity(
                cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.getInt(offset + 5),
                cursor.getInt(offset + 6),
                cursor.getLong(offset + 7),
                cursor.getInt(offset + 8),
                cursor.getInt(offset + 9),
                cursor.getInt(offset + 10),
                cursor.getInt(offset + 11),
                cursor.getShort(offset + 12) != 0,
                cursor.getShort(offset + 13) != 0,
                cursor.getInt(offset + 14),
                cursor.getInt(offset + 15),
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16),
                cursor.getInt(offset + 17),
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18)
        );
        return entity;
    }

    /**
     * Refills an existing entity in place instead of allocating one. It uses exactly the offsets
     * of the constructor-based readEntity, so a column change must be made in both.
     */
    @Override
    public void readEntity(Cursor cursor, WordStyleEntity entity, int offset) {
        // The id is overwritten too, so the entity ends up keyed by the row it was read from.
        entity.setId(cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThumb(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setState(cursor.getInt(offset + 5));
        entity.setProgress(cursor.getInt(offset + 6));
        entity.setDownloadTime(cursor.getLong(offset + 7));
        entity.setMinVersion(cursor.getInt(offset + 8));
        entity.setMaxVersion(cursor.getInt(offset + 9));
        entity.setMinShowVersion(cursor.getInt(offset + 10));
        entity.setMaxShowVersion(cursor.getInt(offset + 11));
        // The stored 1 or 0 becomes true or false; any other non-zero value also reads as true.
        entity.setIsLock(cursor.getShort(offset + 12) != 0);
        entity.setIsOnline(cursor.getShort(offset + 13) != 0);
        entity.setTypeId(cursor.getInt(offset + 14));
        entity.setOutputType(cursor.getInt(offset + 15));
        entity.setMD5(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setOrder(cursor.getInt(offset + 17));
        entity.setThumbBack(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    /**
     * Called by the base class after an insert, with the row id SQLite reports. _id is the rowid
     * and bindValues binds it, so for a plain insert rowId is the id that was bound. Writing it
     * back keeps the entity and the row in step.
     */
    @Override
    protected Long updateKeyAfterInsert(WordStyleEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Yields the entity's id as a Long; only a null entity gives null.
     */
    @Override
    public Long getKey(WordStyleEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Returning true tells the base class that entities of this type may be updated in place.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity WordStyleEntity.
     */
    public static class Properties {
        /**
         * Each Property takes its column ordinal first; it must equal the readEntity offset and
         * the bindValues parameter minus one. It then takes the Java type, the entity field name,
         * whether it is the primary key, and the column name used in generated queries.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Thumb = new Property(4, String.class, "thumb", false, "THUMB");
        public final static Property State = new Property(5, int.class, "state", false, "STATE");
        public final static Property Progress = new Property(6, int.class, "progress", false, "PROGRESS");
        public final static Property DownloadTime = new Property(7, long.class, "downloadTime", false, "DOWNLOAD_TIME");
        public final static Property MinVersion = new Property(8, int.class, "minVersion", false, "MIN_VERSION");
        public final static Property MaxVersion = new Property(9, int.class, "maxVersion", false, "MAX_VERSION");
        public final static Property MinShowVersion = new Property(10, int.class, "minShowVersion", false, "MIN_SHOW_VERSION");
        public final static Property MaxShowVersion = new Property(11, int.class, "maxShowVersion", false, "MAX_SHOW_VERSION");
        /**
         * Declared as boolean, although the column holds an INTEGER 1 or 0 as written by
         * bindValues.
         */
        public final static Property IsLock = new Property(12, boolean.class, "isLock", false, "IS_LOCK");
        public final static Property IsOnline = new Property(13, boolean.class, "isOnline", false, "IS_ONLINE");
        public final static Property TypeId = new Property(14, int.class, "typeId", false, "TYPE_ID");
        public final static Property OutputType = new Property(15, int.class, "outputType", false, "OUTPUT_TYPE");
        /**
         * Unlike the other properties, the field name here keeps the upper-case form MD5.
         */
        public final static Property MD5 = new Property(16, String.class, "MD5", false, "MD5");
        public final static Property Order = new Property(17, int.class, "order", false, "ORDER");
        public final static Property ThumbBack = new Property(18, String.class, "thumbBack", false, "THUMB_BACK");
    }

    /**
     * 升级
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        // First checks sqlite_master for a table named T_WORD. If none is found, the table is
        // created fresh and nothing else runs; the same happens if the lookup throws, because
        // count then stays 0. Otherwise each column is checked in schema order and added with
        // ALTER TABLE when absent, and the first failure stops the remaining checks.
        Cursor cursor = null;
        // Becomes false if a column step or the transaction body throws. The final finally block
        // then drops and recreates the table.
        boolean success = false;
        int count = 0;
        try {
            // COUNT(*) returns exactly one row, so moveToFirst succeeds whenever the query itself
            // runs.
            String sql = "SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='" + "T_WORD" + "'";
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The count is read by the alias given in the query.
                count = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A zero count means no table named T_WORD was found. ifExists is passed on as
        // createTable's ifNotExists flag.
        if (count == 0) {
            createTable(db, ifExists);
            return;
        }
        // All column additions share this one transaction, which the outer finally block ends.
        db.beginTransaction();
        try {
            // Set before the first check so that check runs. Each later step runs only while this
            // is still true.
            success = true;
            //判断id是否存在，不存在则创建
            Cursor cursor_id_ = null;
            // Presence check used for every column: sqlite_master keeps the CREATE statement text
            // of the table and its indexes in its sql column. A non-zero count of rows whose text
            // contains the column name is taken to mean the column exists.
            boolean datasOrForeignKey_id_Exist = false;
            try {
                // The % on both sides lets the name match anywhere in the stored text. The
                // brackets quote the column name sql.
                cursor_id_ = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_WORD' AND [sql] LIKE '%_id%' ", null);
                if (cursor_id_.moveToFirst()) {
                    datasOrForeignKey_id_Exist = cursor_id_.getInt(cursor_id_.getColumnIndex("count")) != 0;
                }
                // A column added here is a nullable INTEGER, unlike the primary key that
                // createTable declares.
                if (datasOrForeignKey_id_Exist == false) {
                    String addId = "ALTER TABLE " + "" + "T_WORD ADD COLUMN '_id' INTEGER";
                    db.execSQL(addId);
                }
            } catch (Exception e) {
                // A failed query or ALTER clears success. Every later check is then skipped and
                // the table is rebuilt.
                e.printStackTrace();
                success = false;
            } finally {
                // Each cursor is closed in finally, so it is released even when its step throws.
                if (cursor_id_ != null) {
                    cursor_id_.close();
                }
            }

            //判断URL是否存在，不存在则创建
            if (success) {
                // Text columns such as URL are added as TEXT with no constraint, which matches
                // their nullable form in createTable.
                Cursor cursor_URL_ = null;
                boolean datasOrForeignKey_URL_exist = false;
                try {
                    cursor_URL_ = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_WORD' AND [sql] LIKE '%URL%' ", null);
                    if (cursor_URL_.moveToFirst()) {
                        datasOrForeignKey_URL_exist = cursor_URL_.getInt(cursor_URL_.getColumnIndex("count")) != 0;
                    }
                    if (datasOrForeignKey_URL_exist == false) {
                        String addURL = "ALTER TABLE " + "" + "T_WORD ADD COLUMN 'URL' TEXT";
                        db.execSQL(addURL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                } finally {
                    if (cursor_URL_ != null) {
                        cursor_URL_.close();
                    }
                }
            }

            //判断PATH是否存在，不存在则创建
            if (success) {
                // Runs only if every earlier step succeeded, so a single failure ends the chain.
                Cursor cursor_PATH_ = null;
                boolean datasOrForeignKey_PATH_exist = false;
                try {
                    cursor_PATH_ = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_WORD' AND [sql] LIKE '%PATH%' ", null);
                    if (cursor_PATH_.moveToFirst()) {
                        datasOrForeignKey_PATH_exist = cursor_PATH_.getInt(cursor_PATH_.getColumnIndex("count")) != 0;
                    }
                    if (datasOrForeignKey_PATH_exist == false) {
                        String addPATH = "ALTER TABLE " + "" + "T_WORD ADD COLUMN 'PATH' TEXT";
                        db.execSQL(addPATH);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                } finally {
                    if (cursor_PATH_ != null) {
                        cursor_PATH_.close();
                    }
                }
            }

            //判断NAME是否存在，不存在则创建
            if (success) {
                Cursor cursor_NAME_ = null;
                boolean datasOrForeignKey_NAME_exist = false;
                try {
                    cursor_NAME_ = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_WORD' AND [sql] LIKE '%NAME%' ", null);
                    if (cursor_NAME_.moveToFirst()) {
                        datasOrForeignKey_NAME_exist = cursor_NAME_.getInt(cursor_NAME_.getColumnIndex("count")) != 0;
                    }
                    if (datasOrForeignKey_NAME_exist == false) {
                        String addNAME = "ALTER TABLE " + "" + "T_WORD ADD COLUMN 'NAME' TEXT";
                        db.execSQL(addNAME);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                } finally {
                    if (cursor_NAME_ != null) {
                        cursor_NAME_.close();
                    }
                }
            }

            //判断THUMB是否存在，不存在则创建
            if (success) {
                Cursor cursor_THUMB_ = null;
                boolean datasOrForeignKey_THUMB_exist = false;
                try {
                    cursor_THUMB_ = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_WORD' AND [sql] LIKE '%THUMB%' ", null);
                    if (cursor_THUMB_.moveToFirst()) {
                        datasOrForeignKey_THUMB_exist = cursor_THUMB_.getInt(cursor_THUMB_.getColumnIndex("count")) != 0;
                    }
                    if (datasOrForeignKey_THUMB_exist == false) {
                        String addTHUMB = "ALTER TABLE " + "" + "T_WORD ADD COLUMN 'THUMB' TEXT";
                        db.execSQL(addTHUMB);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                } finally {
                    if (cursor_THUMB_ != null) {
                        cursor_THUMB_.close();
                    }
                }
            }

            //判断STATE是否存在，不存在则创建
            if (success) {
                Cursor cursor_STATE_ = null;
                boolean datasOrForeignKey_STATE_exist = false;
                try {
                    cursor_STATE_ = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_WORD' AND [sql] LIKE '%STATE%' ", null);
                    if (cursor_STATE_.moveToFirst()) {
                        datasOrForeignKey_STATE_exist = cursor_STATE_.getInt(cursor_STATE_.getColumnIndex("count")) != 0;
                    }
                    if (datasOrForeignKey_STATE_exist == false) {
                        // createTable declares STATE NOT NULL, but the added column has no
                        // constraint, because SQLite rejects adding a NOT NULL column without a
                        // non-null default. Rows present before the upgrade hold NULL in it.
                        String addSTATE = "ALTER TABLE " + "" + "T_WORD ADD COLUMN 'STATE' INTEGER";
                        db.execSQL(addSTATE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                } finally {
                    if (cursor_STATE_ != null) {
                        cursor_STATE_.close();
                    }
                }
            }

            //判断PROGRESS是否存在，不存在则创建
            if (success) {
                Cursor cursor_PROGRESS_ = null;
                boolean datasOrForeignKey_PROGRESS_exist = false;
                try {
                    cursor_PROGRESS_ = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_WORD' AND [sql] LIKE '%PROGRESS%' ", null);
                    if (cursor_PROGRESS_.moveToFirst()) {
                        datasOrForeignKey_PROGRESS_exist = cursor_PROGRESS_.getInt(cursor_PROGRESS_.getColumnIndex("count")) != 0;
                    }
                    if (datasOrForeignKey_PROGRESS_exist == false) {
                        String addPROGRESS = "ALTER TABLE " + "" + "T_WORD ADD COLUMN 'PROGRESS' INTEGER";
                        db.execSQL(addPROGRESS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                } finally {
                    if (cursor_PROGRESS_ != null) {
                        cursor_PROGRESS_.close();
                    }
                }
            }

            //判断DOWNLOAD_TIME是否存在，不存在则创建
            if (success) {
                Cursor cursor_DOWNLOAD_TIME_ = null;
                boolean datasOrForeignKey_DOWNLOAD_TIME_exist = false;
                try {
                    cursor_DOWNLOAD_TIME_ = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_WORD' AND [sql] LIKE '%DOWNLOAD_TIME%' ", null);
                    if (cursor_DOWNLOAD_TIME_.moveToFirst()) {
                        datasOrForeignKey_DOWNLOAD_TIME_exist = cursor_DOWNLOAD_TIME_.getInt(cursor_DOWNLOAD_TIME_.getColumnIndex("count")) != 0;
                    }
                    if (datasOrForeignKey_DOWNLOAD_TIME_exist == false) {
                        // Added as INTEGER even though readEntity uses getLong for it; an SQLite
                        // INTEGER holds 64-bit values, so a long fits.
                        String addDOWNLOAD_TIME = "ALTER TABLE " + "" + "T_WORD ADD COLUMN 'DOWNLOAD_TIME' INTEGER";
                        db.execSQL(addDOWNLOAD_TIME);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                } finally {
                    if (cursor_DOWNLOAD_TIME_ != null) {
                        cursor_DOWNLOAD_TIME_.close();
                    }
                }
            }

            //判断MIN_VERSION是否存在，不存在则创建
            if (success) {
                Cursor cursor_MIN_VERSION_ = null;
                boolean datasOrForeignKey_MIN_VERSION_exist = false;
                try {
                    cursor_MIN_VERSION_ = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_WORD' AND [sql] LIKE '%MIN_VERSION%' ", null);
                    if (cursor_MIN_VERSION_.moveToFirst()) {
                        datasOrForeignKey_MIN_VERSION_exist = cursor_MIN_VERSION_.getInt(cursor_MIN_VERSION_.getColumnIndex("count")) != 0;
                    }
                    if (datasOrForeignKey_MIN_VERSION_exist == false) {
                        String addMIN_VERSION = "ALTER TABLE " + "" + "T_WORD ADD COLUMN 'MIN_VERSION' INTEGER";
                        db.execSQL(addMIN_VERSION);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                } finally {
                    if (cursor_MIN_VERSION_ != null) {
                        cursor_MIN_VERSION_.close();
                    }
                }
            }

            //判断MAX_VERSION是否存在，不存在则创建
            if (success) {
                Cursor cursor_MAX_VERSION_ = null;
                boolean datasOrForeignKey_MAX_VERSION_exist = false;
                try {
                    cursor_MAX_VERSION_ = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_WORD' AND [sql] LIKE '%MAX_VERSION%' ", null);
                    if (cursor_MAX_VERSION_.moveToFirst()) {
                        datasOrForeignKey_MAX_VERSION_exist = cursor_MAX_VERSION_.getInt(cursor_MAX_VERSION_.getColumnIndex("count")) != 0;
                    }
                    if (datasOrForeignKey_MAX_VERSION_exist == false) {
                        String addMAX_VERSION = "ALTER TABLE " + "" + "T_WORD ADD COLUMN 'MAX_VERSION' INTEGER";
                        db.execSQL(addMAX_VERSION);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                } finally {
                    if (cursor_MAX_VERSION_ != null) {
                        cursor_MAX_VERSION_.close();
                    }
                }
            }

            //判断MIN_SHOW_VERSION是否存在，不存在则创建
            if (success) {
                Cursor cursor_MIN_SHOW_VERSION_ = null;
                boolean datasOrForeignKey_MIN_SHOW_VERSION_exist = false;
                try {
                    cursor_MIN_SHOW_VERSION_ = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_WORD' AND [sql] LIKE '%MIN_SHOW_VERSION%' ", null);
                    if (cursor_MIN_SHOW_VERSION_.moveToFirst()) {
                        datasOrForeignKey_MIN_SHOW_VERSION_exist = cursor_MIN_SHOW_VERSION_.getInt(cursor_MIN_SHOW_VERSION_.getColumnIndex("count")) != 0;
                    }
                    if (datasOrForeignKey_MIN_SHOW_VERSION_exist == false) {
                        String addMIN_SHOW_VERSION = "ALTER TABLE " + "" + "T_WORD ADD COLUMN 'MIN_SHOW_VERSION' INTEGER";
                        db.execSQL(addMIN_SHOW_VERSION);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                } finally {
                    if (cursor_MIN_SHOW_VERSION_ != null) {
                        cursor_MIN_SHOW_VERSION_.close();
                    }
                }
            }

            //判断MAX_SHOW_VERSION是否存在，不存在则创建
            if (success) {
                Cursor cursor_MAX_SHOW_VERSION_ = null;
                boolean datasOrForeignKey_MAX_SHOW_VERSION_exist = false;
                try {
                    cursor_MAX_SHOW_VERSION_ = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_WORD' AND [sql] LIKE '%MAX_SHOW_VERSION%' ", null);
                    if (cursor_MAX_SHOW_VERSION_.moveToFirst()) {
                        datasOrForeignKey_MAX_SHOW_VERSION_exist = cursor_MAX_SHOW_VERSION_.getInt(cursor_MAX_SHOW_VERSION_.getColumnIndex("count")) != 0;
                    }
                    if (datasOrForeignKey_MAX_SHOW_VERSION_exist == false) {
                        String addMAX_SHOW_VERSION = "ALTER TABLE " + "" + "T_WORD ADD COLUMN 'MAX_SHOW_VERSION' INTEGER";
                        db.execSQL(addMAX_SHOW_VERSION);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                } finally {
                    if (cursor_MAX_SHOW_VERSION_ != null) {
                        cursor_MAX_SHOW_VERSION_.close();
                    }
                }
            }

            //判断IS_LOCK是否存在，不存在则创建
            if (success) {
                Cursor cursor_IS_LOCK_ = null;
                boolean datasOrForeignKey_IS_LOCK_exist = false;
                try {
                    cursor_IS_LOCK_ = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_WORD' AND [sql] LIKE '%IS_LOCK%' ", null);
                    if (cursor_IS_LOCK_.moveToFirst()) {
                        datasOrForeignKey_IS_LOCK_exist = cursor_IS_LOCK_.getInt(cursor_IS_LOCK_.getColumnIndex("count")) != 0;
                    }
                    if (datasOrForeignKey_IS_LOCK_exist == false) {
                        String addIS_LOCK = "ALTER TABLE " + "" + "T_WORD ADD COLUMN 'IS_LOCK' INTEGER";
                        // Boolean columns are added as plain INTEGER too, ready to hold the 1 or 0
                        // that bindValues writes.
                        db.execSQL(addIS_LOCK);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                } finally {
                    if (cursor_IS_LOCK_ != null) {
                        cursor_IS_LOCK_.close();
                    }
                }
            }

            //判断IS_ONLINE是否存在，不存在则创建
            if (success) {
                Cursor cursor_IS_ONLINE_ = null;
                boolean datasOrForeignKey_IS_ONLINE_exist = false;
                try {
                    cursor_IS_ONLINE_ = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_WORD' AND [sql] LIKE '%IS_ONLINE%' ", null);
                    if (cursor_IS_ONLINE_.moveToFirst()) {
                        datasOrForeignKey_IS_ONLINE_exist = cursor_IS_ONLINE_.getInt(cursor_IS_ONLINE_.getColumnIndex("count")) != 0;
                    }
                    if (datasOrForeignKey_IS_ONLINE_exist == false) {
                        String addIS_ONLINE = "ALTER TABLE " + "" + "T_WORD ADD COLUMN 'IS_ONLINE' INTEGER";
                        db.execSQL(addIS_ONLINE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                } finally {
                    if (cursor_IS_ONLINE_ != null) {
                        cursor_IS_ONLINE_.close();
                    }
                }
            }

            //判断TYPE_ID是否存在，不存在则创建
            if (success) {
                Cursor cursor_TYPE_ID_ = null;
                boolean datasOrForeignKey_TYPE_ID_exist = false;
                try {
                    cursor_TYPE_ID_ = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_WORD' AND [sql] LIKE '%TYPE_ID%' ", null);
                    if (cursor_TYPE_ID_.moveToFirst()) {
                        datasOrForeignKey_TYPE_ID_exist = cursor_TYPE_ID_.getInt(cursor_TYPE_ID_.getColumnIndex("count")) != 0;
                    }
                    if (datasOrForeignKey_TYPE_ID_exist == false) {
                        String addTYPE_ID = "ALTER TABLE " + "" + "T_WORD ADD COLUMN 'TYPE_ID' INTEGER";
                        db.execSQL(addTYPE_ID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                } finally {
                    if (cursor_TYPE_ID_ != null) {
                        cursor_TYPE_ID_.close();
                    }
                }
            }

            //判断OUTPUT_TYPE是否存在，不存在则创建
            if (success) {
                Cursor cursor_OUTPUT_TYPE_ = null;
                boolean datasOrForeignKey_OUTPUT_TYPE_exist = false;
                try {
                    cursor_OUTPUT_TYPE_ = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_WORD' AND [sql] LIKE '%OUTPUT_TYPE%' ", null);
                    if (cursor_OUTPUT_TYPE_.moveToFirst()) {
                        datasOrForeignKey_OUTPUT_TYPE_exist = cursor_OUTPUT_TYPE_.getInt(cursor_OUTPUT_TYPE_.getColumnIndex("count")) != 0;
                    }
                    if (datasOrForeignKey_OUTPUT_TYPE_exist == false) {
                        String addOUTPUT_TYPE = "ALTER TABLE " + "" + "T_WORD ADD COLUMN 'OUTPUT_TYPE' INTEGER";
                        db.execSQL(addOUTPUT_TYPE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                } finally {
                    if (cursor_OUTPUT_TYPE_ != null) {
                        cursor_OUTPUT_TYPE_.close();
                    }
                }
            }

            //判断MD5是否存在，不存在则创建
            if (success) {
                Cursor cursor_MD5_ = null;
                boolean datasOrForeignKey_MD5_exist = false;
                try {
                    cursor_MD5_ = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_WORD' AND [sql] LIKE '%MD5%' ", null);
                    if (cursor_MD5_.moveToFirst()) {
                        datasOrForeignKey_MD5_exist = cursor_MD5_.getInt(cursor_MD5_.getColumnIndex("count")) != 0;
                    }
                    if (datasOrForeignKey_MD5_exist == false) {
                        String addMD5 = "ALTER TABLE " + "" + "T_WORD ADD COLUMN 'MD5' TEXT";
                        db.execSQL(addMD5);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                } finally {
                    if (cursor_MD5_ != null) {
                        cursor_MD5_.close();
                    }
                }
            }

            //判断ORDER是否存在，不存在则创建
            if (success) {
                Cursor cursor_ORDER_ = null;
                boolean datasOrForeignKey_ORDER_exist = false;
                try {
                    cursor_ORDER_ = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_WORD' AND [sql] LIKE '%ORDER%' ", null);
                    if (cursor_ORDER_.moveToFirst()) {
                        datasOrForeignKey_ORDER_exist = cursor_ORDER_.getInt(cursor_ORDER_.getColumnIndex("count")) != 0;
                    }
                    if (datasOrForeignKey_ORDER_exist == false) {
                        String addORDER = "ALTER TABLE " + "" + "T_WORD ADD COLUMN 'ORDER' INTEGER";
                        // The new column's name is quoted, as in createTable, because ORDER is an
                        // SQL keyword.
                        db.execSQL(addORDER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                } finally {
                    if (cursor_ORDER_ != null) {
                        cursor_ORDER_.close();
                    }
                }
            }

            //判断THUMB_BACK是否存在，不存在则创建
            if (success) {
                Cursor cursor_THUMB_BACK_ = null;
                boolean datasOrForeignKey_THUMB_BACK_exist = false;
                try {
                    cursor_THUMB_BACK_ = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_WORD' AND [sql] LIKE '%THUMB_BACK%' ", null);
                    if (cursor_THUMB_BACK_.moveToFirst()) {
                        datasOrForeignKey_THUMB_BACK_exist = cursor_THUMB_BACK_.getInt(cursor_THUMB_BACK_.getColumnIndex("count")) != 0;
                    }
                    if (datasOrForeignKey_THUMB_BACK_exist == false) {
                        String addTHUMB_BACK = "ALTER TABLE " + "" + "T_WORD ADD COLUMN 'THUMB_BACK' TEXT";
                        // THUMB_BACK is the last check, matching the final column of createTable
                        // at offset 18.
                        db.execSQL(addTHUMB_BACK);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                } finally {
                    if (cursor_THUMB_BACK_ != null) {
                        cursor_THUMB_BACK_.close();
                    }
                }
            }

            // Reached after the last step whether or not success was cleared along the way.
            // Columns added before a failed step are therefore committed before the table is
            // dropped.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // An exception outside the per-column try blocks also clears success and forces the
            // rebuild.
            e.printStackTrace();
            success = false;
        } finally {
            // The transaction ends before any drop, so the rebuild below runs outside it.
            db.endTransaction();
            // On any failure the table is dropped and recreated by createTable. It is left with
            // the full current schema but no rows.
            if (success == false) {
                dropTable(db, ifExists);
                createTable(db, ifExists);
            }
        }
    }
}
