/*
 * Maps CameraAdaptEntity to table T_CAMERA_ADAPT through greenDAO. Column 0 is the _id primary
 * key, column 1 a nullable DEVICE text and column 2 an IS_OPEN integer flag. Static methods
 * create, drop or upgrade the table. Instance methods bind an entity into an insert or update
 * statement and read rows back by column position. The Property ordinals, the column order in
 * createTable, the 1-based bind indexes and the cursor offsets all assume that same order, so a
 * column change must touch all of them together.
 */
package com.renvozo.airvid.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "T_CAMERA_ADAPT".
*/
public class CameraAdaptEntityDao extends AbstractDao<CameraAdaptEntity, Long> {

    public static final String TABLENAME = "T_CAMERA_ADAPT";

    /**
     * Properties of entity CameraAdaptEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The id property is a primitive long, so every entity carries a key. readKey and getKey
         * rely on that.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Device = new Property(1, String.class, "device", false, "DEVICE");
        public final static Property IsOpen = new Property(2, boolean.class, "isOpen", false, "IS_OPEN");
    };


    public CameraAdaptEntityDao(DaoConfig config) {
        super(config);
    }
    
    public CameraAdaptEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS 'T_CAMERA_ADAPT'
        // (", so it does nothing when the table already exists. With false, an existing table
        // makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'T_CAMERA_ADAPT' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'DEVICE' TEXT," + // 1: device
                "'IS_OPEN' INTEGER NOT NULL );"); // 2: isOpen
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_CAMERA_ADAPT'";
        db.execSQL(sql);
    }

    /**
     * Creates the table if it is missing, otherwise adds missing columns.
     * The table is dropped and created again if a column check fails.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifNotExists) {
        // Stays 0 if the existence query throws or returns no row. In both cases the code below
        // creates the table instead of checking its columns.
        int tableCount = 0;
        Cursor tableCursor = null;
        try {
            tableCursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='T_CAMERA_ADAPT'", null);
            tableCount = tableCursor != null && tableCursor.moveToFirst()
                    ? tableCursor.getInt(tableCursor.getColumnIndex("count")) : 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (tableCursor != null) {
                tableCursor.close();
            }
        }
        if (tableCount == 0) {
            createTable(db, ifNotExists);
            return;
        }

        // Set by the first failing column check. Later checks are then skipped, and the table is
        // rebuilt after the transaction ends.
        boolean recreate = false;
        db.beginTransaction();
        try {
            // 0: id
            Cursor idCursor = null;
            try {
                // Each check searches the table's stored CREATE statement in sqlite_master for the
                // column name as a substring. A count of 0 means the column is missing, and it is
                // added.
                idCursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_CAMERA_ADAPT' AND [sql] LIKE '%_id%' ", null);
                if ((idCursor.moveToFirst() ? idCursor.getInt(idCursor.getColumnIndex("count")) : 0) == 0) {
                    // Added columns carry only a type, without the PRIMARY KEY or NOT NULL that
                    // createTable declares.
                    db.execSQL("ALTER TABLE " + "T_CAMERA_ADAPT ADD COLUMN '_id' INTEGER");
                }
            } catch (Exception e) {
                e.printStackTrace();
                recreate = true;
            } finally {
                if (idCursor != null) {
                    idCursor.close();
                }
            }

            // 1: device
            if (!recreate) {
                Cursor deviceCursor = null;
                try {
                    deviceCursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_CAMERA_ADAPT' AND [sql] LIKE '%DEVICE%' ", null);
                    if ((deviceCursor.moveToFirst() ? deviceCursor.getInt(deviceCursor.getColumnIndex("count")) : 0) == 0) {
                        db.execSQL("ALTER TABLE " + "T_CAMERA_ADAPT ADD COLUMN 'DEVICE' TEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    recreate = true;
                } finally {
                    if (deviceCursor != null) {
                        deviceCursor.close();
                    }
                }
            }

            // 2: isOpen
            if (!recreate) {
                Cursor isOpenCursor = null;
                try {
                    isOpenCursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_CAMERA_ADAPT' AND [sql] LIKE '%IS_OPEN%' ", null);
                    if ((isOpenCursor.moveToFirst() ? isOpenCursor.getInt(isOpenCursor.getColumnIndex("count")) : 0) == 0) {
                        db.execSQL("ALTER TABLE " + "T_CAMERA_ADAPT ADD COLUMN 'IS_OPEN' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    recreate = true;
                } finally {
                    if (isOpenCursor != null) {
                        isOpenCursor.close();
                    }
                }
            }

            // The inner catches swallow their errors, so the transaction still commits when
            // recreate is true. The rebuild then runs in finally, after endTransaction, outside
            // any transaction.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            recreate = true;
        } finally {
            db.endTransaction();
            // Dropping loses every row, and the table is created again empty. The ifNotExists flag
            // is also passed as dropTable's ifExists.
            if (recreate) {
                dropTable(db, ifNotExists);
                createTable(db, ifNotExists);
            }
        }
    }

    /**
     * clearBindings runs first so that a null device leaves parameter 2 as SQL NULL instead of
     * whatever the statement held before. Parameters are 1-based: 1 is id, 2 is device, 3 is
     * isOpen, stored as 1 or 0.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, CameraAdaptEntity entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String device = entity.getDevice();
        if (device != null) {
            stmt.bindString(2, device);
        }
        stmt.bindLong(3, entity.getIsOpen() ? 1L: 0L);
    }

    /**
     * The key is the first of this entity's columns, wherever offset places them in the cursor
     * row.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CameraAdaptEntity readEntity(Cursor cursor, int offset) {
        // offset lets the same reader work when this entity's columns start partway through a
        // wider row. Any nonzero IS_OPEN value reads as true.
        CameraAdaptEntity entity = new CameraAdaptEntity( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // device
            cursor.getShort(offset + 2) != 0 // isOpen
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CameraAdaptEntity entity, int offset) {
        // Same column mapping as the constructing readEntity, but it fills an existing instance in
        // place.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDevice(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsOpen(cursor.getShort(offset + 2) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CameraAdaptEntity entity, long rowId) {
        // Because _id is declared INTEGER PRIMARY KEY, SQLite makes it the rowid, so the inserted
        // row's rowId is the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CameraAdaptEntity entity) {
        // A null entity yields a null key; otherwise the primitive id is boxed.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true permits update calls on entities of this DAO.
        return true;
    }
    
}
