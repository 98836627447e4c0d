/*
 * Maps HardwareAdaptEntity objects to rows of the SQLite table T_HARDWARE through greenDAO's
 * AbstractDao, keyed by a long id in column _id. Static helpers create, drop and upgrade the
 * table. upgradeTable adds any missing column inside one transaction and falls back to
 * drop-and-recreate when a check fails. bindValues writes an entity into a statement in parameter
 * order 1 to 5, and both readEntity methods read the same five columns back from a cursor offset.
 * The Properties ordinals, the CREATE TABLE column order, the bind indexes and the cursor offsets
 * must therefore stay in step.
 */
package com.renvozo.airvid.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "T_HARDWARE".
 */
public class HardwareAdaptEntityDao extends AbstractDao<HardwareAdaptEntity, Long> {

    /**
     * The SQL strings below repeat the literal 'T_HARDWARE' instead of using this constant, so a
     * rename has to change both.
     */
    public static final String TABLENAME = "T_HARDWARE";

    /**
     * Properties of entity HardwareAdaptEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position, the same number readEntity adds to the
         * cursor offset. The true flag marks Id as the primary key, stored in column _id.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Device = new Property(1, String.class, "device", false, "DEVICE");
        public final static Property OsVersion = new Property(2, int.class, "osVersion", false, "OS_VERSION");
        public final static Property IsOpenHDImport = new Property(3, boolean.class, "isOpenHDImport", false, "IS_OPEN_HDIMPORT");
        public final static Property IsOpenHDSave = new Property(4, boolean.class, "isOpenHDSave", false, "IS_OPEN_HDSAVE");
    };


    public HardwareAdaptEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This variant also hands the session to AbstractDao, in addition to the config.
     */
    public HardwareAdaptEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, calling this on an existing table does nothing instead of
        // raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DEVICE is the only column left nullable; the other columns are NOT NULL, so bindValues
        // always binds them.
        db.execSQL("CREATE TABLE " + constraint + "'T_HARDWARE' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'DEVICE' TEXT," + // 1: device
                "'OS_VERSION' INTEGER NOT NULL ," + // 2: osVersion
                "'IS_OPEN_HDIMPORT' INTEGER NOT NULL ," + // 3: isOpenHDImport
                "'IS_OPEN_HDSAVE' INTEGER NOT NULL );"); // 4: isOpenHDSave
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_HARDWARE'";
        db.execSQL(sql);
    }

    /**
     * The ifExists flag is passed to createTable as its ifNotExists flag and to dropTable as its
     * ifExists flag. If any column check fails, the table is recreated empty, so its rows are
     * lost.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        boolean hasErr = false;
        
        Cursor cursor = null;
        boolean isExists = false;
        try {
            // This counts tables named T_HARDWARE in sqlite_master. If the query throws, isExists
            // stays false and the method falls through to createTable.
            cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='T_HARDWARE'", null);
            if(cursor != null && cursor.moveToFirst()) {
                isExists = cursor.getInt(cursor.getColumnIndex("count")) > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        
        if(!isExists) {
            createTable(db, ifExists);
        } else {
            db.beginTransaction();
            try {
                cursor = null;
                try {
                    // Each check is a substring LIKE against the whole stored CREATE statement,
                    // not against a parsed column list. Any occurrence of the text counts as the
                    // column being present, and SQLite's LIKE ignores ASCII case.
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_HARDWARE' AND [sql] LIKE '%_id%' ", null);
                    int count = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                    if(count == 0) {
                        // A column added this way lacks the NOT NULL constraint that createTable
                        // gives it, and existing rows get NULL in it.
                        db.execSQL("ALTER TABLE " + "" + "T_HARDWARE ADD COLUMN '_id' INTEGER" );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hasErr = true;
                } finally {
                    if(cursor != null) {
                        cursor.close();
                    }
                }
            
                // once a column check has failed the remaining ones are skipped, the table gets recreated
                if (!hasErr) {
                    cursor = null;
                    try {
                        cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_HARDWARE' AND [sql] LIKE '%DEVICE%' ", null);
                        int count = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                        if(count == 0) {
                            db.execSQL("ALTER TABLE " + "" + "T_HARDWARE ADD COLUMN 'DEVICE' TEXT" );
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        hasErr = true;
                    } finally {
                        if(cursor != null) {
                            cursor.close();
                        }
                    }
                }
            
                if (!hasErr) {
                    cursor = null;
                    try {
                        cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_HARDWARE' AND [sql] LIKE '%OS_VERSION%' ", null);
                        int count = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                        if(count == 0) {
                            db.execSQL("ALTER TABLE " + "" + "T_HARDWARE ADD COLUMN 'OS_VERSION' INTEGER" );
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        hasErr = true;
                    } finally {
                        if(cursor != null) {
                            cursor.close();
                        }
                    }
                }
            
                if (!hasErr) {
                    cursor = null;
                    try {
                        cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_HARDWARE' AND [sql] LIKE '%IS_OPEN_HDIMPORT%' ", null);
                        int count = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                        if(count == 0) {
                            db.execSQL("ALTER TABLE " + "" + "T_HARDWARE ADD COLUMN 'IS_OPEN_HDIMPORT' INTEGER" );
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        hasErr = true;
                    } finally {
                        if(cursor != null) {
                            cursor.close();
                        }
                    }
                }
                
                if (!hasErr) {
                    cursor = null;
                    try {
                        cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_HARDWARE' AND [sql] LIKE '%IS_OPEN_HDSAVE%' ", null);
                        // Unlike the checks above, this one gives count 0 explicitly when the
                        // cursor is empty, which also leads to adding the column.
                        int count = 0;
                        if (cursor.moveToFirst()) {
                            count = cursor.getInt(cursor.getColumnIndex("count"));
                        }
                        if (count == 0) {
                            db.execSQL("ALTER TABLE " + "" + "T_HARDWARE ADD COLUMN 'IS_OPEN_HDSAVE' INTEGER" );
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        hasErr = true;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                // The inner catches swallow their exceptions, so this still runs when hasErr is
                // set. Whatever was committed is then discarded by the drop in the finally block.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                hasErr = true;
            } finally {
                // The transaction ends before the drop and recreate, so those two statements run
                // outside it.
                db.endTransaction();
                if(hasErr) {
                    dropTable(db, ifExists);
                    createTable(db, ifExists);
                }
            }
        }
    }
    
    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, HardwareAdaptEntity entity) {
        // Clearing first leaves parameter 2 unbound, which means NULL, when device is null.
        // Without it, a reused statement would keep the previous entity's device.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String device = entity.getDevice();
        if (device != null) {
            stmt.bindString(2, device);
        }
        stmt.bindLong(3, entity.getOsVersion());
        // A boolean is stored as 1 or 0. readEntity turns it back with getShort(...) != 0, so any
        // non-zero value, including a NULL read as 0 the other way round, maps accordingly.
        stmt.bindLong(4, entity.getIsOpenHDImport() ? 1l: 0l);
        stmt.bindLong(5, entity.getIsOpenHDSave() ? 1l:0l);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, counted from offset.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HardwareAdaptEntity readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, which lets the same code read
        // rows where other columns come first.
        HardwareAdaptEntity entity = new HardwareAdaptEntity( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // device
            cursor.getInt(offset + 2), // osVersion
            cursor.getShort(offset + 3) != 0, // isOpenHDImport
            cursor.getShort(offset + 4) != 0 // isOpenHDSave
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HardwareAdaptEntity entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setDevice(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOsVersion(cursor.getInt(offset + 2));
        entity.setIsOpenHDImport(cursor.getShort(offset + 3) != 0);
        entity.setIsOpenHDSave(cursor.getShort(offset + 4) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HardwareAdaptEntity entity, long rowId) {
        // In SQLite an INTEGER PRIMARY KEY is an alias for the rowid, so the rowid returned by the
        // insert is the entity's key. It is written back into the entity here.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HardwareAdaptEntity entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates on existing rows of this table.
        return true;
    }
    
}
