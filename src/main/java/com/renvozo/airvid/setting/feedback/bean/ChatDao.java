/*
 * Maps Chat objects to rows of a SQLite table named CHAT through greenDAO's AbstractDao, using
 * nine nullable columns and no primary key. Properties fixes each field's ordinal, and
 * createTable's column list, bindValues' 1-based bind indices (ordinal plus one) and readEntity's
 * cursor offsets all follow that one order, so they must change together. upgradeTable brings an
 * existing table up to this column set. It creates the table if it is absent; otherwise it adds
 * each missing column inside one transaction, and it drops and recreates the table if any step
 * fails. Because the key type is Void, the key methods return null and inserted row ids are not
 * written back to the entity.
 */
package com.renvozo.airvid.setting.feedback.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CHAT.
 */
public class ChatDao extends AbstractDao<Chat, Void> {

    /**
     * The SQL in this class writes the table name as a literal 'CHAT' rather than using this
     * constant, so renaming the table means editing every statement below as well as this value.
     */
    public static final String TABLENAME = "CHAT";

    /**
     * Properties of entity Chat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, the entity field name, a primary-key flag
         * and the column name. No property is a primary key, and Id is a Float stored as REAL, so
         * nothing here makes ids unique. Ordinal n is cursor column offset + n in readEntity and
         * bind index n + 1 in bindValues.
         */
        public final static Property Id = new Property(0, Float.class, "id", false, "ID");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Role = new Property(3, Integer.class, "role", false, "ROLE");
        public final static Property Time = new Property(4, String.class, "time", false, "TIME");
        public final static Property ChatFail = new Property(5, Boolean.class, "chatFail", false, "CHAT_FAIL");
        public final static Property Image = new Property(6, String.class, "image", false, "IMAGE");
        public final static Property Hasimg = new Property(7, Integer.class, "hasimg", false, "HASIMG");
        public final static Property UploadState = new Property(8, Integer.class, "uploadState", false, "UPLOAD_STATE");
    }

    /**
     * Builds the DAO from a DaoConfig alone, without a session.
     */
    public ChatDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the constructor above, but also hands the owning DaoSession to AbstractDao.
     */
    public ChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates all nine columns with no primary key, no NOT NULL and no defaults, so every field
     * may be NULL. Booleans go into INTEGER columns as 1 or 0, matching bindValues and readEntity.
     * With ifNotExists true the statement does nothing when CHAT already exists; with false,
     * execSQL throws in that case.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'CHAT' (" +
                "'ID' REAL," + // 0: id
                "'UID' TEXT," + // 1: uid
                "'CONTENT' TEXT," + // 2: content
                "'ROLE' INTEGER," + // 3: role
                "'TIME' TEXT," + // 4: time
                "'CHAT_FAIL' INTEGER," + // 5: chatFail
                "'IMAGE' TEXT," + // 6: image
                "'HASIMG' INTEGER," + // 7: hasimg
                "'UPLOAD_STATE' INTEGER);"); // 8: uploadState
    }

    /**
     * With ifExists false, dropping a table that does not exist throws from execSQL; with true the
     * drop is skipped.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT'";
        db.execSQL(sql);
    }

    /**
     * Brings an existing CHAT table up to the nine columns above, keeping its rows when only
     * columns are missing. Each block checks one column and adds it with ALTER TABLE if it is
     * absent. The first failure sets needRollback, which skips the remaining blocks. The final
     * finally then rolls the transaction back and drops and recreates the table, which discards
     * all stored rows. The ifNotExists flag is passed to both dropTable and createTable in that
     * path.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifNotExists) {
        boolean needRollback = false;
        Cursor cursor = null;
        Cursor checkCursor;
        long count = 0L;
        try {
            // Counts the sqlite_master rows that describe a table named CHAT, so count is 1 when
            // the table exists and 0 when it does not. A failure here is only printed and leaves
            // count at 0.
            cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='CHAT'", null);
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

        //若表不存在，直接创建
        if (count == 0) {
            // A freshly created table already has every column, so no per-column checks are
            // needed.
            createTable(db, ifNotExists);
            return;
        }

        // Once a column check fails, the remaining checks are skipped and the table is recreated.
        db.beginTransaction();
        // All ALTER statements below run in this one transaction. If one fails partway, none of
        // them stays applied, because endTransaction then runs without setTransactionSuccessful.
        try {
            if (!needRollback) {
                try {
                    checkCursor = null;
                    count = 0L;
                    try {
                        // Inside the SQL literal the doubled quotes become single quotes, so the
                        // pattern is %'ID'%. It matches the stored CREATE text only where ID
                        // appears as a quoted name; for example 'UID' does not match, because the
                        // character before ID is U, not a quote. A count of 0 means the column is
                        // missing.
                        checkCursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='CHAT' AND [sql] LIKE '%''ID''%' ", null);
                        if (checkCursor.moveToFirst()) {
                            // getColumnIndex looks up the alias given in the query, so this reads
                            // the single COUNT(*) value.
                            count = checkCursor.getInt(checkCursor.getColumnIndex("count"));
                        }

                        if (count == 0L) {
                            // Adds the column with the same type createTable uses; existing rows
                            // get NULL in it.
                            db.execSQL("ALTER TABLE " + ("" + "CHAT" + " ADD COLUMN " + "'ID'" + " REAL"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Setting the flag here stops every later block from running and triggers
                        // the rebuild in the final finally.
                        needRollback = true;
                    } finally {
                        if (checkCursor != null) {
                            checkCursor.close();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRollback = true;
                    // This return still runs the outer finally, so the transaction is ended and
                    // the table rebuilt before the method exits.
                    return;
                }
            }

            if (!needRollback) {
                try {
                    checkCursor = null;
                    count = 0L;
                    try {
                        // Same check-and-add step as for ID, here for the UID text column.
                        checkCursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='CHAT' AND [sql] LIKE '%''UID''%' ", null);
                        if (checkCursor.moveToFirst()) {
                            count = checkCursor.getInt(checkCursor.getColumnIndex("count"));
                        }

                        if (count == 0L) {
                            db.execSQL("ALTER TABLE " + ("" + "CHAT" + " ADD COLUMN " + "'UID'" + " TEXT"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        needRollback = true;
                    } finally {
                        if (checkCursor != null) {
                            checkCursor.close();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRollback = true;
                    return;
                }
            }

            if (!needRollback) {
                try {
                    checkCursor = null;
                    // Each block resets checkCursor and count first, so a value left over from the
                    // previous column cannot be taken for this column's result.
                    count = 0L;
                    try {
                        checkCursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='CHAT' AND [sql] LIKE '%''CONTENT''%' ", null);
                        if (checkCursor.moveToFirst()) {
                            count = checkCursor.getInt(checkCursor.getColumnIndex("count"));
                        }

                        if (count == 0L) {
                            db.execSQL("ALTER TABLE " + ("" + "CHAT" + " ADD COLUMN " + "'CONTENT'" + " TEXT"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        needRollback = true;
                    } finally {
                        if (checkCursor != null) {
                            checkCursor.close();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRollback = true;
                    return;
                }
            }

            if (!needRollback) {
                try {
                    checkCursor = null;
                    count = 0L;
                    try {
                        checkCursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='CHAT' AND [sql] LIKE '%''ROLE''%' ", null);
                        if (checkCursor.moveToFirst()) {
                            count = checkCursor.getInt(checkCursor.getColumnIndex("count"));
                        }

                        if (count == 0L) {
                            db.execSQL("ALTER TABLE " + ("" + "CHAT" + " ADD COLUMN " + "'ROLE'" + " INTEGER"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        needRollback = true;
                    } finally {
                        if (checkCursor != null) {
                            checkCursor.close();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRollback = true;
                    return;
                }
            }

            if (!needRollback) {
                try {
                    checkCursor = null;
                    count = 0L;
                    try {
                        checkCursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='CHAT' AND [sql] LIKE '%''TIME''%' ", null);
                        if (checkCursor.moveToFirst()) {
                            count = checkCursor.getInt(checkCursor.getColumnIndex("count"));
                        }

                        if (count == 0L) {
                            db.execSQL("ALTER TABLE " + ("" + "CHAT" + " ADD COLUMN " + "'TIME'" + " TEXT"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        needRollback = true;
                    } finally {
                        if (checkCursor != null) {
                            checkCursor.close();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRollback = true;
                    return;
                }
            }

            if (!needRollback) {
                try {
                    checkCursor = null;
                    count = 0L;
                    try {
                        // CHAT_FAIL holds the Boolean field, so it is added as INTEGER to keep the
                        // 1-or-0 encoding used by bindValues.
                        checkCursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='CHAT' AND [sql] LIKE '%''CHAT_FAIL''%' ", null);
                        if (checkCursor.moveToFirst()) {
                            count = checkCursor.getInt(checkCursor.getColumnIndex("count"));
                        }

                        if (count == 0L) {
                            db.execSQL("ALTER TABLE " + ("" + "CHAT" + " ADD COLUMN " + "'CHAT_FAIL'" + " INTEGER"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        needRollback = true;
                    } finally {
                        if (checkCursor != null) {
                            checkCursor.close();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRollback = true;
                    return;
                }
            }

            if (!needRollback) {
                try {
                    checkCursor = null;
                    count = 0L;
                    try {
                        checkCursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='CHAT' AND [sql] LIKE '%''IMAGE''%' ", null);
                        if (checkCursor.moveToFirst()) {
                            count = checkCursor.getInt(checkCursor.getColumnIndex("count"));
                        }

                        if (count == 0L) {
                            db.execSQL("ALTER TABLE " + ("" + "CHAT" + " ADD COLUMN " + "'IMAGE'" + " TEXT"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        needRollback = true;
                    } finally {
                        if (checkCursor != null) {
                            checkCursor.close();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRollback = true;
                    return;
                }
            }

            if (!needRollback) {
                try {
                    checkCursor = null;
                    count = 0L;
                    try {
                        checkCursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='CHAT' AND [sql] LIKE '%''HASIMG''%' ", null);
                        if (checkCursor.moveToFirst()) {
                            count = checkCursor.getInt(checkCursor.getColumnIndex("count"));
                        }

                        if (count == 0L) {
                            db.execSQL("ALTER TABLE " + ("" + "CHAT" + " ADD COLUMN " + "'HASIMG'" + " INTEGER"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        needRollback = true;
                    } finally {
                        if (checkCursor != null) {
                            checkCursor.close();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRollback = true;
                    return;
                }
            }

            if (!needRollback) {
                try {
                    checkCursor = null;
                    count = 0L;
                    try {
                        // UPLOAD_STATE is the last column; reaching the commit below without a
                        // failure means every column was found or added.
                        checkCursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='CHAT' AND [sql] LIKE '%''UPLOAD_STATE''%' ", null);
                        if (checkCursor.moveToFirst()) {
                            count = checkCursor.getInt(checkCursor.getColumnIndex("count"));
                        }

                        if (count == 0L) {
                            db.execSQL("ALTER TABLE " + ("" + "CHAT" + " ADD COLUMN " + "'UPLOAD_STATE'" + " INTEGER"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        needRollback = true;
                    } finally {
                        if (checkCursor != null) {
                            checkCursor.close();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRollback = true;
                    return;
                }
            }

            try {
                // Only reached when no block set needRollback; marking success lets endTransaction
                // commit the added columns.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                needRollback = true;
            }
        } finally {
            // Commits if the transaction was marked successful; otherwise it rolls back every
            // ALTER made in this transaction.
            db.endTransaction();
            if (needRollback) {
                // The rebuild runs after endTransaction, so that rollback does not undo it; the
                // recreated table has no rows.
                dropTable(db, ifNotExists);
                createTable(db, ifNotExists);
            }

        }

    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Chat entity) {
        // Clearing first matters because the statement is reused. A field that is null below is
        // simply not bound, and after clearBindings an unbound parameter is NULL, so no value from
        // the previous entity carries into this row.
        stmt.clearBindings();

        Float id = entity.getId();
        if (id != null) {
            // Bind indices are 1-based and equal the Properties ordinal plus one; the Float id is
            // widened to double for the REAL column.
            stmt.bindDouble(1, id);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        Integer role = entity.getRole();
        if (role != null) {
            stmt.bindLong(4, role);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }

        Boolean chatFail = entity.getChatFail();
        if (chatFail != null) {
            // true is stored as 1 and false as 0; readEntity turns any nonzero value back into
            // true.
            stmt.bindLong(6, chatFail ? 1L: 0L);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(7, image);
        }

        Integer hasimg = entity.getHasimg();
        if (hasimg != null) {
            stmt.bindLong(8, hasimg);
        }

        Integer uploadState = entity.getUploadState();
        if (uploadState != null) {
            stmt.bindLong(9, uploadState);
        }
    }

    /** @inheritdoc */
    @Override
    public Void getKey(Chat entity) {
        // Chat has no key in this mapping, so null is returned for every entity.
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Lets AbstractDao treat Chat entities as updatable rather than read-only.
        return true;
    }

    @Override
    public Chat readEntity(Cursor cursor, int offset) {
        // offset is the index of the first CHAT column in the cursor, so the same code can read
        // rows whose columns start later in a wider query. Each column is checked with isNull, so
        // NULL stays null instead of becoming 0 or false. For example, with offset 0, column 5
        // holding 2 gives chatFail true, and a NULL there gives null.
        Chat entity = new Chat(
                cursor.isNull(offset + 0) ? null : cursor.getFloat(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // role
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // time
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // chatFail
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // image
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // hasimg
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // uploadState
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Chat entity, int offset) {
        // Refills an existing entity in place, using the same column order and null handling as
        // the constructor-based readEntity above, so the two must be kept in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getFloat(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRole(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChatFail(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setImage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHasimg(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUploadState(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column there is nothing to read, so null is returned whatever the cursor
        // holds.
        return null;
    }    

    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(Chat entity, long rowId) {
        // The SQLite row id produced by an insert is not stored on the entity, and null is
        // returned as the key.
        return null;
    }
}
