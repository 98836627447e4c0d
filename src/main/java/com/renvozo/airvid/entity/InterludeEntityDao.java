/*
 * Maps InterludeEntity objects to rows of the SQLite table T_INTERLUDE through greenDAO's
 * AbstractDao, keyed by the long _id column. The static methods create, drop or upgrade the table.
 * upgradeTable looks for each column name in the stored CREATE statement and adds any column it
 * cannot find; if any check throws, it drops and recreates the table instead. The base DAO calls
 * the instance methods: bindValues writes an entity into a prepared statement, readKey and
 * readEntity read a cursor row, and updateKeyAfterInsert copies the new row id back into the
 * entity. All of these depend on one fixed column order, given by the Properties ordinals, the
 * CREATE TABLE text and the upgrade blocks, so these places must change together.
 */
package com.renvozo.airvid.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "T_INTERLUDE".
*/
public class InterludeEntityDao extends AbstractDao<InterludeEntity, Long> {

    /**
     * The SQL strings in this class spell the table name out literally instead of using this
     * constant, so renaming the table means editing those strings as well.
     */
    public static final String TABLENAME = "T_INTERLUDE";

    /**
     * Properties of entity InterludeEntity.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the CREATE TABLE list and its offset in
         * readEntity. The statement bind index is ordinal plus one, so Id is index 1 and Url is
         * index 2. Id is the only property flagged as primary key and maps to the _id column.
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
         * The two booleans are stored as INTEGER 0 or 1 and converted in bindValues and
         * readEntity.
         */
        public final static Property IsLock = new Property(12, boolean.class, "isLock", false, "IS_LOCK");
        public final static Property IsOnline = new Property(13, boolean.class, "isOnline", false, "IS_ONLINE");
        public final static Property TypeId = new Property(14, int.class, "typeId", false, "TYPE_ID");
        /**
         * MD5 is one of five String properties, and these are the only columns that may hold NULL.
         * The primitive-typed properties are all declared NOT NULL in createTable.
         */
        public final static Property MD5 = new Property(15, String.class, "MD5", false, "MD5");
        /**
         * ORDER is an SQL keyword, so it works as a column name only because createTable and the
         * ALTER statement wrap every name in single quotes.
         */
        public final static Property Order = new Property(16, int.class, "order", false, "ORDER");
    }


    /**
     * Builds a DAO with no session, so it has only what the DaoConfig supplies.
     */
    public InterludeEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to the base class along with the table configuration.
     */
    public InterludeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is already there; with false, creating an existing table throws from
        // execSQL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals. _id is INTEGER PRIMARY KEY, so
        // SQLite uses it as the row id, and an insert without an id gets one assigned.
        db.execSQL("CREATE TABLE " + constraint + "'T_INTERLUDE' (" + //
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
                "'ORDER' INTEGER NOT NULL );"); // 16: order
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws from execSQL; with true, the call
        // does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_INTERLUDE'";
        db.execSQL(sql);
    }

    /**
     * Adds missing columns to an existing table; if any column check fails,
     * the table is dropped and recreated.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        // count stays 0 if the lookup below throws or returns no row, and the method then treats
        // the table as absent.
        int count = 0;
        Cursor cursor = null;

        try {
            // sqlite_master holds one row per schema object, so the count is 1 when the table
            // exists and 0 when it does not.
            cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='T_INTERLUDE'", null);
            if (cursor != null && cursor.moveToFirst()) {
                // The COUNT(*) result is read through its alias "count" rather than a fixed column
                // index.
                count = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } catch (Exception e) {
            // A failed lookup is only printed, and flow continues with count still 0.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // When there is no table, it is created fresh and no column checks run. ifExists is passed
        // on as createTable's ifNotExists flag.
        if (count == 0) {
            createTable(db, ifExists);
            return;
        }


        // Once this flag is set, every later column block is skipped, and the finally clause at
        // the end replaces the whole table.
        boolean columnCheckFailed = false;
        // Every ALTER TABLE below runs in one transaction, and it is committed only if
        // setTransactionSuccessful is reached before endTransaction.
        db.beginTransaction();
        try {
            // Reset before the first check so the finally below closes only a cursor opened in
            // this block.
            cursor = null;

            try {
                // The test matches the table's stored CREATE text against a pattern containing the
                // column name. A count of 0 means the text does not contain the name, and the
                // column is added. This first block has no flag guard because nothing can have
                // failed yet.
                cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_INTERLUDE' AND [sql] LIKE '%_id%' ", null);
                int columnCount = 0;
                // An aggregate query returns one row, so moveToFirst normally succeeds. If it does
                // not, columnCount stays 0 and the column is added.
                if (cursor.moveToFirst()) {
                    columnCount = cursor.getInt(cursor.getColumnIndex("count"));
                }
                if (columnCount == 0) {
                    // SQLite rejects ADD COLUMN with NOT NULL unless a non-null default is given,
                    // so each column is added with only its type and no constraint.
                    String sql = "ALTER TABLE " + "" + "T_INTERLUDE ADD COLUMN '_id' INTEGER";
                    db.execSQL(sql);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed query or ALTER marks the upgrade as failed, which skips the remaining
                // checks and later recreates the table.
                columnCheckFailed = true;
            } finally {
                if (cursor != null) {
                    // The cursor is closed and nulled in every block, so the next block's finally
                    // never closes a cursor that was already closed.
                    cursor.close();
                    cursor = null;
                }
            }
        
            try {
                // Each block from here on runs only if no earlier block failed, and each handles
                // one column in createTable order.
                if (!columnCheckFailed) {
                    // Same check as for _id, this time for URL. Each later block repeats the same
                    // query, count and ALTER for the next column name.
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_INTERLUDE' AND [sql] LIKE '%URL%' ", null);
                    int columnCount = 0;
                    if (cursor.moveToFirst()) {
                        columnCount = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (columnCount == 0) {
                        String sql = "ALTER TABLE " + "" + "T_INTERLUDE ADD COLUMN 'URL' TEXT";
                        // The added URL column is TEXT, matching the nullable String property.
                        db.execSQL(sql);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                columnCheckFailed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        
            try {
                if (!columnCheckFailed) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_INTERLUDE' AND [sql] LIKE '%PATH%' ", null);
                    int columnCount = 0;
                    if (cursor.moveToFirst()) {
                        columnCount = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (columnCount == 0) {
                        String sql = "ALTER TABLE " + "" + "T_INTERLUDE ADD COLUMN 'PATH' TEXT";
                        db.execSQL(sql);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                columnCheckFailed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        
            try {
                if (!columnCheckFailed) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_INTERLUDE' AND [sql] LIKE '%NAME%' ", null);
                    int columnCount = 0;
                    if (cursor.moveToFirst()) {
                        columnCount = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (columnCount == 0) {
                        String sql = "ALTER TABLE " + "" + "T_INTERLUDE ADD COLUMN 'NAME' TEXT";
                        db.execSQL(sql);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                columnCheckFailed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        
            try {
                if (!columnCheckFailed) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_INTERLUDE' AND [sql] LIKE '%THUMB%' ", null);
                    int columnCount = 0;
                    if (cursor.moveToFirst()) {
                        columnCount = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (columnCount == 0) {
                        String sql = "ALTER TABLE " + "" + "T_INTERLUDE ADD COLUMN 'THUMB' TEXT";
                        db.execSQL(sql);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                columnCheckFailed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        
            try {
                if (!columnCheckFailed) {
                    // For example, if the stored CREATE text has no STATE anywhere, the count is 0
                    // and STATE is added as INTEGER. Existing rows get NULL in that column.
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_INTERLUDE' AND [sql] LIKE '%STATE%' ", null);
                    int columnCount = 0;
                    if (cursor.moveToFirst()) {
                        columnCount = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (columnCount == 0) {
                        String sql = "ALTER TABLE " + "" + "T_INTERLUDE ADD COLUMN 'STATE' INTEGER";
                        db.execSQL(sql);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                columnCheckFailed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        
            try {
                if (!columnCheckFailed) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_INTERLUDE' AND [sql] LIKE '%PROGRESS%' ", null);
                    int columnCount = 0;
                    if (cursor.moveToFirst()) {
                        columnCount = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (columnCount == 0) {
                        String sql = "ALTER TABLE " + "" + "T_INTERLUDE ADD COLUMN 'PROGRESS' INTEGER";
                        db.execSQL(sql);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                columnCheckFailed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        
            try {
                if (!columnCheckFailed) {
                    // DOWNLOAD_TIME holds a long, and SQLite's INTEGER column stores the full
                    // 64-bit value.
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_INTERLUDE' AND [sql] LIKE '%DOWNLOAD_TIME%' ", null);
                    int columnCount = 0;
                    if (cursor.moveToFirst()) {
                        columnCount = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (columnCount == 0) {
                        String sql = "ALTER TABLE " + "" + "T_INTERLUDE ADD COLUMN 'DOWNLOAD_TIME' INTEGER";
                        db.execSQL(sql);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                columnCheckFailed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        
            try {
                if (!columnCheckFailed) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_INTERLUDE' AND [sql] LIKE '%MIN_VERSION%' ", null);
                    int columnCount = 0;
                    if (cursor.moveToFirst()) {
                        columnCount = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (columnCount == 0) {
                        String sql = "ALTER TABLE " + "" + "T_INTERLUDE ADD COLUMN 'MIN_VERSION' INTEGER";
                        db.execSQL(sql);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                columnCheckFailed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        
            try {
                if (!columnCheckFailed) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_INTERLUDE' AND [sql] LIKE '%MAX_VERSION%' ", null);
                    int columnCount = 0;
                    if (cursor.moveToFirst()) {
                        columnCount = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (columnCount == 0) {
                        String sql = "ALTER TABLE " + "" + "T_INTERLUDE ADD COLUMN 'MAX_VERSION' INTEGER";
                        db.execSQL(sql);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                columnCheckFailed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        
            try {
                if (!columnCheckFailed) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_INTERLUDE' AND [sql] LIKE '%MIN_SHOW_VERSION%' ", null);
                    int columnCount = 0;
                    if (cursor.moveToFirst()) {
                        columnCount = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (columnCount == 0) {
                        String sql = "ALTER TABLE " + "" + "T_INTERLUDE ADD COLUMN 'MIN_SHOW_VERSION' INTEGER";
                        db.execSQL(sql);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                columnCheckFailed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        
            try {
                if (!columnCheckFailed) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_INTERLUDE' AND [sql] LIKE '%MAX_SHOW_VERSION%' ", null);
                    int columnCount = 0;
                    if (cursor.moveToFirst()) {
                        columnCount = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (columnCount == 0) {
                        String sql = "ALTER TABLE " + "" + "T_INTERLUDE ADD COLUMN 'MAX_SHOW_VERSION' INTEGER";
                        db.execSQL(sql);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                columnCheckFailed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        
            try {
                if (!columnCheckFailed) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_INTERLUDE' AND [sql] LIKE '%IS_LOCK%' ", null);
                    int columnCount = 0;
                    if (cursor.moveToFirst()) {
                        columnCount = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (columnCount == 0) {
                        // IS_LOCK is added as INTEGER because the boolean is stored as 0 or 1.
                        String sql = "ALTER TABLE " + "" + "T_INTERLUDE ADD COLUMN 'IS_LOCK' INTEGER";
                        db.execSQL(sql);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                columnCheckFailed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        
            try {
                if (!columnCheckFailed) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_INTERLUDE' AND [sql] LIKE '%IS_ONLINE%' ", null);
                    int columnCount = 0;
                    if (cursor.moveToFirst()) {
                        columnCount = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (columnCount == 0) {
                        String sql = "ALTER TABLE " + "" + "T_INTERLUDE ADD COLUMN 'IS_ONLINE' INTEGER";
                        db.execSQL(sql);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                columnCheckFailed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        
            try {
                if (!columnCheckFailed) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_INTERLUDE' AND [sql] LIKE '%TYPE_ID%' ", null);
                    int columnCount = 0;
                    if (cursor.moveToFirst()) {
                        columnCount = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (columnCount == 0) {
                        String sql = "ALTER TABLE " + "" + "T_INTERLUDE ADD COLUMN 'TYPE_ID' INTEGER";
                        db.execSQL(sql);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                columnCheckFailed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        
            try {
                if (!columnCheckFailed) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_INTERLUDE' AND [sql] LIKE '%MD5%' ", null);
                    int columnCount = 0;
                    if (cursor.moveToFirst()) {
                        columnCount = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (columnCount == 0) {
                        // MD5 is added as TEXT, the only string column among the later ones.
                        String sql = "ALTER TABLE " + "" + "T_INTERLUDE ADD COLUMN 'MD5' TEXT";
                        db.execSQL(sql);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                columnCheckFailed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        
            try {
                if (!columnCheckFailed) {
                    // Worked case: for a table created before ORDER existed, the CREATE text lacks
                    // that name, so the count is 0 and 'ORDER' is appended as INTEGER. It is
                    // quoted because ORDER is a keyword.
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_INTERLUDE' AND [sql] LIKE '%ORDER%' ", null);
                    int columnCount = 0;
                    if (cursor.moveToFirst()) {
                        columnCount = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (columnCount == 0) {
                        String sql = "ALTER TABLE " + "" + "T_INTERLUDE ADD COLUMN 'ORDER' INTEGER";
                        db.execSQL(sql);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                columnCheckFailed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        
            // The inner catches swallow their exceptions, so this line is reached even when
            // columnCheckFailed is set. In that case the ALTERs that succeeded are committed
            // before the table is dropped anyway.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Only an exception escaping the inner blocks lands here. It is printed and treated
            // like a failed column check.
            e.printStackTrace();
            columnCheckFailed = true;
        } finally {
            // The transaction ends before any drop and recreate, so those two statements run
            // outside it.
            db.endTransaction();
            if (columnCheckFailed) {
                // Recreating discards every existing row in T_INTERLUDE and leaves an empty table
                // with the full current schema.
                dropTable(db, ifExists);
                createTable(db, ifExists);
            }
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, InterludeEntity entity) {
        // After clearBindings, any parameter not bound again is NULL. That is why a null String
        // field simply skips its bind call.
        stmt.clearBindings();
        // SQLite parameters are 1-based, so each bind index is the Properties ordinal plus one: id
        // is 1 and order is 17.
        stmt.bindLong(1, entity.getId());
 
        // The four String fields are bound only when non-null, which leaves NULL in their nullable
        // TEXT columns.
        String url = entity.getUrl();
        if (url != null) {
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
        // The int fields widen to long because SQLiteStatement binds integers only as long.
        stmt.bindLong(6, entity.getState());
        stmt.bindLong(7, entity.getProgress());
        stmt.bindLong(8, entity.getDownloadTime());
        stmt.bindLong(9, entity.getMinVersion());
        stmt.bindLong(10, entity.getMaxVersion());
        stmt.bindLong(11, entity.getMinShowVersion());
        stmt.bindLong(12, entity.getMaxShowVersion());
        // true is stored as 1 and false as 0, to match readEntity's non-zero test.
        stmt.bindLong(13, entity.getIsLock() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsOnline() ? 1L: 0L);
        stmt.bindLong(15, entity.getTypeId());
 
        String MD5 = entity.getMD5();
        if (MD5 != null) {
            stmt.bindString(16, MD5);
        }
        // order is bound last, at index 17, matching column ordinal 16.
        stmt.bindLong(17, entity.getOrder());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public InterludeEntity readEntity(Cursor cursor, int offset) {
        // offset is the cursor index where this entity's columns start, so column i is read at
        // offset + i. For example, with offset 3, url is read from index 4. Text columns are
        // checked with isNull so that SQL NULL becomes a Java null.
        InterludeEntity entity = new InterludeEntity( //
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
            cursor.getInt(offset + 16) // order
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, InterludeEntity entity, int offset) {
        // Refills an existing entity in place, using the same offsets and conversions as the
        // constructor-based readEntity.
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
        // Any non-zero stored value reads back as true, so 1 gives true and 0 gives false.
        entity.setIsLock(cursor.getShort(offset + 12) != 0);
        entity.setIsOnline(cursor.getShort(offset + 13) != 0);
        entity.setTypeId(cursor.getInt(offset + 14));
        entity.setMD5(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setOrder(cursor.getInt(offset + 16));
     }
    
    @Override
    protected Long updateKeyAfterInsert(InterludeEntity entity, long rowId) {
        // Because _id is the row-id alias, the rowId returned by the insert is the entity's
        // primary key. It is written back so the entity carries its new id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(InterludeEntity entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base DAO run updates for this entity type.
        return true;
    }
    
}
