/*
 * Maps StickerEntity objects to rows of the SQLite table T_STICKER for the greenDAO AbstractDao
 * base class, keyed by a long id. The static schema helpers create, drop or patch the table.
 * upgradeTable adds any column whose name it cannot find in the stored CREATE statement, and falls
 * back to a full drop and recreate when a check fails. bindValues writes the seventeen fields to
 * statement slots 1 to 17, and both readEntity methods read them back at offset plus 0 to 16, so
 * the column order in createTable, Properties, binding and reading must stay identical. Booleans
 * are stored as 1 or 0 in INTEGER columns.
 */
package com.renvozo.airvid.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "T_STICKER".
*/
public class StickerEntityDao extends AbstractDao<StickerEntity, Long> {

    /**
     * The SQL in this class spells T_STICKER out literally instead of using this constant, so
     * renaming the table means changing every literal as well.
     */
    public static final String TABLENAME = "T_STICKER";

    /**
     * Properties of entity StickerEntity.
     */
    public static class Properties {
        /**
         * Each Property holds its column ordinal, Java type, field name, primary-key flag and
         * column name. The ordinal equals the 0-based cursor index used in readEntity, and the
         * bind slot is that ordinal plus one. Id is the only property flagged as primary key, and
         * it maps to column _id.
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
         * IsLock and IsOnline are boolean in Java but live in INTEGER columns holding 1 or 0.
         */
        public final static Property IsLock = new Property(12, boolean.class, "isLock", false, "IS_LOCK");
        public final static Property IsOnline = new Property(13, boolean.class, "isOnline", false, "IS_ONLINE");
        public final static Property TypeId = new Property(14, int.class, "typeId", false, "TYPE_ID");
        public final static Property MD5 = new Property(15, String.class, "MD5", false, "MD5");
        /**
         * The order field maps to column ORDER, an SQL keyword, which is why createTable and
         * upgradeTable quote column names.
         */
        public final static Property Order = new Property(16, int.class, "order", false, "ORDER");
    }


    public StickerEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to AbstractDao together with the config.
     */
    public StickerEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing. With false, an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by Java primitives are NOT NULL, while URL, PATH, NAME, THUMB and MD5 may
        // hold NULL, matching the null checks in bindValues and readEntity. _id is INTEGER PRIMARY
        // KEY, so SQLite uses it as the rowid that updateKeyAfterInsert copies back.
        db.execSQL("CREATE TABLE " + constraint + "'T_STICKER' (" +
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
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_STICKER'";
        db.execSQL(sql);
    }

