/*
 * Maps WaterMarkEntity objects to rows of the SQLite table T_WATERMARK through greenDAO's
 * AbstractDao, keyed by a long id. The Properties ordinals, the column order in createTable, the
 * bind indices in bindValues and the cursor offsets in readEntity all follow the same sequence:
 * id, name, thumb, isOnline. A new column therefore has to be added in every one of them at the
 * same position. Static helpers create, drop and upgrade the table; upgradeTable adds missing
 * columns in place and falls back to dropping and recreating the table when a check fails. The
 * base class calls bindValues on writes and readKey or readEntity on queries.
 */
package com.renvozo.airvid.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "T_WATERMARK".
 */
public class WaterMarkEntityDao extends AbstractDao<WaterMarkEntity, Long> {

    /**
     * Table name shared by the SQL built in this class and the sqlite_master lookups in
     * upgradeTable.
     */
    public static final String TABLENAME = "T_WATERMARK";

    /**
     * Properties of entity WaterMarkEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks id as the primary key; its column _id is declared INTEGER PRIMARY
         * KEY, which in SQLite makes it an alias of the rowid.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Thumb = new Property(2, String.class, "thumb", false, "THUMB");
        /**
         * Stored as INTEGER 1 or 0, since SQLite has no boolean type.
         */
        public final static Property IsOnline = new Property(3, boolean.class, "isOnline", false, "IS_ONLINE");
    };


    public WaterMarkEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This variant also hands the base class the DaoSession this DAO belongs to.
     */
    public WaterMarkEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of making execSQL
        // throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'T_WATERMARK' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'THUMB' TEXT," + // 2: thumb
                "'IS_ONLINE' INTEGER NOT NULL );"); // 3: isOnline
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping an absent table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_WATERMARK'";
        db.execSQL(sql);
    }

    /** 插入不存在的字段	 */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        // First counts sqlite_master entries of type table with this name. If the query fails or
        // finds none, the table is created fresh and the column checks are skipped.
        Cursor c = null;
        boolean isTableExisted = false;
        try {
            c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='"+TABLENAME+"'", null);
            int ret = 0;
            if (c != null && c.moveToFirst()) {
                ret = c.getInt(c.getColumnIndex("count"));
            }
            isTableExisted = ret != 0;
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(c != null) {
                c.close();
            }
        }
        if(isTableExisted == false) {
            // ifExists is passed as createTable's ifNotExists flag, here and in the rebuild below.
            createTable(db, ifExists);
            return;
        }

        // Runs the four column checks in one transaction. Each check searches the table's stored
        // CREATE statement for the column name with LIKE and issues ALTER TABLE ADD COLUMN only
        // when no match is found.
        db.beginTransaction();
        // set when a column check fails; the table is then rebuilt
        boolean isTableChanged = false;
        try {
            c = null;
            try {
                // The count covers sqlite_master rows whose CREATE text contains the name
                // anywhere, so a column counts as present whenever its name appears as a substring
                // of that text; SQLite's LIKE also ignores ASCII case.
                c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='"+TABLENAME+"' AND [sql] LIKE '%"+"_id"+"%' ", null);
                int ret = 0;
                if (c.moveToFirst()) {
                    ret = c.getInt(c.getColumnIndex("count"));
                }
                if(ret == 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("ALTER TABLE ");
                    sb.append(TABLENAME).append(" ADD COLUMN '_id' INTEGER");
                    db.execSQL(sb.toString());
                }
            } catch(Exception e) {
                e.printStackTrace();
                // A failure only flags the table for rebuild and is not rethrown, so the later
                // checks are skipped but the transaction is still marked successful below.
                isTableChanged = true;
            } finally {
                if(c != null) {
                    c.close();
                }
            }

            // Each later check runs only while no earlier one has failed.
            if(!isTableChanged) {
                c = null;
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='"+TABLENAME+"' AND [sql] LIKE '%"+"NAME"+"%' ", null);
                    int ret = 0;
                    if (c.moveToFirst()) {
                        ret = c.getInt(c.getColumnIndex("count"));
                    }
                    if(ret == 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("ALTER TABLE ");
                        sb.append(TABLENAME).append(" ADD COLUMN 'NAME' TEXT");
                        db.execSQL(sb.toString());
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    isTableChanged = true;
                } finally {
                    if(c != null) {
                        c.close();
                    }
                }
            }

            if(!isTableChanged) {
                c = null;
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='"+TABLENAME+"' AND [sql] LIKE '%"+"THUMB"+"%' ", null);
                    int ret = 0;
                    if (c.moveToFirst()) {
                        ret = c.getInt(c.getColumnIndex("count"));
                    }
                    if(ret == 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("ALTER TABLE ");
                        sb.append(TABLENAME).append(" ADD COLUMN 'THUMB' TEXT");
                        db.execSQL(sb.toString());
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    isTableChanged = true;
                } finally {
                    if(c != null) {
                        c.close();
                    }
                }
            }

            if(!isTableChanged) {
                c = null;
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='"+TABLENAME+"' AND [sql] LIKE '%"+"IS_ONLINE"+"%' ", null);
                    int ret = 0;
                    if (c.moveToFirst()) {
                        ret = c.getInt(c.getColumnIndex("count"));
                    }
                    if(ret == 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("ALTER TABLE ");
                        // SQLite's ALTER TABLE cannot add a NOT NULL column without a non-null
                        // default, so this column is added nullable and rows already present get
                        // NULL in it.
                        sb.append(TABLENAME).append(" ADD COLUMN 'IS_ONLINE' INTEGER");
                        db.execSQL(sb.toString());
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    isTableChanged = true;
                } finally {
                    if(c != null) {
                        c.close();
                    }
                }
            }

            // Commits whatever ALTER statements ran, even when a check failed and was caught.
            db.setTransactionSuccessful();
        } catch(Exception e) {
            e.printStackTrace();
            isTableChanged = true;
        } finally {
            db.endTransaction();
            // After a failed check the table is dropped and recreated empty, outside the
            // transaction, so every existing watermark row is lost.
            if(isTableChanged) {
                dropTable(db, ifExists);
                createTable(db, ifExists);
            }
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, WaterMarkEntity entity) {
        // Clears bindings left from the previous entity, so a null name or thumb below stays bound
        // as NULL instead of reusing an old value.
        stmt.clearBindings();
 
        // Indices are 1-based and follow column order: 1 is _id, 2 is NAME, 3 is THUMB and 4 is
        // IS_ONLINE.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(3, thumb);
        }
        // For example, isOnline true is stored as 1 and false as 0.
        stmt.bindLong(4, entity.getIsOnline() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this table's columns, found at offset, the position where those
        // columns start in the cursor.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WaterMarkEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from four consecutive columns starting at offset. NULL text columns
        // become null, and isOnline is true for any non-zero value.
        WaterMarkEntity entity = new WaterMarkEntity( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // thumb
            cursor.getShort(offset + 3) != 0 // isOnline
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WaterMarkEntity entity, int offset) {
        // Same column mapping as above, written into an existing entity instead of a new one.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumb(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsOnline(cursor.getShort(offset + 3) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(WaterMarkEntity entity, long rowId) {
        // After an insert, the SQLite row id is written back into the entity; because _id aliases
        // the rowid, it equals the primary key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WaterMarkEntity entity) {
        // A null entity yields a null key instead of a NullPointerException; otherwise the
        // primitive id is boxed.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells the base class that entities of this type may be updated.
        return true;
    }
    
}
