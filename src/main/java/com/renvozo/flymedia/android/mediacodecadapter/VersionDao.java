/*
 * greenDAO data-access class for the VERSION table, which holds an optional row id and a required
 * integer versionCode. Binding, reading and key handling follow the same pattern as
 * MediaCodecConfigDao. A property's ordinal is its cursor offset, and the ordinal plus one is its
 * bind index.
 */
package com.renvozo.flymedia.android.mediacodecadapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class VersionDao extends AbstractDao<Version, Long> {

    public static final String TABLENAME = "VERSION";

    /**
     * Properties of entity Version.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared as int.class, so the value always exists and maps to the NOT NULL column.
         */
        public final static Property versionCode = new Property(1, int.class, "version_code", false, "VERSION_CODE");
    }


    public VersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VERSION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VERSION_CODE\" INTEGER NOT NULL );"); // 1: versionCode
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VERSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Version entity) {
        // Clears earlier bindings, so an absent id becomes NULL and SQLite assigns one on insert.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound unconditionally, since versionCode is declared int and its column is NOT NULL.
        stmt.bindLong(2, entity.getVersionCode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Version entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVersionCode());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Version readEntity(Cursor cursor, int offset) {
        // Only the id is checked with isNull; versionCode is read directly because its column is
        // NOT NULL.
        Version entity = new Version( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1) // versionCode
        );
        return entity;
    }

    @Override
    protected final Long updateKeyAfterInsert(Version entity, long rowId) {
        // Writes the generated row id back so the entity can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final void readEntity(Cursor cursor, Version entity, int offset) {
        // Refreshes the given instance in place by copying from a freshly read one.
        Version read = readEntity(cursor, offset);
        entity.setId(read.getId());
        entity.setVersionCode(read.getVersionCode());
    }

    @Override
    public Long getKey(Version entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Version entity) {
        // Expects a non-null entity; a null id means it has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
