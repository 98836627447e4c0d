/*
 * Maps FontEntity objects to rows of the SQLite table T_FONT through greenDAO's AbstractDao, which
 * calls the overridden hooks here to bind, read and key entities. Properties gives each column an
 * ordinal. bindValues writes fields at ordinal plus one, and both readEntity methods read them at
 * offset plus ordinal, so the column order in Properties, createTable, bindValues and readEntity
 * must stay identical. createTable and dropTable issue plain DDL. upgradeTable builds on both: it
 * creates a missing table, adds columns absent from the stored schema, and on any failure drops
 * and recreates the table, discarding its rows.
 */
package com.renvozo.airvid.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "T_FONT".
 */
public class FontEntityDao extends AbstractDao<FontEntity, Long> {

    /**
     * The SQL strings in this class spell out 'T_FONT' literally instead of using this constant,
     * so renaming the table means changing every one of them.
     */
    public static final String TABLENAME = "T_FONT";

    /**
     * Properties of entity FontEntity.
     */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset read in readEntity and is one less than the bind
         * index used in bindValues; only Id is flagged as the primary key, and it maps to the
         * "_id" column.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Thumb = new Property(3, String.class, "thumb", false, "THUMB");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
        public final static Property State = new Property(5, int.class, "state", false, "STATE");
        public final static Property Progress = new Property(6, int.class, "progress", false, "PROGRESS");
        public final static Property DownloadTime = new Property(7, long.class, "downloadTime", false, "DOWNLOAD_TIME");
        public final static Property MinVersion = new Property(8, int.class, "minVersion", false, "MIN_VERSION");
        public final static Property MaxVersion = new Property(9, int.class, "maxVersion", false, "MAX_VERSION");
        public final static Property MinShowVersion = new Property(10, int.class, "minShowVersion", false, "MIN_SHOW_VERSION");
        public final static Property MaxShowVersion = new Property(11, int.class, "maxShowVersion", false, "MAX_SHOW_VERSION");
        /**
         * Boolean properties are stored as INTEGER columns holding 1 for true and 0 for false.
         */
        public final static Property IsLock = new Property(12, boolean.class, "isLock", false, "IS_LOCK");
        public final static Property IsOnline = new Property(13, boolean.class, "isOnline", false, "IS_ONLINE");
        public final static Property Order = new Property(14, int.class, "order", false, "ORDER");
        public final static Property Language = new Property(15, int.class, "language", false, "LANGUAGE");
        /**
         * MD5 is the last column: ordinal 16, bound at index 17.
         */
        public final static Property MD5 = new Property(16, String.class, "MD5", false, "MD5");
    }


    public FontEntityDao(DaoConfig config) {
        super(config);
    }
    
    public FontEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads "CREATE TABLE IF NOT EXISTS 'T_FONT' (...)";
        // with false, SQLite raises an error if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL because bindValues always binds them; the TEXT columns
        // stay nullable because bindValues leaves a null string unbound, which stores NULL.
        db.execSQL("CREATE TABLE " + constraint + "'T_FONT' (" +
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'URL' TEXT," + // 1: url
                "'NAME' TEXT," + // 2: name
                "'THUMB' TEXT," + // 3: thumb
                "'PATH' TEXT," + // 4: path
                "'STATE' INTEGER NOT NULL ," + // 5: state
                "'PROGRESS' INTEGER NOT NULL ," + // 6: progress
                "'DOWNLOAD_TIME' INTEGER NOT NULL ," + // 7: downloadTime
                "'MIN_VERSION' INTEGER NOT NULL ," + // 8: minVersion
                "'MAX_VERSION' INTEGER NOT NULL ," + // 9: maxVersion
                "'MIN_SHOW_VERSION' INTEGER NOT NULL ," + // 10: minShowVersion
                "'MAX_SHOW_VERSION' INTEGER NOT NULL ," + // 11: maxShowVersion
                "'IS_LOCK' INTEGER NOT NULL ," + // 12: isLock
                "'IS_ONLINE' INTEGER NOT NULL ," + // 13: isOnline
                "'ORDER' INTEGER NOT NULL ," + // 14: order
                "'LANGUAGE' INTEGER NOT NULL ," + // 15: language
                "'MD5' TEXT);"); // 16: MD5
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true this builds "DROP TABLE IF EXISTS 'T_FONT'", which does nothing when
        // the table is absent; with false, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_FONT'";
        db.execSQL(sql);
    }
    
    /** Creates the table if missing, else adds missing columns; recreates the table if that fails. */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
    	// Holds the number of sqlite_master entries found by the current probe; zero means the
    	// table, or later the column, was not found.
    	int count = 0;
    	Cursor cursor = null;
    	try {
    		// If this query throws, the exception is printed, count stays 0 and the table is
    		// created as if it were absent.
    		cursor =  db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='T_FONT'", null);
    		if (cursor != null && cursor.moveToFirst()) {
    			count = cursor.getInt(cursor.getColumnIndex("count"));
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    	// The ifExists argument doubles as createTable's ifNotExists flag, so true avoids an error
    	// if the table appeared in the meantime.
    	if (count == 0) {
    		createTable(db, ifExists);
    		return;
    	}
    	
    	// Set by the first failing step. Each later column block checks it and is skipped, and
    	// once the transaction ends the table is dropped and recreated.
    	boolean needDrop = false;
    	// The ALTER TABLE steps run in one transaction, so the columns they add are committed
    	// together when endTransaction runs.
    	db.beginTransaction();
    	try {
    		try {
    			// A column counts as present when the LIKE pattern matches anywhere in the stored
    			// CREATE text of any T_FONT entry. LIKE ignores ASCII case, and '_' matches any
    			// single character.
    			cursor =  db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FONT' AND [sql] LIKE '%_id%' ", null);
    			count = 0;
    			if (cursor.moveToFirst()) {
    				count = cursor.getInt(cursor.getColumnIndex("count"));
    			}
    			if (count == 0) {
    				// ALTER TABLE adds the column without the NOT NULL constraint createTable
    				// uses. Existing rows get NULL there, and the Cursor getters in readEntity
    				// return that NULL as 0, or as false for booleans.
    				db.execSQL("ALTER TABLE " + "" + "T_FONT ADD COLUMN '_id' INTEGER");
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    			// A failing probe or ALTER only flags the table for recreation; the exception does
    			// not leave the method.
    			needDrop = true;
    		} finally {
    			if (cursor != null) {
    				cursor.close();
    			}
    		}
    		// Every remaining block repeats the same probe-then-ALTER step for one column, in
    		// Properties order.
    		if (!needDrop) {
	    		try {
	    			cursor =  db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FONT' AND [sql] LIKE '%URL%' ", null);
	    			count = 0;
	    			if (cursor.moveToFirst()) {
	    				count = cursor.getInt(cursor.getColumnIndex("count"));
	    			}
	    			if (count == 0) {
	    				db.execSQL("ALTER TABLE " + "" + "T_FONT ADD COLUMN 'URL' TEXT");
	    			}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			needDrop = true;
	    		} finally {
	    			if (cursor != null) {
	    				cursor.close();
	    			}
	    		}
    		}
    		if (!needDrop) {
	    		try {
	    			cursor =  db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FONT' AND [sql] LIKE '%NAME%' ", null);
	    			count = 0;
	    			if (cursor.moveToFirst()) {
	    				count = cursor.getInt(cursor.getColumnIndex("count"));
	    			}
	    			if (count == 0) {
	    				db.execSQL("ALTER TABLE " + "" + "T_FONT ADD COLUMN 'NAME' TEXT");
	    			}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			needDrop = true;
	    		} finally {
	    			if (cursor != null) {
	    				cursor.close();
	    			}
	    		}
    		}
    		if (!needDrop) {
	    		try {
	    			cursor =  db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FONT' AND [sql] LIKE '%THUMB%' ", null);
	    			count = 0;
	    			if (cursor.moveToFirst()) {
	    				count = cursor.getInt(cursor.getColumnIndex("count"));
	    			}
	    			if (count == 0) {
	    				db.execSQL("ALTER TABLE " + "" + "T_FONT ADD COLUMN 'THUMB' TEXT");
	    			}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			needDrop = true;
	    		} finally {
	    			if (cursor != null) {
	    				cursor.close();
	    			}
	    		}
    		}
    		if (!needDrop) {
	    		try {
	    			cursor =  db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FONT' AND [sql] LIKE '%PATH%' ", null);
	    			count = 0;
	    			if (cursor.moveToFirst()) {
	    				count = cursor.getInt(cursor.getColumnIndex("count"));
	    			}
	    			if (count == 0) {
	    				db.execSQL("ALTER TABLE " + "" + "T_FONT ADD COLUMN 'PATH' TEXT");
	    			}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			needDrop = true;
	    		} finally {
	    			if (cursor != null) {
	    				cursor.close();
	    			}
	    		}
    		}
    		if (!needDrop) {
	    		try {
	    			cursor =  db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FONT' AND [sql] LIKE '%STATE%' ", null);
	    			count = 0;
	    			if (cursor.moveToFirst()) {
	    				count = cursor.getInt(cursor.getColumnIndex("count"));
	    			}
	    			if (count == 0) {
	    				// Integer-typed entity fields, STATE included, are added as plain INTEGER
	    				// columns, matching the affinity createTable gives them.
	    				db.execSQL("ALTER TABLE " + "" + "T_FONT ADD COLUMN 'STATE' INTEGER");
	    			}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			needDrop = true;
	    		} finally {
	    			if (cursor != null) {
	    				cursor.close();
	    			}
	    		}
    		}
    		if (!needDrop) {
	    		try {
	    			cursor =  db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FONT' AND [sql] LIKE '%PROGRESS%' ", null);
	    			count = 0;
	    			if (cursor.moveToFirst()) {
	    				count = cursor.getInt(cursor.getColumnIndex("count"));
	    			}
	    			if (count == 0) {
	    				db.execSQL("ALTER TABLE " + "" + "T_FONT ADD COLUMN 'PROGRESS' INTEGER");
	    			}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			needDrop = true;
	    		} finally {
	    			if (cursor != null) {
	    				cursor.close();
	    			}
	    		}
    		}
    		if (!needDrop) {
	    		try {
	    			cursor =  db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FONT' AND [sql] LIKE '%DOWNLOAD_TIME%' ", null);
	    			count = 0;
	    			if (cursor.moveToFirst()) {
	    				count = cursor.getInt(cursor.getColumnIndex("count"));
	    			}
	    			if (count == 0) {
	    				db.execSQL("ALTER TABLE " + "" + "T_FONT ADD COLUMN 'DOWNLOAD_TIME' INTEGER");
	    			}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			needDrop = true;
	    		} finally {
	    			if (cursor != null) {
	    				cursor.close();
	    			}
	    		}
    		}
    		if (!needDrop) {
	    		try {
	    			cursor =  db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FONT' AND [sql] LIKE '%MIN_VERSION%' ", null);
	    			count = 0;
	    			if (cursor.moveToFirst()) {
	    				count = cursor.getInt(cursor.getColumnIndex("count"));
	    			}
	    			if (count == 0) {
	    				db.execSQL("ALTER TABLE " + "" + "T_FONT ADD COLUMN 'MIN_VERSION' INTEGER");
	    			}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			needDrop = true;
	    		} finally {
	    			if (cursor != null) {
	    				cursor.close();
	    			}
	    		}
    		}
    		if (!needDrop) {
	    		try {
	    			cursor =  db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FONT' AND [sql] LIKE '%MAX_VERSION%' ", null);
	    			count = 0;
	    			if (cursor.moveToFirst()) {
	    				count = cursor.getInt(cursor.getColumnIndex("count"));
	    			}
	    			if (count == 0) {
	    				db.execSQL("ALTER TABLE " + "" + "T_FONT ADD COLUMN 'MAX_VERSION' INTEGER");
	    			}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			needDrop = true;
	    		} finally {
	    			if (cursor != null) {
	    				cursor.close();
	    			}
	    		}
    		}
    		if (!needDrop) {
	    		try {
	    			cursor =  db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FONT' AND [sql] LIKE '%MIN_SHOW_VERSION%' ", null);
	    			count = 0;
	    			if (cursor.moveToFirst()) {
	    				count = cursor.getInt(cursor.getColumnIndex("count"));
	    			}
	    			if (count == 0) {
	    				db.execSQL("ALTER TABLE " + "" + "T_FONT ADD COLUMN 'MIN_SHOW_VERSION' INTEGER");
	    			}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			needDrop = true;
	    		} finally {
	    			if (cursor != null) {
	    				cursor.close();
	    			}
	    		}
    		}
    		if (!needDrop) {
	    		try {
	    			cursor =  db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FONT' AND [sql] LIKE '%MAX_SHOW_VERSION%' ", null);
	    			count = 0;
	    			if (cursor.moveToFirst()) {
	    				count = cursor.getInt(cursor.getColumnIndex("count"));
	    			}
	    			if (count == 0) {
	    				db.execSQL("ALTER TABLE " + "" + "T_FONT ADD COLUMN 'MAX_SHOW_VERSION' INTEGER");
	    			}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			needDrop = true;
	    		} finally {
	    			if (cursor != null) {
	    				cursor.close();
	    			}
	    		}
    		}
    		if (!needDrop) {
	    		try {
	    			cursor =  db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FONT' AND [sql] LIKE '%IS_LOCK%' ", null);
	    			count = 0;
	    			if (cursor.moveToFirst()) {
	    				count = cursor.getInt(cursor.getColumnIndex("count"));
	    			}
	    			if (count == 0) {
	    				// IS_LOCK receives the 0/1 values that bindValues writes for the boolean.
	    				db.execSQL("ALTER TABLE " + "" + "T_FONT ADD COLUMN 'IS_LOCK' INTEGER");
	    			}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			needDrop = true;
	    		} finally {
	    			if (cursor != null) {
	    				cursor.close();
	    			}
	    		}
    		}
    		if (!needDrop) {
	    		try {
	    			cursor =  db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FONT' AND [sql] LIKE '%IS_ONLINE%' ", null);
	    			count = 0;
	    			if (cursor.moveToFirst()) {
	    				count = cursor.getInt(cursor.getColumnIndex("count"));
	    			}
	    			if (count == 0) {
	    				db.execSQL("ALTER TABLE " + "" + "T_FONT ADD COLUMN 'IS_ONLINE' INTEGER");
	    			}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			needDrop = true;
	    		} finally {
	    			if (cursor != null) {
	    				cursor.close();
	    			}
	    		}
    		}
    		if (!needDrop) {
	    		try {
	    			// ORDER is an SQL keyword, so the column name is quoted both here and in
	    			// createTable. Because the probe matches text anywhere in the CREATE
	    			// statement, any other occurrence of "order" in that text also counts as this
	    			// column being present.
	    			cursor =  db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FONT' AND [sql] LIKE '%ORDER%' ", null);
	    			count = 0;
	    			if (cursor.moveToFirst()) {
	    				count = cursor.getInt(cursor.getColumnIndex("count"));
	    			}
	    			if (count == 0) {
	    				db.execSQL("ALTER TABLE " + "" + "T_FONT ADD COLUMN 'ORDER' INTEGER");
	    			}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			needDrop = true;
	    		} finally {
	    			if (cursor != null) {
	    				cursor.close();
	    			}
	    		}
    		}
    		if (!needDrop) {
	    		try {
	    			cursor =  db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FONT' AND [sql] LIKE '%LANGUAGE%' ", null);
	    			count = 0;
	    			if (cursor.moveToFirst()) {
	    				count = cursor.getInt(cursor.getColumnIndex("count"));
	    			}
	    			if (count == 0) {
	    				db.execSQL("ALTER TABLE " + "" + "T_FONT ADD COLUMN 'LANGUAGE' INTEGER");
	    			}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			needDrop = true;
	    		} finally {
	    			if (cursor != null) {
	    				cursor.close();
	    			}
	    		}
    		}
    		if (!needDrop) {
	    		try {
	    			// MD5 is the last column probed; after this block the transaction is marked
	    			// successful.
	    			cursor =  db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FONT' AND [sql] LIKE '%MD5%' ", null);
	    			count = 0;
	    			if (cursor.moveToFirst()) {
	    				count = cursor.getInt(cursor.getColumnIndex("count"));
	    			}
	    			if (count == 0) {
	    				db.execSQL("ALTER TABLE " + "" + "T_FONT ADD COLUMN 'MD5' TEXT");
	    			}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			needDrop = true;
	    		} finally {
	    			if (cursor != null) {
	    				cursor.close();
	    			}
	    		}
    		}
    		// Inner catches swallow their errors, so this runs even when needDrop is set; the
    		// added columns are committed and then removed when the table is dropped below.
    		db.setTransactionSuccessful();
    	} catch (Exception e) {
    		e.printStackTrace();
    		needDrop = true;
    	} finally {
    		// endTransaction commits if the transaction was marked successful and rolls back
    		// otherwise. The drop and recreate run afterwards, outside the transaction, so every
    		// row in T_FONT is lost.
    		db.endTransaction();
    		if (needDrop) {
    			dropTable(db, ifExists);
    			createTable(db, ifExists);
    		}
    	}
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FontEntity entity) {
        // Clearing first matters because null strings are skipped rather than bound. Without it, a
        // statement reused from the previous entity would keep that entity's value at the skipped
        // index.
        stmt.clearBindings();
        // The id is a primitive long and is always bound, so an insert writes whatever id the
        // entity currently holds.
        stmt.bindLong(1, entity.getId());
 
        String url = entity.getUrl();
        // When url is null, index 2 stays unbound and the column receives NULL; name, thumb, path
        // and MD5 follow the same rule.
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(4, thumb);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
        // State through language are primitives and are bound unconditionally at indices 6 to 16.
        stmt.bindLong(6, entity.getState());
        stmt.bindLong(7, entity.getProgress());
        stmt.bindLong(8, entity.getDownloadTime());
        stmt.bindLong(9, entity.getMinVersion());
        stmt.bindLong(10, entity.getMaxVersion());
        stmt.bindLong(11, entity.getMinShowVersion());
        stmt.bindLong(12, entity.getMaxShowVersion());
        // true is stored as 1 and false as 0, matching the getShort(...) != 0 test used when
        // reading.
        stmt.bindLong(13, entity.getIsLock() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsOnline() ? 1L: 0L);
        stmt.bindLong(15, entity.getOrder());
        stmt.bindLong(16, entity.getLanguage());
 
        String MD5 = entity.getMD5();
        if (MD5 != null) {
            stmt.bindString(17, MD5);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first entity column. The offset lets the entity's columns start partway
        // through a wider cursor row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FontEntity readEntity(Cursor cursor, int offset) {
        // Column offset+n holds the property with ordinal n; with offset 3, for example, id is
        // read from column 3 and MD5 from column 19. Nullable TEXT columns become null, while
        // numeric columns are read directly.
        FontEntity entity = new FontEntity(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // thumb
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // path
            cursor.getInt(offset + 5), // state
            cursor.getInt(offset + 6), // progress
            cursor.getLong(offset + 7), // downloadTime
            cursor.getInt(offset + 8), // minVersion
            cursor.getInt(offset + 9), // maxVersion
            cursor.getInt(offset + 10), // minShowVersion
            cursor.getInt(offset + 11), // maxShowVersion
            cursor.getShort(offset + 12) != 0, // isLock
            cursor.getShort(offset + 13) != 0, // isOnline
            cursor.getInt(offset + 14), // order
            cursor.getInt(offset + 15), // language
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // MD5
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FontEntity entity, int offset) {
        // Refreshes an existing instance in place using the same offset-to-property mapping as the
        // constructor-based readEntity, so the two must change together.
        entity.setId(cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumb(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setState(cursor.getInt(offset + 5));
        entity.setProgress(cursor.getInt(offset + 6));
        entity.setDownloadTime(cursor.getLong(offset + 7));
        entity.setMinVersion(cursor.getInt(offset + 8));
        entity.setMaxVersion(cursor.getInt(offset + 9));
        entity.setMinShowVersion(cursor.getInt(offset + 10));
        entity.setMaxShowVersion(cursor.getInt(offset + 11));
        // Any non-zero stored value reads as true; NULL reads as 0 and so as false.
        entity.setIsLock(cursor.getShort(offset + 12) != 0);
        entity.setIsOnline(cursor.getShort(offset + 13) != 0);
        entity.setOrder(cursor.getInt(offset + 14));
        entity.setLanguage(cursor.getInt(offset + 15));
        entity.setMD5(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FontEntity entity, long rowId) {
        // The row id from the insert is copied into the entity; because _id is declared INTEGER
        // PRIMARY KEY, it is the table's rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FontEntity entity) {
        // A null entity yields a null key; otherwise the primitive id is boxed, so a non-null
        // entity never yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this table may be updated in place.
        return true;
    }
}
