/*
 * Maps ProjectEntity objects to rows of the SQLite table T_PROJECT and back, on top of greenDAO's
 * AbstractDao. createTable, dropTable and upgradeTable manage the schema. bindValues writes the
 * entity's 25 fields into a prepared statement, and readKey and both readEntity overloads read
 * them back from a cursor at a given offset. The Property ordinals, the CREATE column order, the
 * 1-based bind indexes and the 0-based cursor offsets must stay aligned, or values land in the
 * wrong columns. The deep-load methods join T_WORD through WORD_STYLE_ID and fill the entity's
 * word style using the DaoSession given at construction, which attached entities also receive.
 */
package com.renvozo.airvid.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * DAO for table T_PROJECT.
 */
public class ProjectEntityDao extends AbstractDao<ProjectEntity, Long> {

    /**
     * The SQL strings in this class spell the table name out literally instead of using this
     * constant, so a rename must touch both.
     */
    public static final String TABLENAME = "T_PROJECT";

    /**
     * Properties of entity ProjectEntity, for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal, equal to the cursor offset in
         * readEntity and one less than the bind index in bindValues. Id is the only property
         * flagged as primary key (true), and it maps to the column "_id".
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property ThumbPath = new Property(1, String.class, "thumbPath", false, "THUMB_PATH");
        public static final Property CreateTime = new Property(2, Date.class, "createTime", false, "CREATE_TIME");
        public static final Property LastModifyTime = new Property(3, Date.class, "lastModifyTime", false, "LAST_MODIFY_TIME");
        /**
         * Properties typed with Long.TYPE, Boolean.TYPE, Integer.TYPE or Float.TYPE are primitive
         * fields. Their columns are NOT NULL in createTable and are bound unconditionally in
         * bindValues, while wrapper-typed properties may be null and are then skipped when
         * binding.
         */
        public static final Property Duration = new Property(4, Long.TYPE, "duration", false, "DURATION");
        public static final Property Location = new Property(5, String.class, "location", false, "LOCATION");
        public static final Property SavePath = new Property(6, String.class, "savePath", false, "SAVE_PATH");
        /**
         * Boolean properties are stored in INTEGER columns as 1 or 0.
         */
        public static final Property IsFinish = new Property(7, Boolean.TYPE, "isFinish", false, "IS_FINISH");
        public static final Property Title = new Property(8, String.class, "title", false, "TITLE");
        public static final Property Orientation = new Property(9, Integer.TYPE, "orientation", false, "ORIENTATION");
        public static final Property MusicPath = new Property(10, String.class, "musicPath", false, "MUSIC_PATH");
        public static final Property WatermarkId = new Property(11, Long.class, "watermarkId", false, "WATERMARK_ID");
        public static final Property MusicStart = new Property(12, Long.TYPE, "musicStart", false, "MUSIC_START");
        public static final Property MusicDuration = new Property(13, Long.TYPE, "musicDuration", false, "MUSIC_DURATION");
        public static final Property FilterTypeId = new Property(14, Integer.TYPE, "filterTypeId", false, "FILTER_TYPE_ID");
        public static final Property InterludeTypeId = new Property(15, Integer.TYPE, "interludeTypeId", false, "INTERLUDE_TYPE_ID");
        public static final Property ShareLink = new Property(16, String.class, "shareLink", false, "SHARE_LINK");
        public static final Property IsSoftFocus = new Property(17, Boolean.TYPE, "isSoftFocus", false, "IS_SOFT_FOCUS");
        public static final Property IsDarkCorner = new Property(18, Boolean.TYPE, "isDarkCorner", false, "IS_DARK_CORNER");
        public static final Property FirstFrame = new Property(19, Long.TYPE, "firstFrame", false, "FIRST_FRAME");
        public static final Property IsFirstEnterFilter = new Property(20, Boolean.TYPE, "isFirstEnterFilter", false, "IS_FIRST_ENTER_FILTER");
        public static final Property IsMute = new Property(21, Boolean.TYPE, "isMute", false, "IS_MUTE");
        /**
         * Stored in a REAL column whose default is 0.6, both in createTable and when upgradeTable
         * adds the column.
         */
        public static final Property MusicVolume = new Property(22, Float.TYPE, "musicVolume", false, "MUSIC_VOLUME");
        public static final Property IsTemp = new Property(23, Boolean.TYPE, "isTemp", false, "IS_TEMP");
        /**
         * Foreign key matched against T_WORD's _id by the LEFT JOIN in getSelectDeep.
         */
        public static final Property WordStyleId = new Property(24, Long.class, "wordStyleId", false, "WORD_STYLE_ID");
    }

    /**
     * Cached SELECT prefix for deep loads, built on the first getSelectDeep call and reused
     * afterwards; null until then.
     */
    private String selectDeep;

    /**
     * Set only by the two-argument constructor and left null by the other one. attachEntity passes
     * it to entities, and the deep-load methods use it to reach the word style DAO.
     */
    private DaoSession daoSession;

    /**
     * Builds a DAO without a session, so daoSession stays null.
     */
    public ProjectEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * Keeps the session so attached entities and the joined word style DAO can be reached from it.
     */
    public ProjectEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement gains IF NOT EXISTS, and running it against an
        // existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order and NOT NULL constraints here must match Properties and bindValues. Because
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, an insert that leaves it unbound gets a new
        // rowid, which updateKeyAfterInsert then copies into the entity.
        db.execSQL("CREATE TABLE " + constraint + "'T_PROJECT' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'THUMB_PATH' TEXT," + // 1: thumbPath
                "'CREATE_TIME' INTEGER," + // 2: createTime
                "'LAST_MODIFY_TIME' INTEGER," + // 3: lastModifyTime
                "'DURATION' INTEGER NOT NULL ," + // 4: duration
                "'LOCATION' TEXT," + // 5: location
                "'SAVE_PATH' TEXT," + // 6: savePath
                "'IS_FINISH' INTEGER NOT NULL ," + // 7: isFinish
                "'TITLE' TEXT," + // 8: title
                "'ORIENTATION' INTEGER NOT NULL ," + // 9: orientation
                "'MUSIC_PATH' TEXT," + // 10: musicPath
                "'WATERMARK_ID' INTEGER," + // 11: watermarkId
                "'MUSIC_START' INTEGER NOT NULL ," + // 12: musicStart
                "'MUSIC_DURATION' INTEGER NOT NULL ," + // 13: musicDuration
                "'FILTER_TYPE_ID' INTEGER NOT NULL ," + // 14: filterTypeId
                "'INTERLUDE_TYPE_ID' INTEGER NOT NULL ," + // 15: interludeTypeId
                "'SHARE_LINK' TEXT," + // 16: shareLink
                "'IS_SOFT_FOCUS' INTEGER NOT NULL ," + // 17: isSoftFocus
                "'IS_DARK_CORNER' INTEGER NOT NULL ," + // 18: isDarkCorner
                "'FIRST_FRAME' INTEGER NOT NULL ," + // 19: firstFrame
                "'IS_FIRST_ENTER_FILTER' INTEGER NOT NULL ," + // 20: isFirstEnterFilter
                "'IS_MUTE' INTEGER NOT NULL ," + // 21: isMute
                "'MUSIC_VOLUME' REAL NOT NULL DEFAULT(0.6) ," + // 22: musicVolume
                "'IS_TEMP' INTEGER NOT NULL ," + // 23: isTemp
                "'WORD_STYLE_ID' INTEGER);"); // 24: wordStyleId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, plain DROP TABLE is issued, and execSQL throws if the table is
        // missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_PROJECT'";
        db.execSQL(sql);
    }

    /**
     * Adds missing columns to the table; if any check fails the table is dropped and recreated.
     *
     * @param db         数据库操作类
     * @param deisEraser passed to createTable/dropTable as the IF (NOT) EXISTS flag
     */
    public static void upgradeTable(SQLiteDatabase db, boolean deisEraser) {
        // Becomes true as soon as any step throws. Every later column block is then skipped, and
        // the finally block at the end drops and recreates the table.
        boolean rebuild = false;
        // Holds the count returned by each sqlite_master probe. Zero means the column name was not
        // found in the stored schema text, so the column is added.
        int toFalse = 0;
        int tableCount = 0;
        Cursor c = null;
        try {
            // Counts the sqlite_master entries for a table named T_PROJECT. If this query fails,
            // the error is only printed and tableCount stays 0, which sends the method down the
            // create path.
            c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='T_PROJECT'", null);
            if (c != null) {
                if (c.moveToFirst()) {
                    // getColumnIndex("count") resolves the alias given to COUNT(*) in the query.
                    tableCount = c.getInt(c.getColumnIndex("count"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }

        // 表不存在则新建
        if (tableCount == 0) {
            createTable(db, deisEraser);
            // Returning here skips the transaction and every column check, since the new table
            // already has the full current schema.
            return;
        }

        c = null;
        // All ADD COLUMN steps share one transaction. Each per-column catch swallows its own
        // failure, so execution still reaches setTransactionSuccessful even after rebuild was set.
        db.beginTransaction();
        try {
            if (!rebuild) {
                try {
                    // The probe looks for the name as a substring of the stored CREATE TABLE text
                    // (LIKE with % on both sides), not in a column list. For example, if the
                    // stored text contains "'_id' INTEGER PRIMARY KEY" the count is 1 and no ALTER
                    // runs.
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%_id%' ", null);
                    // An empty cursor counts as 0 and so also leads to the ALTER.
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        // No default is given, so existing rows hold NULL in the added column.
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN '_id' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed probe or ALTER stops all later column checks and leads to a full
                    // drop and recreate.
                    rebuild = true;
                } finally {
                    // Closing and nulling the cursor before the next block keeps at most one probe
                    // cursor open at a time.
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            if (!rebuild) {
                try {
                    // The same probe-then-add block repeats for each remaining column in
                    // Properties order, and each block runs only while rebuild is still false.
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%THUMB_PATH%' ", null);
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN 'THUMB_PATH' TEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuild = true;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            if (!rebuild) {
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%CREATE_TIME%' ", null);
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        // Date columns are added as INTEGER, matching the epoch-millisecond values
                        // bindValues writes.
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN 'CREATE_TIME' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuild = true;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            if (!rebuild) {
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%LAST_MODIFY_TIME%' ", null);
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN 'LAST_MODIFY_TIME' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuild = true;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            if (!rebuild) {
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%DURATION%' ", null);
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN 'DURATION' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuild = true;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            if (!rebuild) {
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%LOCATION%' ", null);
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN 'LOCATION' TEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuild = true;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            if (!rebuild) {
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%SAVE_PATH%' ", null);
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN 'SAVE_PATH' TEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuild = true;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            if (!rebuild) {
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%IS_FINISH%' ", null);
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        // Boolean columns are added as plain INTEGER with no NOT NULL and no
                        // default, so rows that existed before hold NULL here.
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN 'IS_FINISH' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuild = true;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            if (!rebuild) {
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%TITLE%' ", null);
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN 'TITLE' TEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuild = true;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            if (!rebuild) {
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%ORIENTATION%' ", null);
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN 'ORIENTATION' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuild = true;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            if (!rebuild) {
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%MUSIC_PATH%' ", null);
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN 'MUSIC_PATH' TEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuild = true;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            if (!rebuild) {
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%WATERMARK_ID%' ", null);
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN 'WATERMARK_ID' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuild = true;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            if (!rebuild) {
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%MUSIC_START%' ", null);
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        // Long-valued columns are added as INTEGER, and existing rows get NULL.
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN 'MUSIC_START' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuild = true;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            if (!rebuild) {
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%MUSIC_DURATION%' ", null);
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN 'MUSIC_DURATION' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuild = true;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            if (!rebuild) {
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%FILTER_TYPE_ID%' ", null);
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN 'FILTER_TYPE_ID' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuild = true;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            if (!rebuild) {
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%INTERLUDE_TYPE_ID%' ", null);
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN 'INTERLUDE_TYPE_ID' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuild = true;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            if (!rebuild) {
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%SHARE_LINK%' ", null);
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN 'SHARE_LINK' TEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuild = true;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            if (!rebuild) {
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%IS_SOFT_FOCUS%' ", null);
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN 'IS_SOFT_FOCUS' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuild = true;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            if (!rebuild) {
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%IS_DARK_CORNER%' ", null);
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN 'IS_DARK_CORNER' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuild = true;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            if (!rebuild) {
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%FIRST_FRAME%' ", null);
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN 'FIRST_FRAME' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuild = true;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            if (!rebuild) {
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%IS_FIRST_ENTER_FILTER%' ", null);
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN 'IS_FIRST_ENTER_FILTER' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuild = true;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            if (!rebuild) {
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%IS_MUTE%' ", null);
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN 'IS_MUTE' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuild = true;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            if (!rebuild) {
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%MUSIC_VOLUME%' ", null);
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        // This added column carries DEFAULT(0.6), so rows that existed before read
                        // 0.6 instead of NULL, the same default createTable declares.
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN 'MUSIC_VOLUME' REAL DEFAULT(0.6)");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuild = true;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            if (!rebuild) {
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%IS_TEMP%' ", null);
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN 'IS_TEMP' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuild = true;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            if (!rebuild) {
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_PROJECT' AND [sql] LIKE '%WORD_STYLE_ID%' ", null);
                    toFalse = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
                    if (toFalse == 0) {
                        // Last column in Properties order. It stays nullable, matching the Long
                        // wrapper type of WordStyleId.
                        db.execSQL("ALTER TABLE " + "" + "T_PROJECT ADD COLUMN 'WORD_STYLE_ID' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuild = true;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
            // Reached even when an inner block set rebuild, because those blocks catch their own
            // exceptions; only an exception escaping them skips this call.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown outside the per-column blocks also forces a rebuild.
            rebuild = true;
        } finally {
            // Commits the ADD COLUMN changes if the transaction was marked successful, otherwise
            // rolls them back.
            db.endTransaction();
            if (rebuild) {
                // A rebuild drops the table with all its rows and creates it empty with the
                // current schema. This happens after endTransaction, outside the transaction.
                // deisEraser is passed as both the IF EXISTS and the IF NOT EXISTS flag.
                dropTable(db, deisEraser);
                createTable(db, deisEraser);
            }
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ProjectEntity entity) {
        // The statement is reused across entities, so every parameter is reset to NULL first. A
        // null field that is skipped below then writes NULL rather than the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes run one above the Property ordinals, from id at 1 to wordStyleId at 25.
            // A null id stays NULL, letting SQLite assign the AUTOINCREMENT key.
            stmt.bindLong(1, id);
        }

        String thumbPath = entity.getThumbPath();
        if (thumbPath != null) {
            stmt.bindString(2, thumbPath);
        }

        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // Dates are stored as epoch milliseconds from getTime(). For example, a Date 1500 ms
            // after the epoch is stored as 1500, and readEntity turns it back with new Date(1500).
            stmt.bindLong(3, createTime.getTime());
        }

        Date lastModifyTime = entity.getLastModifyTime();
        if (lastModifyTime != null) {
            stmt.bindLong(4, lastModifyTime.getTime());
        }
        // Primitive fields are bound unconditionally, which satisfies the NOT NULL columns from
        // createTable.
        stmt.bindLong(5, entity.getDuration());

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(6, location);
        }

        String savePath = entity.getSavePath();
        if (savePath != null) {
            stmt.bindString(7, savePath);
        }
        // true becomes 1L and false becomes 0L. readEntity turns any nonzero value back into true.
        stmt.bindLong(8, entity.getIsFinish() ? 1L : 0L);

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }
        stmt.bindLong(10, entity.getOrientation());

        String musicPath = entity.getMusicPath();
        if (musicPath != null) {
            stmt.bindString(11, musicPath);
        }

        Long watermarkId = entity.getWatermarkId();
        if (watermarkId != null) {
            stmt.bindLong(12, watermarkId);
        }
        stmt.bindLong(13, entity.getMusicStart());
        stmt.bindLong(14, entity.getMusicDuration());
        stmt.bindLong(15, entity.getFilterTypeId());
        stmt.bindLong(16, entity.getInterludeTypeId());

        String shareLink = entity.getShareLink();
        if (shareLink != null) {
            stmt.bindString(17, shareLink);
        }
        stmt.bindLong(18, entity.getIsSoftFocus() ? 1L : 0L);
        stmt.bindLong(19, entity.getIsDarkCorner() ? 1L : 0L);
        stmt.bindLong(20, entity.getFirstFrame());
        stmt.bindLong(21, entity.getIsFirstEnterFilter() ? 1L : 0L);
        stmt.bindLong(22, entity.getIsMute() ? 1L : 0L);
        // The float is widened to double for the REAL column, and readEntity narrows it again with
        // getFloat.
        stmt.bindDouble(23, entity.getMusicVolume());
        stmt.bindLong(24, entity.getIsTemp() ? 1L : 0L);

        Long wordStyleId = entity.getWordStyleId();
        if (wordStyleId != null) {
            // If wordStyleId is null, the column stays NULL, and the deep-load LEFT JOIN then
            // matches no T_WORD row.
            stmt.bindLong(25, wordStyleId);
        }
    }

    @Override
    protected void attachEntity(ProjectEntity entity) {
        // The base class registers the entity first; the entity then receives the same session
        // this DAO was built with, which is null for the one-argument constructor.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column read at the given offset, and a NULL value yields a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ProjectEntity readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column ordinals 0 to 24, each shifted by offset.
        // Nullable columns are checked with isNull first, while primitive and boolean columns are
        // read directly.
        ProjectEntity entity = new ProjectEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // thumbPath
                cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // createTime
                cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // lastModifyTime
                cursor.getLong(offset + 4), // duration
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // location
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // savePath
                cursor.getShort(offset + 7) != 0, // isFinish
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // title
                cursor.getInt(offset + 9), // orientation
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // musicPath
                cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // watermarkId
                cursor.getLong(offset + 12), // musicStart
                cursor.getLong(offset + 13), // musicDuration
                cursor.getInt(offset + 14), // filterTypeId
                cursor.getInt(offset + 15), // interludeTypeId
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // shareLink
                cursor.getShort(offset + 17) != 0, // isSoftFocus
                cursor.getShort(offset + 18) != 0, // isDarkCorner
                cursor.getLong(offset + 19), // firstFrame
                cursor.getShort(offset + 20) != 0, // isFirstEnterFilter
                cursor.getShort(offset + 21) != 0, // isMute
                cursor.getFloat(offset + 22), // musicVolume
                cursor.getShort(offset + 23) != 0, // isTemp
                cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24) // wordStyleId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ProjectEntity entity, int offset) {
        // Refills an existing entity in place, with the same offsets and null rules as the
        // constructor overload above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setThumbPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setLastModifyTime(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setDuration(cursor.getLong(offset + 4));
        entity.setLocation(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSavePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsFinish(cursor.getShort(offset + 7) != 0);
        entity.setTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOrientation(cursor.getInt(offset + 9));
        entity.setMusicPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWatermarkId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setMusicStart(cursor.getLong(offset + 12));
        entity.setMusicDuration(cursor.getLong(offset + 13));
        entity.setFilterTypeId(cursor.getInt(offset + 14));
        entity.setInterludeTypeId(cursor.getInt(offset + 15));
        entity.setShareLink(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIsSoftFocus(cursor.getShort(offset + 17) != 0);
        entity.setIsDarkCorner(cursor.getShort(offset + 18) != 0);
        entity.setFirstFrame(cursor.getLong(offset + 19));
        entity.setIsFirstEnterFilter(cursor.getShort(offset + 20) != 0);
        entity.setIsMute(cursor.getShort(offset + 21) != 0);
        entity.setMusicVolume(cursor.getFloat(offset + 22));
        entity.setIsTemp(cursor.getShort(offset + 23) != 0);
        entity.setWordStyleId(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
    }

    @Override
    protected Long updateKeyAfterInsert(ProjectEntity entity, long rowId) {
        // The rowid returned by the insert becomes the entity's id, so later updates and deletes
        // of this object target the new row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ProjectEntity entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows greenDAO to update rows of this table from modified entities.
        return true;
    }

    protected String getSelectDeep() {
        // Built once and cached. Building it calls daoSession, so it needs the session from the
        // two-argument constructor.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // This table's columns get the alias T and T_WORD's columns get T0. This order fixes
            // where loadCurrentDeep finds each table's columns in the cursor.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getWordStyleEntityDao().getAllColumns());
            builder.append(" FROM T_PROJECT T");

            // A LEFT JOIN keeps projects whose WORD_STYLE_ID is null or matches no T_WORD row;
            // their T0 columns come back NULL.
            builder.append(" LEFT JOIN T_WORD T0 ON T.'WORD_STYLE_ID'=T0.'_id'");
            // The trailing space lets callers append "WHERE ..." directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected ProjectEntity loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads this table's columns from offset 0 and passes lock through to greenDAO's
        // loadCurrent, which uses it around identity-scope access.
        ProjectEntity entity = loadCurrent(cursor, 0, lock);
        // Equals the 25 columns of this table, which is where the T0 columns of T_WORD begin in
        // the joined row.
        int offset = getAllColumns().length;

        // Reads the word style from the columns after this table's own, using the word style DAO's
        // own readers.
        WordStyleEntity wordStyleEntity = loadCurrentOther(daoSession.getWordStyleEntityDao(), cursor, offset);
        entity.setWordStyleEntity(wordStyleEntity);

        return entity;
    }

    public ProjectEntity loadDeep(Long key) {
        // Throws unless the table has exactly one primary key column, here _id.
        assertSinglePk();
        if (key == null) {
            // A null key returns null without querying.
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test with a ? placeholder for each primary key column, qualified with
        // the T alias so it does not clash with T0's _id.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        // The key is passed as a string selection argument bound to the placeholder.
        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                // No row means no project with that key, so null is returned.
                return null;
            } else if (!cursor.isLast()) {
                // More than one row is reported with its count; the finally block still closes the
                // cursor.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load does not hold the identity scope lock already.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads all available rows from the given cursor and returns a list of new ProjectEntity objects.
     */
    public List<ProjectEntity> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // The list is presized to the row count, and an empty cursor returns it empty without
        // touching the identity scope.
        List<ProjectEntity> list = new ArrayList<ProjectEntity>(count);

        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                identityScope.lock();
                // The scope is locked once for the whole batch, with room reserved for every row.
                // Each loadCurrentDeep call then passes lock false because the lock is already
                // held.
                identityScope.reserveRoom(count);
            }

            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    // Unlocking in finally releases the scope even if reading a row throws.
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    protected List<ProjectEntity> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed whether loading succeeds or throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * A raw-style query where you can pass any WHERE clause and arguments.
     */
    public List<ProjectEntity> queryDeep(String where, String... selectionArg) {
        // The where text is appended directly to the cached prefix. It must be a clause valid
        // after the join, such as "WHERE T.'IS_TEMP'=?" with selectionArg "0". Columns should be
        // qualified with T, because T0 also has an _id column.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