    /**
     * Creates the table if it is missing, otherwise adds any missing columns;
     * the table is recreated if a column check fails.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        // isTableExist stays false unless the sqlite_master count for a table named T_STICKER is
        // above 0.
        boolean isTableExist = false;
        Cursor cursorForCount = null;
        try {
            String sql = "SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME=" + "'" + "T_STICKER" + "'";
            cursorForCount = db.rawQuery(sql, null);
            if (cursorForCount != null && cursorForCount.moveToFirst()) {
                // COUNT(*) always yields exactly one row, and the value is looked up through its
                // alias count.
                isTableExist = cursorForCount.getInt(cursorForCount.getColumnIndex("count")) > 0;
            }
        } catch (Exception e) {
            // A failed lookup is only logged and leaves isTableExist false, so the method goes on
            // to createTable.
            e.printStackTrace();
        } finally {
            if (cursorForCount != null) {
                cursorForCount.close();
            }
        }
        // For a missing table the full schema is created and the column checks are skipped;
        // ifExists is passed through as the IF NOT EXISTS flag.
        if (!isTableExist) {
            createTable(db, ifExists);
            return;
        }
        // All column checks and ALTER statements below run inside this one transaction.
        db.beginTransaction();
        // Set by the first failing check. Every later check is then skipped, and the finally block
        // rebuilds the table.
        boolean needDropTable = false;
        Cursor cursorForLikeCheckTable = null;
        try {
            try {
                // Each check counts sqlite_master rows for this table whose stored CREATE text
                // matches the column name with LIKE, so a name appearing anywhere in that text
                // counts as present. LIKE ignores ASCII case and treats underscore as any single
                // character. For example, '%_id%' also matches the text TYPE_ID.
                String sql = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + "T_STICKER" + "' AND [sql] LIKE '%" + "_id" + "%' ";
                cursorForLikeCheckTable = db.rawQuery(sql, null);
                // A cursor with no row counts as 0, so the column is treated as absent and gets
                // added.
                int isValueExist = cursorForLikeCheckTable.moveToFirst() ? cursorForLikeCheckTable.getInt(cursorForLikeCheckTable.getColumnIndex("count")) : 0;
                if (isValueExist == 0) {
                    // An added column carries only its type, without NOT NULL or PRIMARY KEY, so
                    // it is looser than the createTable definition, and existing rows get NULL in
                    // it.
                    db.execSQL("ALTER TABLE " + "T_STICKER" + " ADD COLUMN " + "'_id' INTEGER");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from the query or the ALTER is logged and marks the table for
                // rebuild instead of propagating.
                needDropTable = true;
            } finally {
                // Closing and nulling the cursor here lets the next block reuse the same variable
                // without leaking the previous cursor.
                if (cursorForLikeCheckTable != null) {
                    cursorForLikeCheckTable.close();
                    cursorForLikeCheckTable = null;
                }
            }

            // Same check-then-add step for URL, run only while no earlier check has failed. Text
            // fields are added as TEXT and all others as INTEGER, following the same order as the
            // Properties ordinals.
            if (!needDropTable) {
                try {
                    String sql = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + "T_STICKER" + "' AND [sql] LIKE '%" + "URL" + "%' ";
                    cursorForLikeCheckTable = db.rawQuery(sql, null);
                    int isValueExist = cursorForLikeCheckTable.moveToFirst() ? cursorForLikeCheckTable.getInt(cursorForLikeCheckTable.getColumnIndex("count")) : 0;
                    if (isValueExist == 0) {
                        db.execSQL("ALTER TABLE " + "T_STICKER" + " ADD COLUMN " + "'URL' TEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needDropTable = true;
                } finally {
                    if (cursorForLikeCheckTable != null) {
                        cursorForLikeCheckTable.close();
                        cursorForLikeCheckTable = null;
                    }
                }
            }

            if (!needDropTable) {
                try {
                    // PATH is added as TEXT, so it stays nullable as in createTable.
                    String sql = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + "T_STICKER" + "' AND [sql] LIKE '%" + "PATH" + "%' ";
                    cursorForLikeCheckTable = db.rawQuery(sql, null);
                    int isValueExist = cursorForLikeCheckTable.moveToFirst() ? cursorForLikeCheckTable.getInt(cursorForLikeCheckTable.getColumnIndex("count")) : 0;
                    if (isValueExist == 0) {
                        db.execSQL("ALTER TABLE " + "T_STICKER" + " ADD COLUMN " + "'PATH' TEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needDropTable = true;
                } finally {
                    if (cursorForLikeCheckTable != null) {
                        cursorForLikeCheckTable.close();
                        cursorForLikeCheckTable = null;
                    }
                }
            }

            if (!needDropTable) {
                try {
                    // NAME check; the pattern '%NAME%' is tested against the whole CREATE text,
                    // not just column names.
                    String sql = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + "T_STICKER" + "' AND [sql] LIKE '%" + "NAME" + "%' ";
                    cursorForLikeCheckTable = db.rawQuery(sql, null);
                    int isValueExist = cursorForLikeCheckTable.moveToFirst() ? cursorForLikeCheckTable.getInt(cursorForLikeCheckTable.getColumnIndex("count")) : 0;
                    if (isValueExist == 0) {
                        db.execSQL("ALTER TABLE " + "T_STICKER" + " ADD COLUMN " + "'NAME' TEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needDropTable = true;
                } finally {
                    if (cursorForLikeCheckTable != null) {
                        cursorForLikeCheckTable.close();
                        cursorForLikeCheckTable = null;
                    }
                }
            }

            if (!needDropTable) {
                try {
                    // THUMB is added as TEXT.
                    String sql = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + "T_STICKER" + "' AND [sql] LIKE '%" + "THUMB" + "%' ";
                    cursorForLikeCheckTable = db.rawQuery(sql, null);
                    int isValueExist = cursorForLikeCheckTable.moveToFirst() ? cursorForLikeCheckTable.getInt(cursorForLikeCheckTable.getColumnIndex("count")) : 0;
                    if (isValueExist == 0) {
                        db.execSQL("ALTER TABLE " + "T_STICKER" + " ADD COLUMN " + "'THUMB' TEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needDropTable = true;
                } finally {
                    if (cursorForLikeCheckTable != null) {
                        cursorForLikeCheckTable.close();
                        cursorForLikeCheckTable = null;
                    }
                }
            }

            if (!needDropTable) {
                try {
                    // STATE is NOT NULL in a freshly created table but nullable when added here.
                    String sql = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + "T_STICKER" + "' AND [sql] LIKE '%" + "STATE" + "%' ";
                    cursorForLikeCheckTable = db.rawQuery(sql, null);
                    int isValueExist = cursorForLikeCheckTable.moveToFirst() ? cursorForLikeCheckTable.getInt(cursorForLikeCheckTable.getColumnIndex("count")) : 0;
                    if (isValueExist == 0) {
                        db.execSQL("ALTER TABLE " + "T_STICKER" + " ADD COLUMN " + "'STATE' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needDropTable = true;
                } finally {
                    if (cursorForLikeCheckTable != null) {
                        cursorForLikeCheckTable.close();
                        cursorForLikeCheckTable = null;
                    }
                }
            }

            if (!needDropTable) {
                try {
                    // PROGRESS is added as a plain INTEGER.
                    String sql = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + "T_STICKER" + "' AND [sql] LIKE '%" + "PROGRESS" + "%' ";
                    cursorForLikeCheckTable = db.rawQuery(sql, null);
                    int isValueExist = cursorForLikeCheckTable.moveToFirst() ? cursorForLikeCheckTable.getInt(cursorForLikeCheckTable.getColumnIndex("count")) : 0;
                    if (isValueExist == 0) {
                        db.execSQL("ALTER TABLE " + "T_STICKER" + " ADD COLUMN " + "'PROGRESS' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needDropTable = true;
                } finally {
                    if (cursorForLikeCheckTable != null) {
                        cursorForLikeCheckTable.close();
                        cursorForLikeCheckTable = null;
                    }
                }
            }

            if (!needDropTable) {
                try {
                    // DOWNLOAD_TIME holds a Java long; SQLite INTEGER stores up to 64-bit values,
                    // so no wider type is needed.
                    String sql = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + "T_STICKER" + "' AND [sql] LIKE '%" + "DOWNLOAD_TIME" + "%' ";
                    cursorForLikeCheckTable = db.rawQuery(sql, null);
                    int isValueExist = cursorForLikeCheckTable.moveToFirst() ? cursorForLikeCheckTable.getInt(cursorForLikeCheckTable.getColumnIndex("count")) : 0;
                    if (isValueExist == 0) {
                        db.execSQL("ALTER TABLE " + "T_STICKER" + " ADD COLUMN " + "'DOWNLOAD_TIME' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needDropTable = true;
                } finally {
                    if (cursorForLikeCheckTable != null) {
                        cursorForLikeCheckTable.close();
                        cursorForLikeCheckTable = null;
                    }
                }
            }

            if (!needDropTable) {
                try {
                    // With the underscore wildcard, the pattern is MIN, any one character, then
                    // VERSION. It does not match inside MIN_SHOW_VERSION, because the text after
                    // MIN_ there is SHOW, not VERSION.
                    String sql = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + "T_STICKER" + "' AND [sql] LIKE '%" + "MIN_VERSION" + "%' ";
                    cursorForLikeCheckTable = db.rawQuery(sql, null);
                    int isValueExist = cursorForLikeCheckTable.moveToFirst() ? cursorForLikeCheckTable.getInt(cursorForLikeCheckTable.getColumnIndex("count")) : 0;
                    if (isValueExist == 0) {
                        db.execSQL("ALTER TABLE " + "T_STICKER" + " ADD COLUMN " + "'MIN_VERSION' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needDropTable = true;
                } finally {
                    if (cursorForLikeCheckTable != null) {
                        cursorForLikeCheckTable.close();
                        cursorForLikeCheckTable = null;
                    }
                }
            }

            if (!needDropTable) {
                try {
                    // MAX_VERSION follows the same reasoning: it is not matched by the
                    // MAX_SHOW_VERSION text.
                    String sql = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + "T_STICKER" + "' AND [sql] LIKE '%" + "MAX_VERSION" + "%' ";
                    cursorForLikeCheckTable = db.rawQuery(sql, null);
                    int isValueExist = cursorForLikeCheckTable.moveToFirst() ? cursorForLikeCheckTable.getInt(cursorForLikeCheckTable.getColumnIndex("count")) : 0;
                    if (isValueExist == 0) {
                        db.execSQL("ALTER TABLE " + "T_STICKER" + " ADD COLUMN " + "'MAX_VERSION' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needDropTable = true;
                } finally {
                    if (cursorForLikeCheckTable != null) {
                        cursorForLikeCheckTable.close();
                        cursorForLikeCheckTable = null;
                    }
                }
            }

            if (!needDropTable) {
                try {
                    // MIN_SHOW_VERSION is added as a plain INTEGER.
                    String sql = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + "T_STICKER" + "' AND [sql] LIKE '%" + "MIN_SHOW_VERSION" + "%' ";
                    cursorForLikeCheckTable = db.rawQuery(sql, null);
                    int isValueExist = cursorForLikeCheckTable.moveToFirst() ? cursorForLikeCheckTable.getInt(cursorForLikeCheckTable.getColumnIndex("count")) : 0;
                    if (isValueExist == 0) {
                        db.execSQL("ALTER TABLE " + "T_STICKER" + " ADD COLUMN " + "'MIN_SHOW_VERSION' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needDropTable = true;
                } finally {
                    if (cursorForLikeCheckTable != null) {
                        cursorForLikeCheckTable.close();
                        cursorForLikeCheckTable = null;
                    }
                }
            }

            if (!needDropTable) {
                try {
                    // MAX_SHOW_VERSION is added as a plain INTEGER.
                    String sql = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + "T_STICKER" + "' AND [sql] LIKE '%" + "MAX_SHOW_VERSION" + "%' ";
                    cursorForLikeCheckTable = db.rawQuery(sql, null);
                    int isValueExist = cursorForLikeCheckTable.moveToFirst() ? cursorForLikeCheckTable.getInt(cursorForLikeCheckTable.getColumnIndex("count")) : 0;
                    if (isValueExist == 0) {
                        db.execSQL("ALTER TABLE " + "T_STICKER" + " ADD COLUMN " + "'MAX_SHOW_VERSION' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needDropTable = true;
                } finally {
                    if (cursorForLikeCheckTable != null) {
                        cursorForLikeCheckTable.close();
                        cursorForLikeCheckTable = null;
                    }
                }
            }

            if (!needDropTable) {
                try {
                    // IS_LOCK is added as INTEGER, since booleans are stored as 1 or 0.
                    String sql = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + "T_STICKER" + "' AND [sql] LIKE '%" + "IS_LOCK" + "%' ";
                    cursorForLikeCheckTable = db.rawQuery(sql, null);
                    int isValueExist = cursorForLikeCheckTable.moveToFirst() ? cursorForLikeCheckTable.getInt(cursorForLikeCheckTable.getColumnIndex("count")) : 0;
                    if (isValueExist == 0) {
                        db.execSQL("ALTER TABLE " + "T_STICKER" + " ADD COLUMN " + "'IS_LOCK' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needDropTable = true;
                } finally {
                    if (cursorForLikeCheckTable != null) {
                        cursorForLikeCheckTable.close();
                        cursorForLikeCheckTable = null;
                    }
                }
            }

            if (!needDropTable) {
                try {
                    // IS_ONLINE is added as INTEGER for the same 1-or-0 storage.
                    String sql = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + "T_STICKER" + "' AND [sql] LIKE '%" + "IS_ONLINE" + "%' ";
                    cursorForLikeCheckTable = db.rawQuery(sql, null);
                    int isValueExist = cursorForLikeCheckTable.moveToFirst() ? cursorForLikeCheckTable.getInt(cursorForLikeCheckTable.getColumnIndex("count")) : 0;
                    if (isValueExist == 0) {
                        db.execSQL("ALTER TABLE " + "T_STICKER" + " ADD COLUMN " + "'IS_ONLINE' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needDropTable = true;
                } finally {
                    if (cursorForLikeCheckTable != null) {
                        cursorForLikeCheckTable.close();
                        cursorForLikeCheckTable = null;
                    }
                }
            }

            if (!needDropTable) {
                try {
                    // TYPE_ID is the column whose text also satisfies the earlier '%_id%' check.
                    String sql = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + "T_STICKER" + "' AND [sql] LIKE '%" + "TYPE_ID" + "%' ";
                    cursorForLikeCheckTable = db.rawQuery(sql, null);
                    int isValueExist = cursorForLikeCheckTable.moveToFirst() ? cursorForLikeCheckTable.getInt(cursorForLikeCheckTable.getColumnIndex("count")) : 0;
                    if (isValueExist == 0) {
                        db.execSQL("ALTER TABLE " + "T_STICKER" + " ADD COLUMN " + "'TYPE_ID' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needDropTable = true;
                } finally {
                    if (cursorForLikeCheckTable != null) {
                        cursorForLikeCheckTable.close();
                        cursorForLikeCheckTable = null;
                    }
                }
            }

            if (!needDropTable) {
                try {
                    // MD5 is added as TEXT and may be NULL.
                    String sql = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + "T_STICKER" + "' AND [sql] LIKE '%" + "MD5" + "%' ";
                    cursorForLikeCheckTable = db.rawQuery(sql, null);
                    int isValueExist = cursorForLikeCheckTable.moveToFirst() ? cursorForLikeCheckTable.getInt(cursorForLikeCheckTable.getColumnIndex("count")) : 0;
                    if (isValueExist == 0) {
                        db.execSQL("ALTER TABLE " + "T_STICKER" + " ADD COLUMN " + "'MD5' TEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needDropTable = true;
                } finally {
                    if (cursorForLikeCheckTable != null) {
                        cursorForLikeCheckTable.close();
                        cursorForLikeCheckTable = null;
                    }
                }
            }

            if (!needDropTable) {
                try {
                    // Last check. ORDER is quoted in the ALTER because it is an SQL keyword.
                    String sql = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + "T_STICKER" + "' AND [sql] LIKE '%" + "ORDER" + "%' ";
                    cursorForLikeCheckTable = db.rawQuery(sql, null);
                    int isValueExist = cursorForLikeCheckTable.moveToFirst() ? cursorForLikeCheckTable.getInt(cursorForLikeCheckTable.getColumnIndex("count")) : 0;
                    if (isValueExist == 0) {
                        db.execSQL("ALTER TABLE " + "T_STICKER" + " ADD COLUMN " + "'ORDER' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needDropTable = true;
                } finally {
                    if (cursorForLikeCheckTable != null) {
                        cursorForLikeCheckTable.close();
                        cursorForLikeCheckTable = null;
                    }
                }
            }

            // Reached even when a per-column catch has set needDropTable, because those catches
            // swallow their exceptions. Columns added before the failure are therefore committed,
            // and then discarded by the rebuild.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // This outer catch handles anything thrown outside the per-column try blocks. The
            // transaction was not marked successful, so endTransaction rolls it back.
            e.printStackTrace();
            needDropTable = true;
        } finally {
            // endTransaction runs first, so the drop and create below execute after the
            // transaction has ended.
            db.endTransaction();
            if (needDropTable) {
                // The rebuild deletes every stored row. ifExists serves both as IF EXISTS for the
                // drop and as IF NOT EXISTS for the create.
                dropTable(db, ifExists);
                createTable(db, ifExists);
            }
        }

    }

    @Override
    protected void bindValues(SQLiteStatement stmt, StickerEntity entity) {
        // clearBindings resets every slot to NULL first. A null string left unbound below is
        // therefore stored as NULL instead of keeping a value bound earlier to the same statement.
        stmt.clearBindings();
        // Slots are 1-based: slot = Property ordinal + 1. For example, Url (ordinal 1) goes to
        // slot 2 and Order (ordinal 16) to slot 17. The id is always bound, so an id of 0 is
        // written as 0, not NULL.
        stmt.bindLong(1, entity.getId());
 
        String url = entity.getUrl();
        // Null strings are skipped, leaving the slot NULL after clearBindings; path, name, thumb
        // and MD5 follow the same rule.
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
        // int fields widen to long for bindLong without loss.
        stmt.bindLong(6, entity.getState());
        stmt.bindLong(7, entity.getProgress());
        stmt.bindLong(8, entity.getDownloadTime());
        stmt.bindLong(9, entity.getMinVersion());
        stmt.bindLong(10, entity.getMaxVersion());
        stmt.bindLong(11, entity.getMinShowVersion());
        stmt.bindLong(12, entity.getMaxShowVersion());
        // Booleans become 1 or 0 to fit the INTEGER columns; readEntity turns any non-zero value
        // back into true.
        stmt.bindLong(13, entity.getIsLock() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsOnline() ? 1L: 0L);
        stmt.bindLong(15, entity.getTypeId());
 
        String MD5 = entity.getMD5();
        if (MD5 != null) {
            stmt.bindString(16, MD5);
        }
        // Slot 17 is the last one and matches the seventeen columns of createTable.
        stmt.bindLong(17, entity.getOrder());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at the start of this entity's block of columns. offset shifts
        // every index when those columns begin later in a wider row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StickerEntity readEntity(Cursor cursor, int offset) {
        // Reads the same layout bindValues writes: index offset + n holds the Property with
        // ordinal n. Text columns are null-checked because they may be NULL, while numeric columns
        // are read directly. Booleans read as true for any non-zero value.
        StickerEntity entity = new StickerEntity(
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
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StickerEntity entity, int offset) {
        // Overwrites every field of an existing entity using the same indices as the
        // constructor-based readEntity. Keep the two methods in step when a column is added.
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
        entity.setIsLock(cursor.getShort(offset + 12) != 0);
        entity.setIsOnline(cursor.getShort(offset + 13) != 0);
        entity.setTypeId(cursor.getInt(offset + 14));
        entity.setMD5(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setOrder(cursor.getInt(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(StickerEntity entity, long rowId) {
        // Because _id is declared INTEGER PRIMARY KEY, the rowid returned by the insert is the new
        // _id value. It is stored on the entity and also returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(StickerEntity entity) {
        // A null entity yields a null key. Otherwise the primitive id is boxed, so a non-null
        // entity never reports a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
