/*
 * Maps ChatFiled entities to rows of the CHAT_FILED table for greenDAO: a Long key in _id plus
 * three nullable text columns. Writes go through bindValues, reads go through readKey and
 * readEntity by column position, and updateKeyAfterInsert writes the generated row id back into
 * the entity. The ordinals in Properties, the column order in createTable, the bind indexes and
 * the cursor offsets all follow one order (id, uid, token, imagePath) and must be changed
 * together.
 */
package com.renvozo.airvid.setting.feedback.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CHAT_FILED".
 */
public class ChatFiledDao extends AbstractDao<ChatFiled, Long> {

    public static final String TABLENAME = "CHAT_FILED";

    public static class Properties {
        /**
         * Ordinal 0 pairs with bind index 1 and cursor offset+0, and true marks it as the primary
         * key stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Token = new Property(2, String.class, "token", false, "TOKEN");
        public final static Property ImagePath = new Property(3, String.class, "imagePath", false, "IMAGE_PATH");
    }

    public ChatFiledDao(DaoConfig config) {
        super(config);
    }

    public ChatFiledDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With AUTOINCREMENT, SQLite does not hand out the id of a deleted row again.
        db.execSQL("CREATE TABLE " + constraint + "'CHAT_FILED' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'UID' TEXT," + // 1: uid
                "'TOKEN' TEXT," + // 2: token
                "'IMAGE_PATH' TEXT);"); // 3: imagePath
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT_FILED'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChatFiled entity) {
        // Clearing first means a null field leaves its parameter NULL, instead of keeping the
        // value bound for the previous entity on a reused statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays unbound, so on insert SQLite assigns the next key itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(3, token);
        }
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(4, imagePath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through a wider cursor; a NULL _id
        // reads as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatFiled readEntity(Cursor cursor, int offset) {
        ChatFiled entity = new ChatFiled();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatFiled entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setToken(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImagePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(ChatFiled entity, long rowId) {
        // After an insert returns, for example, row 7, the entity's id becomes 7, so later updates
        // and deletes of that same object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatFiled entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets update() write a changed entity back by its key.
        return true;
    }
}
