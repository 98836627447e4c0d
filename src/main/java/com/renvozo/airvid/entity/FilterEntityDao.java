/*
 * Maps FilterEntity objects to rows of the SQLite table T_FILTER for greenDAO's AbstractDao, which
 * calls bindValues to write an entity and readKey or readEntity to read one. Each column has a
 * fixed ordinal shared by Properties, the CREATE statement, the bind positions (ordinal plus one)
 * and the cursor offsets (offset plus ordinal), so all four must change together. The static
 * createTable, dropTable and upgradeTable act on a raw SQLiteDatabase without a DAO instance, and
 * upgradeTable falls back on the other two. After an insert, updateKeyAfterInsert copies the new
 * row id back into the entity.
 */
package com.renvozo.airvid.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "T_FILTER".
*/
public class FilterEntityDao extends AbstractDao<FilterEntity, Long> {

    /**
     * Every SQL string in this class spells the table name literally rather than reading this
     * constant, so renaming the table means editing each string as well.
     */
    public static final String TABLENAME = "T_FILTER";

    /**
     * Properties of entity FilterEntity.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the only primary key: Java field id maps to column _id, which as an
         * INTEGER PRIMARY KEY is SQLite's alias for the rowid.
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
         * IS_LOCK, IS_ONLINE and IS_DYNAMIC are booleans stored as INTEGER 1 or 0 and read back
         * with any nonzero value meaning true.
         */
        public final static Property IsLock = new Property(12, boolean.class, "isLock", false, "IS_LOCK");
        public final static Property IsOnline = new Property(13, boolean.class, "isOnline", false, "IS_ONLINE");
        public final static Property TypeId = new Property(14, int.class, "typeId", false, "TYPE_ID");
        public final static Property MD5 = new Property(15, String.class, "MD5", false, "MD5");
        /**
         * ORDER is an SQL keyword; the CREATE and ALTER statements wrap every column name in
         * single quotes, which lets SQLite accept it as a column name.
         */
        public final static Property Order = new Property(16, int.class, "order", false, "ORDER");
        public final static Property IsDynamic = new Property(17, boolean.class, "isDynamic", false, "IS_DYNAMIC");
        public final static Property ThumbCamera = new Property(18, String.class, "thumbCamera", false, "THUMB_CAMERA");
    }

    /**
     * Builds the DAO from the table configuration alone, with no DaoSession passed to AbstractDao.
     */
    public FilterEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the other constructor but also hands the DaoSession to AbstractDao.
     */
    public FilterEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'T_FILTER' (...),
        // so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the text columns (URL, PATH, NAME, THUMB, MD5, THUMB_CAMERA) accept NULL; the
        // numeric and boolean columns are NOT NULL, matching the primitive Java types that hold
        // them.
        db.execSQL("CREATE TABLE " + constraint + "'T_FILTER' (" + //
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
                "'IS_DYNAMIC' INTEGER NOT NULL ," + // 17: isDynamic
                "'THUMB_CAMERA' TEXT);"); // 18: thumbCamera
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_FILTER'";
        db.execSQL(sql);
    }
    
    /** Adds missing columns to the underlying database table, recreating the table if that fails. */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        // Stays 0 if the existence query throws, which sends control to createTable below, the
        // same path as a missing table.
        int tableCount = 0;
        Cursor cursor = null;
        try{
            // sqlite_master holds one row per table, so the count is 1 when T_FILTER exists and 0
            // when it does not.
            cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='T_FILTER'", null);
            if (cursor != null && cursor.moveToFirst()) {
            	tableCount = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if (cursor != null) {
        		cursor.close();
        		cursor = null;
        	}
        }
        // No table yet, so it is created with all 19 columns and nothing needs adding; ifExists is
        // passed on as createTable's ifNotExists flag.
        if(tableCount == 0){
            createTable(db, ifExists);
            return;
        }
        // The column additions below share one transaction and are committed together when
        // endTransaction runs.
        db.beginTransaction();
        // Set by any failed query or ALTER. Once it is true, every later column block skips its
        // work, and after the transaction ends the table is dropped and rebuilt, which discards
        // all of its rows.
        boolean needRecreateTable = false;
        try{
        	try {
        		// Each block checks whether the table's stored CREATE text contains the column
        		// name as a substring. A count of 0 means the name does not appear, so the column
        		// is appended; any other count leaves the table as it is.
        		cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FILTER' "
                        + "AND [sql] LIKE '%" + "_id" + "%' ", null);
                if ((cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0) == 0) {
                    // A column added this way carries only its type, without NOT NULL, so rows
                    // already in the table hold NULL in it.
                    db.execSQL("ALTER TABLE " + "" + "T_FILTER ADD COLUMN '_id' INTEGER");
                }
        	} catch (Exception e) {
        		// The exception is caught inside each block so the transaction stays open and
        		// later blocks can see the flag and skip their work.
        		e.printStackTrace();
        		needRecreateTable = true;
        	} finally {
                if (cursor != null) {
                	cursor.close();
                	cursor = null;
                }
        	}
			try{
					// Skipped once an earlier block has failed, so no further ALTER runs on a
					// table that is about to be dropped anyway.
					if(!needRecreateTable){
						cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FILTER' "
		                        + "AND [sql] LIKE '%" + "URL" + "%' ", null);
		                if ((cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0) == 0) {
		                    db.execSQL("ALTER TABLE " + "" + "T_FILTER ADD COLUMN 'URL' TEXT");
		                }
					}
				} catch (Exception e) {
	        		e.printStackTrace();
	        		needRecreateTable = true;
	        	} finally {
	                if (cursor != null) {
	                	cursor.close();
	                	cursor = null;
	                }
	        	}
			try{
					if(!needRecreateTable){
						cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FILTER' "
		                        + "AND [sql] LIKE '%" + "PATH" + "%' ", null);
		                if ((cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0) == 0) {
		                    db.execSQL("ALTER TABLE " + "" + "T_FILTER ADD COLUMN 'PATH' TEXT");
		                }
					}
				} catch (Exception e) {
	        		e.printStackTrace();
	        		needRecreateTable = true;
	        	} finally {
	                if (cursor != null) {
	                	cursor.close();
	                	cursor = null;
	                }
	        	}
			try{
					if(!needRecreateTable){
						cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FILTER' "
		                        + "AND [sql] LIKE '%" + "NAME" + "%' ", null);
		                if ((cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0) == 0) {
		                    db.execSQL("ALTER TABLE " + "" + "T_FILTER ADD COLUMN 'NAME' TEXT");
		                }
					}
				} catch (Exception e) {
	        		e.printStackTrace();
	        		needRecreateTable = true;
	        	} finally {
	                if (cursor != null) {
	                	cursor.close();
	                	cursor = null;
	                }
	        	}
			try{
					if(!needRecreateTable){
						cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FILTER' "
		                        + "AND [sql] LIKE '%" + "THUMB" + "%' ", null);
		                if ((cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0) == 0) {
		                    db.execSQL("ALTER TABLE " + "" + "T_FILTER ADD COLUMN 'THUMB' TEXT");
		                }
					}
				} catch (Exception e) {
	        		e.printStackTrace();
	        		needRecreateTable = true;
	        	} finally {
	                if (cursor != null) {
	                	cursor.close();
	                	cursor = null;
	                }
	        	}
			try{
					if(!needRecreateTable){
						cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FILTER' "
		                        + "AND [sql] LIKE '%" + "STATE" + "%' ", null);
		                if ((cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0) == 0) {
		                    // Numeric and boolean columns are added here as plain INTEGER, unlike
		                    // createTable, which declares them NOT NULL.
		                    db.execSQL("ALTER TABLE " + "" + "T_FILTER ADD COLUMN 'STATE' INTEGER");
		                }
					}
				} catch (Exception e) {
	        		e.printStackTrace();
	        		needRecreateTable = true;
	        	} finally {
	                if (cursor != null) {
	                	cursor.close();
	                	cursor = null;
	                }
	        	}
			try{
					if(!needRecreateTable){
						cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FILTER' "
		                        + "AND [sql] LIKE '%" + "PROGRESS" + "%' ", null);
		                if ((cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0) == 0) {
		                    db.execSQL("ALTER TABLE " + "" + "T_FILTER ADD COLUMN 'PROGRESS' INTEGER");
		                }
					}
				} catch (Exception e) {
	        		e.printStackTrace();
	        		needRecreateTable = true;
	        	} finally {
	                if (cursor != null) {
	                	cursor.close();
	                	cursor = null;
	                }
	        	}
			try{
					if(!needRecreateTable){
						cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FILTER' "
		                        + "AND [sql] LIKE '%" + "DOWNLOAD_TIME" + "%' ", null);
		                if ((cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0) == 0) {
		                    db.execSQL("ALTER TABLE " + "" + "T_FILTER ADD COLUMN 'DOWNLOAD_TIME' INTEGER");
		                }
					}
				} catch (Exception e) {
	        		e.printStackTrace();
	        		needRecreateTable = true;
	        	} finally {
	                if (cursor != null) {
	                	cursor.close();
	                	cursor = null;
	                }
	        	}
			try{
					if(!needRecreateTable){
						cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FILTER' "
		                        + "AND [sql] LIKE '%" + "MIN_VERSION" + "%' ", null);
		                if ((cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0) == 0) {
		                    db.execSQL("ALTER TABLE " + "" + "T_FILTER ADD COLUMN 'MIN_VERSION' INTEGER");
		                }
					}
				} catch (Exception e) {
	        		e.printStackTrace();
	        		needRecreateTable = true;
	        	} finally {
	                if (cursor != null) {
	                	cursor.close();
	                	cursor = null;
	                }
	        	}
			try{
					if(!needRecreateTable){
						cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FILTER' "
		                        + "AND [sql] LIKE '%" + "MAX_VERSION" + "%' ", null);
		                if ((cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0) == 0) {
		                    db.execSQL("ALTER TABLE " + "" + "T_FILTER ADD COLUMN 'MAX_VERSION' INTEGER");
		                }
					}
				} catch (Exception e) {
	        		e.printStackTrace();
	        		needRecreateTable = true;
	        	} finally {
	                if (cursor != null) {
	                	cursor.close();
	                	cursor = null;
	                }
	        	}
			try{
					if(!needRecreateTable){
						cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FILTER' "
		                        + "AND [sql] LIKE '%" + "MIN_SHOW_VERSION" + "%' ", null);
		                if ((cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0) == 0) {
		                    db.execSQL("ALTER TABLE " + "" + "T_FILTER ADD COLUMN 'MIN_SHOW_VERSION' INTEGER");
		                }
					}
				} catch (Exception e) {
	        		e.printStackTrace();
	        		needRecreateTable = true;
	        	} finally {
	                if (cursor != null) {
	                	cursor.close();
	                	cursor = null;
	                }
	        	}
			try{
					if(!needRecreateTable){
						cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FILTER' "
		                        + "AND [sql] LIKE '%" + "MAX_SHOW_VERSION" + "%' ", null);
		                if ((cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0) == 0) {
		                    db.execSQL("ALTER TABLE " + "" + "T_FILTER ADD COLUMN 'MAX_SHOW_VERSION' INTEGER");
		                }
					}
				} catch (Exception e) {
	        		e.printStackTrace();
	        		needRecreateTable = true;
	        	} finally {
	                if (cursor != null) {
	                	cursor.close();
	                	cursor = null;
	                }
	        	}
			try{
					if(!needRecreateTable){
						cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FILTER' "
		                        + "AND [sql] LIKE '%" + "IS_LOCK" + "%' ", null);
		                if ((cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0) == 0) {
		                    db.execSQL("ALTER TABLE " + "" + "T_FILTER ADD COLUMN 'IS_LOCK' INTEGER");
		                }
					}
				} catch (Exception e) {
	        		e.printStackTrace();
	        		needRecreateTable = true;
	        	} finally {
	                if (cursor != null) {
	                	cursor.close();
	                	cursor = null;
	                }
	        	}
			try{
					if(!needRecreateTable){
						cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FILTER' "
		                        + "AND [sql] LIKE '%" + "IS_ONLINE" + "%' ", null);
		                if ((cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0) == 0) {
		                    db.execSQL("ALTER TABLE " + "" + "T_FILTER ADD COLUMN 'IS_ONLINE' INTEGER");
		                }
					}
				} catch (Exception e) {
	        		e.printStackTrace();
	        		needRecreateTable = true;
	        	} finally {
	                if (cursor != null) {
	                	cursor.close();
	                	cursor = null;
	                }
	        	}
			try{
					if(!needRecreateTable){
						cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FILTER' "
		                        + "AND [sql] LIKE '%" + "TYPE_ID" + "%' ", null);
		                if ((cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0) == 0) {
		                    db.execSQL("ALTER TABLE " + "" + "T_FILTER ADD COLUMN 'TYPE_ID' INTEGER");
		                }
					}
				} catch (Exception e) {
	        		e.printStackTrace();
	        		needRecreateTable = true;
	        	} finally {
	                if (cursor != null) {
	                	cursor.close();
	                	cursor = null;
	                }
	        	}
			try{
					if(!needRecreateTable){
						cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FILTER' "
		                        + "AND [sql] LIKE '%" + "MD5" + "%' ", null);
		                if ((cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0) == 0) {
		                    db.execSQL("ALTER TABLE " + "" + "T_FILTER ADD COLUMN 'MD5' TEXT");
		                }
					}
				} catch (Exception e) {
	        		e.printStackTrace();
	        		needRecreateTable = true;
	        	} finally {
	                if (cursor != null) {
	                	cursor.close();
	                	cursor = null;
	                }
	        	}
			try{
					if(!needRecreateTable){
						cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FILTER' "
		                        + "AND [sql] LIKE '%" + "ORDER" + "%' ", null);
		                if ((cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0) == 0) {
		                    db.execSQL("ALTER TABLE " + "" + "T_FILTER ADD COLUMN 'ORDER' INTEGER");
		                }
					}
				} catch (Exception e) {
	        		e.printStackTrace();
	        		needRecreateTable = true;
	        	} finally {
	                if (cursor != null) {
	                	cursor.close();
	                	cursor = null;
	                }
	        	}
			try{
					if(!needRecreateTable){
						cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FILTER' "
		                        + "AND [sql] LIKE '%" + "IS_DYNAMIC" + "%' ", null);
		                if ((cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0) == 0) {
		                    db.execSQL("ALTER TABLE " + "" + "T_FILTER ADD COLUMN 'IS_DYNAMIC' INTEGER");
		                }
					}
				} catch (Exception e) {
	        		e.printStackTrace();
	        		needRecreateTable = true;
	        	} finally {
	                if (cursor != null) {
	                	cursor.close();
	                	cursor = null;
	                }
	        	}
			try{
					if(!needRecreateTable){
						cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_FILTER' "
		                        + "AND [sql] LIKE '%" + "THUMB_CAMERA" + "%' ", null);
		                if ((cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0) == 0) {
		                    db.execSQL("ALTER TABLE " + "" + "T_FILTER ADD COLUMN 'THUMB_CAMERA' TEXT");
		                }
					}
				} catch (Exception e) {
	        		e.printStackTrace();
	        		needRecreateTable = true;
	        	} finally {
	                if (cursor != null) {
	                	cursor.close();
	                	cursor = null;
	                }
	        	}
        // Reached even when needRecreateTable is true, because every block swallows its own
        // exception; any ALTERs that did succeed are therefore committed before the drop below.
        db.setTransactionSuccessful();
        } catch (Exception e) {
        	// Handles failures outside the per-column blocks. The transaction is then not marked
        	// successful, so endTransaction rolls back whatever the blocks changed.
        	e.printStackTrace();
        	needRecreateTable = true;
        }finally{
        	// The transaction is ended before any drop, so the drop and rebuild run outside it.
        	db.endTransaction();
        	if(needRecreateTable){
        		// Example: if the MD5 block throws, the ORDER, IS_DYNAMIC and THUMB_CAMERA blocks
        		// are skipped, the columns added earlier are committed, and the table is then
        		// dropped and recreated empty with all 19 columns.
        		dropTable(db, ifExists);
        		createTable(db, ifExists);
        	}
        }
    }
    
    @Override
    protected void bindValues(SQLiteStatement stmt, FilterEntity entity) {
        // Cleared first because null strings below are skipped rather than bound. Without this, a
        // reused statement would keep the previous entity's value at that position instead of
        // NULL.
        stmt.clearBindings();
        // Bind positions start at 1, so each is the property ordinal plus one; the id is a
        // primitive long and is always bound.
        stmt.bindLong(1, entity.getId());
 
        String url = entity.getUrl();
        // A null URL leaves position 2 unbound, which writes NULL into the nullable TEXT column.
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
        stmt.bindLong(6, entity.getState());
        stmt.bindLong(7, entity.getProgress());
        stmt.bindLong(8, entity.getDownloadTime());
        stmt.bindLong(9, entity.getMinVersion());
        stmt.bindLong(10, entity.getMaxVersion());
        stmt.bindLong(11, entity.getMinShowVersion());
        stmt.bindLong(12, entity.getMaxShowVersion());
        // Booleans are written as 1L or 0L to fit the INTEGER column, and readEntity reads them
        // back as nonzero equals true.
        stmt.bindLong(13, entity.getIsLock() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsOnline() ? 1L: 0L);
        stmt.bindLong(15, entity.getTypeId());
 
        String MD5 = entity.getMD5();
        if (MD5 != null) {
            // Position 16 is MD5's ordinal 15 plus one; like the other text columns, a null value
            // stays NULL.
            stmt.bindString(16, MD5);
        }
        stmt.bindLong(17, entity.getOrder());
        stmt.bindLong(18, entity.getIsDynamic() ? 1L: 0L);
 
        String thumbCamera = entity.getThumbCamera();
        if (thumbCamera != null) {
            stmt.bindString(19, thumbCamera);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns in the cursor row, which starts at offset.
        return cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public FilterEntity readEntity(Cursor cursor, int offset) {
        // The entity's 19 columns start at offset in the cursor row, so column n is read at offset
        // + n. The constructor arguments are positional and follow column order, and nullable text
        // columns are checked with isNull so SQL NULL becomes Java null.
        FilterEntity entity = new FilterEntity( //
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
            cursor.getShort(offset + 17) != 0, // isDynamic
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // thumbCamera
        );
        // Returns a new instance on every call; the form below refills an existing entity instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FilterEntity entity, int offset) {
        // Refills an existing entity in place, using the same column-to-field mapping and the same
        // NULL handling as the constructor form above.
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
        // Same boolean rule as on insert: any nonzero short is true, and 0 is false.
        entity.setIsLock(cursor.getShort(offset + 12) != 0);
        entity.setIsOnline(cursor.getShort(offset + 13) != 0);
        entity.setTypeId(cursor.getInt(offset + 14));
        entity.setMD5(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setOrder(cursor.getInt(offset + 16));
        entity.setIsDynamic(cursor.getShort(offset + 17) != 0);
        entity.setThumbCamera(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FilterEntity entity, long rowId) {
        // rowId is the new row's rowid, which equals _id because an INTEGER PRIMARY KEY column
        // aliases the rowid. For example, an insert that returns 42 leaves entity.getId() equal to
        // 42, and 42 is also returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FilterEntity entity) {
        // A null entity has no key and yields null; otherwise the primitive id is boxed into a
        // Long.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao carry out update operations for this entity type.
        return true;
    }

}
