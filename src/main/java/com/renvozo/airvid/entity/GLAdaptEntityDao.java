/*
 * Maps GLAdaptEntity to T_GL_ADAPT on top of greenDAO's AbstractDao. bindValues fills a statement
 * for insert or update, both readEntity forms build or refill an entity from a cursor, and
 * updateKeyAfterInsert stores the new row id back. The Properties ordinals 0 to 2, the statement
 * positions 1 to 3 and the cursor offsets 0 to 2 all name the same three columns in the same
 * order. A column added in one of these places has to be added in all of them.
 */
package com.renvozo.airvid.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "T_GL_ADAPT": per device model, whether GL is open (the same columns as
 * T_CAMERA_ADAPT).
 */
public class GLAdaptEntityDao extends AbstractDao<GLAdaptEntity, Long> {

    public static final String TABLENAME = "T_GL_ADAPT";

    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Device = new Property(1, String.class, "device", false, "DEVICE");
        public final static Property IsOpen = new Property(2, boolean.class, "isOpen", false, "IS_OPEN");
    }

    public GLAdaptEntityDao(DaoConfig config) {
        super(config);
    }

    public GLAdaptEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The id is a primitive long, so it is always bound, and _id takes whatever key the entity
        // carries, including 0.
        db.execSQL("CREATE TABLE " + constraint + "'T_GL_ADAPT' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'DEVICE' TEXT," + // 1: device
                "'IS_OPEN' INTEGER NOT NULL );"); // 2: isOpen
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_GL_ADAPT'");
    }

    /** The table has had its three columns from the start, so an upgrade only creates it when missing. */
    public static void upgradeTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, true);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GLAdaptEntity entity) {
        // The statement is reused between entities, so old bindings are cleared first. A null
        // device then leaves position 2 unbound, which SQLite stores as NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        String device = entity.getDevice();
        if (device != null) {
            stmt.bindString(2, device);
        }
        // The boolean is stored as the integer 1 or 0. On the way back any non-zero value reads as
        // true.
        stmt.bindLong(3, entity.getIsOpen() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Columns are read relative to offset, so the same code works when these columns sit after
        // others in a joined cursor.
        return cursor.getLong(offset + 0);
    }

    @Override
    public GLAdaptEntity readEntity(Cursor cursor, int offset) {
        return new GLAdaptEntity(cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // device
                cursor.getShort(offset + 2) != 0); // isOpen
    }

    @Override
    public void readEntity(Cursor cursor, GLAdaptEntity entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setDevice(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsOpen(cursor.getShort(offset + 2) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(GLAdaptEntity entity, long rowId) {
        // Stores the row id SQLite assigned on the entity, which then also serves as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GLAdaptEntity entity) {
        // A null entity has no key, so null is returned instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO write the key back into the entity after an insert.
        return true;
    }
}
