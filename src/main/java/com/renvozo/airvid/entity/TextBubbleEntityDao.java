/*
 * Maps TextBubbleEntity objects to rows of the SQLite table T_TEXT_BUBBLE through greenDAO's
 * AbstractDao, keyed by the entity's long id. The static methods create, drop and upgrade the
 * table; upgradeTable checks whether the table exists, adds each of the nineteen columns it cannot
 * find in the stored schema, and drops and recreates the table if any step throws. The instance
 * methods convert between entities and rows: bindValues fills an insert or update statement,
 * readKey and the two readEntity methods read a cursor row from a given offset, and
 * updateKeyAfterInsert copies the new row id back into the entity. Column positions are shared by
 * Properties, createTable, bindValues (one higher, because statement parameters start at 1) and
 * the cursor readers, so all four must change together.
 */
package com.renvozo.airvid.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "T_TEXT_BUBBLE".
*/
public class TextBubbleEntityDao extends AbstractDao<TextBubbleEntity, Long> {

    /**
     * Table name used by the schema queries in upgradeTable; createTable and dropTable spell the
     * name out in their SQL, so renaming the table means changing those strings as well as this
     * constant.
     */
    public static final String TABLENAME = "T_TEXT_BUBBLE";

    /**
     * Properties of entity TextBubbleEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position, 0 to 18, and it must match the
         * order in createTable and the offsets read in readEntity; the fourth argument marks Id as
         * the primary key, stored in the "_id" column.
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
         * Booleans have no SQLite type of their own; IS_LOCK and IS_ONLINE are stored as INTEGER 1
         * or 0, as bindValues writes them and readEntity reads them back.
         */
        public final static Property IsLock = new Property(12, boolean.class, "isLock", false, "IS_LOCK");
        public final static Property IsOnline = new Property(13, boolean.class, "isOnline", false, "IS_ONLINE");
        public final static Property TypeId = new Property(14, int.class, "typeId", false, "TYPE_ID");
        /**
         * The field name here is "MD5" rather than a camel-case name, and the matching accessors
         * are getMD5 and setMD5.
         */
        public final static Property MD5 = new Property(15, String.class, "MD5", false, "MD5");
        public final static Property Order = new Property(16, int.class, "order", false, "ORDER");
        public final static Property OutputType = new Property(17, int.class, "outputType", false, "OUTPUT_TYPE");
        public final static Property ThumbBack = new Property(18, String.class, "thumbBack", false, "THUMB_BACK");
    }


    /**
     * Builds the DAO from a DaoConfig alone, with no session passed to the base class.
     */
    public TextBubbleEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO from a DaoConfig and passes the owning DaoSession to the base class.
     */
    public TextBubbleEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so calling
        // it on an existing table does nothing instead of throwing an SQLException.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every int, long and boolean column is INTEGER NOT NULL, matching the primitive entity
        // fields, while the five String columns are plain TEXT and may hold NULL; _id is INTEGER
        // PRIMARY KEY, so SQLite uses it as the row id.
        db.execSQL("CREATE TABLE " + constraint + "'T_TEXT_BUBBLE' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'URL' TEXT," + // 1: url
                "'PATH' TEXT," + // 2: path
                "'NAME' TEXT," + // 3: name
                "'THUMB' TEXT," + // 4: thumb
                "'STATE' INTEGER NOT NULL ," + // 5: state
                "'PROGRESS' INTEGER NOT NULL ," + // 6: progress
                "'DOWNLOAD_TIME' INTEGER NOT NULL ," + // 7: downloadTime
                "'MIN_VERSION' INTEGER NOT NULL ," + // 8: minVersion
                "'MAX_VERSION' INTEGER NOT NULL ," + // 9: maxVersion
                "'MIN_SHOW_VERSION' INTEGER NOT NULL ," + // 10: minShowVersion
                "'MAX_SHOW_VERSION' INTEGER NOT NULL ," + // 11: maxShowVersion
                "'IS_LOCK' INTEGER NOT NULL ," + // 12: isLock
                "'IS_ONLINE' INTEGER NOT NULL ," + // 13: isOnline
                "'TYPE_ID' INTEGER NOT NULL ," + // 14: typeId
                "'MD5' TEXT," + // 15: MD5
                "'ORDER' INTEGER NOT NULL ," + // 16: order
                "'OUTPUT_TYPE' INTEGER NOT NULL ," + // 17: outputType
                "'THUMB_BACK' TEXT);"); // 18: thumbBack
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true the statement becomes "DROP TABLE IF EXISTS 'T_TEXT_BUBBLE'" and
        // succeeds even if the table is missing; dropping the table also discards every row in it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_TEXT_BUBBLE'";
        db.execSQL(sql);
    }

    /**升级数据库表
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        // 判断表是否存在
        int tableExist =0;
        // upgradeTable brings an existing table up to the nineteen columns that bindValues and
        // readEntity expect; the ifExists flag is passed on to createTable and dropTable as their
        // only flag.
        Cursor cursorTable =null;
        try {
            // Counts the entries in sqlite_master of type 'table' with this name, which gives 1 if
            // the table exists and 0 if it does not.
            cursorTable = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='" + TABLENAME + "'", null);
            if (cursorTable != null && cursorTable.moveToFirst()) {
                // The column alias "count" from the query is looked up by name so that getInt
                // reads the single result value.
                tableExist = cursorTable.getInt(cursorTable.getColumnIndex("count"));
            }
        } catch (Exception e) {
            // If the existence query throws, tableExist keeps its initial 0, so the code below
            // goes on to create the table rather than upgrade it.
            e.printStackTrace();
        } finally {
            if (cursorTable != null) {
                cursorTable.close();
            }
        }
        // 判断新增字段是否存在，如果为table不存在，则直接创建
        if (tableExist == 0) {
            // A missing table is simply created with the full current schema, so no column checks
            // are needed; with ifExists false this runs CREATE TABLE without IF NOT EXISTS.
            createTable(db, ifExists);
            return;
        }

        // 依次新增字段
        boolean needRecreate =false;
        // All column additions run in one transaction, so they are committed together by
        // setTransactionSuccessful or rolled back together by endTransaction if that call is never
        // reached.
        db.beginTransaction();
        try {
            // 新增字段  _id
            cursorTable = null;
            // Every column below is handled by the same pattern: a per-column flag, a schema
            // probe, an ALTER TABLE only if the probe finds nothing, and needRecreate set to true
            // on any exception.
            boolean columnIdExist =false;
            try {
                // Searches the CREATE statement text that sqlite_master keeps for this table with
                // LIKE '%name%', so the column counts as present when its name appears anywhere in
                // that text; a count of 0 means the name was not found.
                cursorTable = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "_id" + "%' ", null);
                if (cursorTable.moveToFirst()) {
                    int columnExist = cursorTable.getInt(cursorTable.getColumnIndex("count"));
                    columnIdExist = (columnExist != 0);
                }
                // Only a name not found in the schema text leads to ALTER TABLE ... ADD COLUMN, so
                // running upgradeTable again on an up-to-date table changes nothing.
                if (!columnIdExist) {
                    String sqlId = "ALTER TABLE " + TABLENAME + " ADD COLUMN '" + "_id" + "' INTEGER";
                    db.execSQL(sqlId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Marks the table for a full rebuild; the exception is swallowed here, so the
                // outer catch does not see it, and every later column step is skipped.
                needRecreate =true;
            } finally {
                if (cursorTable != null) cursorTable.close();
            }

            // 新增字段 URL
            cursorTable = null;
            boolean columnUrlExist =false;
            // Every step after the first is guarded by this flag, so once one step fails no
            // further schema queries or ALTER statements run in this transaction.
            if (!needRecreate) {
                try {
                    cursorTable = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "URL" + "%' ", null);
                    if (cursorTable.moveToFirst()) {
                        int columnExist = cursorTable.getInt(cursorTable.getColumnIndex("count"));
                        columnUrlExist = (columnExist != 0);
                    }
                    if (!columnUrlExist) {
                        String sqlUrl = "ALTER TABLE " + TABLENAME + " ADD COLUMN '" + "URL" + "' TEXT";
                        db.execSQL(sqlUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate =true;
                } finally {
                    if (cursorTable != null) cursorTable.close();
                }
            }

            // 新增字段 PATH
            cursorTable = null;
            boolean columnPathExist =false;
            if (!needRecreate) {
                try {
                    // Same probe-then-add step for PATH, added as a TEXT column.
                    cursorTable = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "PATH" + "%' ", null);
                    if (cursorTable.moveToFirst()) {
                        int columnExist = cursorTable.getInt(cursorTable.getColumnIndex("count"));
                        columnPathExist = (columnExist != 0);
                    }
                    if (!columnPathExist) {
                        String sqlPath = "ALTER TABLE " + TABLENAME + " ADD COLUMN '" + "PATH" + "' TEXT";
                        db.execSQL(sqlPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate =true;
                } finally {
                    if (cursorTable != null) cursorTable.close();
                }
            }

            //新增字段 NAME
            cursorTable = null;
            boolean columnNameExist =false;
            if (!needRecreate) {
                try {
                    cursorTable = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "NAME" + "%' ", null);
                    if (cursorTable.moveToFirst()) {
                        int columnExist = cursorTable.getInt(cursorTable.getColumnIndex("count"));
                        columnNameExist = (columnExist != 0);
                    }
                    if (!columnNameExist) {
                        String sqlName = "ALTER TABLE " + TABLENAME + " ADD COLUMN '" + "NAME" + "' TEXT";
                        db.execSQL(sqlName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate =true;
                } finally {
                    if (cursorTable != null) cursorTable.close();
                }
            }

            //新增字段 THUMB
            cursorTable = null;
            boolean columnThumbExist =false;
            if (!needRecreate) {
                try {
                    // Same probe-then-add step for THUMB; its LIKE pattern is plain text with no
                    // wildcards inside the name.
                    cursorTable = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "THUMB" + "%' ", null);
                    if (cursorTable.moveToFirst()) {
                        int columnExist = cursorTable.getInt(cursorTable.getColumnIndex("count"));
                        columnThumbExist = (columnExist != 0);
                    }
                    if (!columnThumbExist) {
                        String sqlThumb = "ALTER TABLE " + TABLENAME + " ADD COLUMN '" + "THUMB" + "' TEXT";
                        db.execSQL(sqlThumb);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate =true;
                } finally {
                    if (cursorTable != null) cursorTable.close();
                }
            }

            // 新增字段 STATE
            cursorTable = null;
            boolean columnStateExist =false;
            if (!needRecreate) {
                try {
                    // STATE is added as a plain INTEGER column, without the NOT NULL that
                    // createTable gives it.
                    cursorTable = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "STATE" + "%' ", null);
                    if (cursorTable.moveToFirst()) {
                        int columnExist = cursorTable.getInt(cursorTable.getColumnIndex("count"));
                        columnStateExist = (columnExist != 0);
                    }
                    if (!columnStateExist) {
                        String sqlState = "ALTER TABLE " + TABLENAME + " ADD COLUMN '" + "STATE" + "' INTEGER";
                        db.execSQL(sqlState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate =true;
                } finally {
                    if (cursorTable != null) cursorTable.close();
                }
            }

            // 新增字段 PROGRESS
            cursorTable = null;
            boolean columnProgressExist =false;
            if (!needRecreate) {
                try {
                    cursorTable = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "PROGRESS" + "%' ", null);
                    if (cursorTable.moveToFirst()) {
                        int columnExist = cursorTable.getInt(cursorTable.getColumnIndex("count"));
                        columnProgressExist = (columnExist != 0);
                    }
                    if (!columnProgressExist) {
                        String sqlProgress = "ALTER TABLE " + TABLENAME + " ADD COLUMN '" + "PROGRESS" + "' INTEGER";
                        db.execSQL(sqlProgress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate =true;
                } finally {
                    if (cursorTable != null) cursorTable.close();
                }
            }

            // 新增字段 DOWNLOAD_TIME
            cursorTable = null;
            boolean columnDownloadTimeExist =false;
            if (!needRecreate) {
                try {
                    // DOWNLOAD_TIME holds the long downloadTime field, so it is added as an
                    // INTEGER column, which SQLite stores as a 64-bit value.
                    cursorTable = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "DOWNLOAD_TIME" + "%' ", null);
                    if (cursorTable.moveToFirst()) {
                        int columnExist = cursorTable.getInt(cursorTable.getColumnIndex("count"));
                        columnDownloadTimeExist = (columnExist != 0);
                    }
                    if (!columnDownloadTimeExist) {
                        String sqlDownloadTime = "ALTER TABLE " + TABLENAME + " ADD COLUMN '" + "DOWNLOAD_TIME" + "' INTEGER";
                        db.execSQL(sqlDownloadTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate =true;
                } finally {
                    if (cursorTable != null) cursorTable.close();
                }
            }

            // 新增字段 MIN_VERSION
            cursorTable = null;
            boolean columnMinVersionExist =false;
            if (!needRecreate) {
                try {
                    // MIN_VERSION, MAX_VERSION, MIN_SHOW_VERSION and MAX_SHOW_VERSION are each
                    // probed and added one at a time in this order, each as an INTEGER column.
                    cursorTable = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "MIN_VERSION" + "%' ", null);
                    if (cursorTable.moveToFirst()) {
                        int columnExist = cursorTable.getInt(cursorTable.getColumnIndex("count"));
                        columnMinVersionExist = (columnExist != 0);
                    }
                    if (!columnMinVersionExist) {
                        String sqlMinVersion = "ALTER TABLE " + TABLENAME + " ADD COLUMN '" + "MIN_VERSION" + "' INTEGER";
                        db.execSQL(sqlMinVersion);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate =true;
                } finally {
                    if (cursorTable != null) cursorTable.close();
                }
            }

            // 新增字段 MAX_VERSION
            cursorTable = null;
            boolean columnMaxVersionExist =false;
            if (!needRecreate) {
                try {
                    cursorTable = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "MAX_VERSION" + "%' ", null);
                    if (cursorTable.moveToFirst()) {
                        int columnExist = cursorTable.getInt(cursorTable.getColumnIndex("count"));
                        columnMaxVersionExist = (columnExist != 0);
                    }
                    if (!columnMaxVersionExist) {
                        String sqlMaxVersion = "ALTER TABLE " + TABLENAME + " ADD COLUMN '" + "MAX_VERSION" + "' INTEGER";
                        db.execSQL(sqlMaxVersion);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate =true;
                } finally {
                    if (cursorTable != null) cursorTable.close();
                }
            }

            // 新增字段 MIN_SHOW_VERSION
            cursorTable = null;
            boolean columnMinShowVersionExist =false;
            if (!needRecreate) {
                try {
                    cursorTable = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "MIN_SHOW_VERSION" + "%' ", null);
                    if (cursorTable.moveToFirst()) {
                        int columnExist = cursorTable.getInt(cursorTable.getColumnIndex("count"));
                        columnMinShowVersionExist = (columnExist != 0);
                    }
                    if (!columnMinShowVersionExist) {
                        String sqlMinShowVersion = "ALTER TABLE " + TABLENAME + " ADD COLUMN '" + "MIN_SHOW_VERSION" + "' INTEGER";
                        db.execSQL(sqlMinShowVersion);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate =true;
                } finally {
                    if (cursorTable != null) cursorTable.close();
                }
            }

            // 新增字段 MAX_SHOW_VERSION
            cursorTable = null;
            boolean columnMaxShowVersionExist =false;
            if (!needRecreate) {
                try {
                    cursorTable = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "MAX_SHOW_VERSION" + "%' ", null);
                    if (cursorTable.moveToFirst()) {
                        int columnExist = cursorTable.getInt(cursorTable.getColumnIndex("count"));
                        columnMaxShowVersionExist = (columnExist != 0);
                    }
                    if (!columnMaxShowVersionExist) {
                        String sqlMaxShowVersion = "ALTER TABLE " + TABLENAME + " ADD COLUMN '" + "MAX_SHOW_VERSION" + "' INTEGER";
                        db.execSQL(sqlMaxShowVersion);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate =true;
                } finally {
                    if (cursorTable != null) cursorTable.close();
                }
            }

            // 新增字段 IS_LOCK
            cursorTable = null;
            boolean columnIsLockExist =false;
            if (!needRecreate) {
                try {
                    // IS_LOCK is added as INTEGER because the boolean is stored as 1 or 0.
                    cursorTable = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "IS_LOCK" + "%' ", null);
                    if (cursorTable.moveToFirst()) {
                        int columnExist = cursorTable.getInt(cursorTable.getColumnIndex("count"));
                        columnIsLockExist = (columnExist != 0);
                    }
                    if (!columnIsLockExist) {
                        String sqlIsLock = "ALTER TABLE " + TABLENAME + " ADD COLUMN '" + "IS_LOCK" + "' INTEGER";
                        db.execSQL(sqlIsLock);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate =true;
                } finally {
                    if (cursorTable != null) cursorTable.close();
                }
            }

            // 新增字段 IS_ONLINE
            cursorTable = null;
            boolean columnIsOnlineExist =false;
            if (!needRecreate) {
                try {
                    cursorTable = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "IS_ONLINE" + "%' ", null);
                    if (cursorTable.moveToFirst()) {
                        int columnExist = cursorTable.getInt(cursorTable.getColumnIndex("count"));
                        columnIsOnlineExist = (columnExist != 0);
                    }
                    if (!columnIsOnlineExist) {
                        String sqlIsOnline = "ALTER TABLE " + TABLENAME + " ADD COLUMN '" + "IS_ONLINE" + "' INTEGER";
                        db.execSQL(sqlIsOnline);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate =true;
                } finally {
                    if (cursorTable != null) cursorTable.close();
                }
            }

            // 新增字段 TYPE_ID
            cursorTable = null;
            boolean columnTypeIdExist =false;
            if (!needRecreate) {
                try {
                    cursorTable = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "TYPE_ID" + "%' ", null);
                    if (cursorTable.moveToFirst()) {
                        int columnExist = cursorTable.getInt(cursorTable.getColumnIndex("count"));
                        columnTypeIdExist = (columnExist != 0);
                    }
                    if (!columnTypeIdExist) {
                        String sqlTypeId = "ALTER TABLE " + TABLENAME + " ADD COLUMN '" + "TYPE_ID" + "' INTEGER";
                        db.execSQL(sqlTypeId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate =true;
                } finally {
                    if (cursorTable != null) cursorTable.close();
                }
            }

            //新增字段 MD5
            cursorTable = null;
            boolean columnMD5Exist =false;
            if (!needRecreate) {
                try {
                    // MD5 is added as TEXT, matching the nullable String field that bindValues
                    // binds only when it is non-null.
                    cursorTable = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "MD5" + "%' ", null);
                    if (cursorTable.moveToFirst()) {
                        int columnExist = cursorTable.getInt(cursorTable.getColumnIndex("count"));
                        columnMD5Exist = (columnExist != 0);
                    }
                    if (!columnMD5Exist) {
                        String sqlMD5 = "ALTER TABLE " + TABLENAME + " ADD COLUMN '" + "MD5" + "' TEXT";
                        db.execSQL(sqlMD5);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate =true;
                } finally {
                    if (cursorTable != null) cursorTable.close();
                }
            }

            //新增字段 ORDER
            cursorTable = null;
            boolean columnOrderExist =false;
            if (!needRecreate) {
                try {
                    // ORDER is probed and added like the other columns; createTable quotes it as
                    // 'ORDER' in the same way this ALTER statement quotes it.
                    cursorTable = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "ORDER" + "%' ", null);
                    if (cursorTable.moveToFirst()) {
                        int columnExist = cursorTable.getInt(cursorTable.getColumnIndex("count"));
                        columnOrderExist = (columnExist != 0);
                    }
                    if (!columnOrderExist) {
                        String sqlOrder = "ALTER TABLE " + TABLENAME + " ADD COLUMN '" + "ORDER" + "' INTEGER";
                        db.execSQL(sqlOrder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate =true;
                } finally {
                    if (cursorTable != null) cursorTable.close();
                }
            }


            //新增字段 OUTPUT_TYPE
            cursorTable = null;
            boolean columnOutputTypeExist =false;
            if (!needRecreate) {
                try {
                    // Example: for a table whose stored CREATE text names every column up to
                    // ORDER, all earlier probes return 1 and change nothing; this probe returns 0,
                    // so OUTPUT_TYPE is added as INTEGER, and the THUMB_BACK step below works the
                    // same way.
                    cursorTable = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "OUTPUT_TYPE" + "%' ", null);
                    if (cursorTable.moveToFirst()) {
                        int columnExist = cursorTable.getInt(cursorTable.getColumnIndex("count"));
                        columnOutputTypeExist = (columnExist != 0);
                    }
                    if (!columnOutputTypeExist) {
                        String sqlOutputType = "ALTER TABLE " + TABLENAME + " ADD COLUMN '" + "OUTPUT_TYPE" + "' INTEGER";
                        db.execSQL(sqlOutputType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate =true;
                } finally {
                    if (cursorTable != null) cursorTable.close();
                }
            }


            //新增字段 THUMB_BACK
            cursorTable = null;
            boolean columnThumbBackExist =false;
            if (!needRecreate) {
                try {
                    // THUMB_BACK is the last column in the schema and is added as TEXT; after this
                    // step the table has every column that readEntity reads by position.
                    cursorTable = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "THUMB_BACK" + "%' ", null);
                    if (cursorTable.moveToFirst()) {
                        int columnExist = cursorTable.getInt(cursorTable.getColumnIndex("count"));
                        columnThumbBackExist = (columnExist != 0);
                    }
                    if (!columnThumbBackExist) {
                        String sqlThumbBack = "ALTER TABLE " + TABLENAME + " ADD COLUMN '" + "THUMB_BACK" + "' TEXT";
                        db.execSQL(sqlThumbBack);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate =true;
                } finally {
                    if (cursorTable != null) cursorTable.close();
                }
            }

            // Reached only when no step threw outside the inner catches; it marks the transaction
            // so that endTransaction commits the added columns.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // Catches failures outside the per-column blocks, such as in setTransactionSuccessful,
            // so that they also lead to a rebuild.
            needRecreate =true;
        } finally {
            // Commits if the transaction was marked successful, otherwise rolls back; when a
            // column step failed, the transaction is still committed and any columns added before
            // the failure remain.
            db.endTransaction();

            // 如果修建失败，则直接重建表
            if (needRecreate) {
               // Runs after the transaction has ended and outside it: the table is dropped and
               // created again with the full schema, so every existing row is lost and the table
               // is left empty.
               dropTable(db,ifExists);
               createTable(db,ifExists);
            }
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TextBubbleEntity entity) {
        // The statement object is reused across entities, and null strings below are skipped
        // rather than bound, so clearing first makes an unbound parameter NULL instead of a value
        // left over from the previous entity.
        stmt.clearBindings();
        // Parameter indexes are the Properties ordinals plus one, because SQLiteStatement
        // parameters start at 1; the id goes into parameter 1 for the _id column.
        stmt.bindLong(1, entity.getId());
 
        String url = entity.getUrl();
        if (url != null) {
            // Example: an entity with url null skips this call, parameter 2 stays cleared, and the
            // URL column is written as NULL.
            stmt.bindString(2, url);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(5, thumb);
        }
        // The int and long fields from STATE to TYPE_ID are bound with bindLong, since all of them
        // are INTEGER NOT NULL columns.
        stmt.bindLong(6, entity.getState());
        stmt.bindLong(7, entity.getProgress());
        stmt.bindLong(8, entity.getDownloadTime());
        stmt.bindLong(9, entity.getMinVersion());
        stmt.bindLong(10, entity.getMaxVersion());
        stmt.bindLong(11, entity.getMinShowVersion());
        stmt.bindLong(12, entity.getMaxShowVersion());
        // Example: isLock true binds 1 and false binds 0; readEntity turns any non-zero value back
        // into true.
        stmt.bindLong(13, entity.getIsLock() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsOnline() ? 1L: 0L);
        stmt.bindLong(15, entity.getTypeId());
 
        String MD5 = entity.getMD5();
        if (MD5 != null) {
            // MD5 is one of the five nullable text columns and follows the same skip-when-null
            // rule as url, path, name, thumb and thumbBack.
            stmt.bindString(16, MD5);
        }
        stmt.bindLong(17, entity.getOrder());
        stmt.bindLong(18, entity.getOutputType());
 
        String thumbBack = entity.getThumbBack();
        if (thumbBack != null) {
            // Parameter 19 is the last of nineteen and matches column THUMB_BACK at cursor offset
            // 18.
            stmt.bindString(19, thumbBack);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block in the cursor, so offset + 0 reads _id
        // from the row even when the entity's columns do not start at position 0.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TextBubbleEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from nineteen consecutive cursor columns starting at offset, in the
        // same order as Properties; text columns are checked with isNull and give null for SQL
        // NULL, while numeric columns are read directly because they are NOT NULL, and IS_LOCK and
        // IS_ONLINE are read with getShort and compared with 0 to give booleans.
        TextBubbleEntity entity = new TextBubbleEntity( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // thumb
            cursor.getInt(offset + 5), // state
            cursor.getInt(offset + 6), // progress
            cursor.getLong(offset + 7), // downloadTime
            cursor.getInt(offset + 8), // minVersion
            cursor.getInt(offset + 9), // maxVersion
            cursor.getInt(offset + 10), // minShowVersion
            cursor.getInt(offset + 11), // maxShowVersion
            cursor.getShort(offset + 12) != 0, // isLock
            cursor.getShort(offset + 13) != 0, // isOnline
            cursor.getInt(offset + 14), // typeId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // MD5
            cursor.getInt(offset + 16), // order
            cursor.getInt(offset + 17), // outputType
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // thumbBack
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TextBubbleEntity entity, int offset) {
        // Fills an existing entity in place with the same column order and null handling as the
        // constructor-based readEntity, overwriting all nineteen fields, id included.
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
        // Example: a stored IS_LOCK of 1 gives setIsLock(true) and 0 gives setIsLock(false).
        entity.setIsLock(cursor.getShort(offset + 12) != 0);
        entity.setIsOnline(cursor.getShort(offset + 13) != 0);
        entity.setTypeId(cursor.getInt(offset + 14));
        entity.setMD5(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setOrder(cursor.getInt(offset + 16));
        entity.setOutputType(cursor.getInt(offset + 17));
        entity.setThumbBack(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TextBubbleEntity entity, long rowId) {
        // Because _id is the INTEGER PRIMARY KEY, it is SQLite's row id, so the row id returned by
        // the insert becomes the entity's id and is also returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TextBubbleEntity entity) {
        // A null entity gives a null key; otherwise the primitive long id is boxed into a Long.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports to the base DAO that entities of this type may be updated in place.
        return true;
    }
    
}
