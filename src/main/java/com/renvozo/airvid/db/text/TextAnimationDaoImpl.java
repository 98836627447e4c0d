/*
 * Maps TextAnimationEntity objects to rows of TEXT_ANIMATION_MATERIAL and back through Room's
 * support SQLite API. The constructor builds four reusable statement holders on the shared
 * RoomDatabase: an insert-or-replace writer, a delete keyed on `_id`, an update keyed on `_id`,
 * and a whole-table delete. Every write method runs its statement between beginTransaction and
 * endTransaction, and marks the transaction successful only after the statement returns. Every
 * read method acquires a one-off RoomSQLiteQuery, walks the cursor to rebuild entities from
 * eighteen columns, and closes the cursor and releases the query in finally. CONFIG is the one
 * column that passes through __typeConverter: it is written as JSON text and read back into a
 * ConfigEntity.
 */
package com.renvozo.airvid.db.text;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.renvozo.airvid.entity.text.anim.TextAnimationEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation for the TEXT_ANIMATION_MATERIAL table.
 */
public class TextAnimationDaoImpl implements TextAnimationDao {
    /**
     * Every adapter and query below is built on this database and runs against it, and each write
     * method's transaction calls go through it too.
     */
    private final RoomDatabase __db;
    /**
     * Writes whole entities with INSERT OR REPLACE, so an entity whose row conflicts on a unique
     * column replaces that row instead of failing.
     */
    private final EntityInsertionAdapter __insertionAdapter;
    /**
     * Deletes by `_id` alone; bind() supplies only the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapter;
    /**
     * Rewrites all eighteen columns of the row whose `_id` matches the entity's own id.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapter;
    /**
     * Compiled for this DAO and shared by every call to deleteAll(), which acquires it and hands
     * it back around each use.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    /**
     * One converter instance serves both write adapters and every read method, turning
     * ConfigEntity into the text stored in CONFIG and back.
     */
    private final TextAnimationEntity.ConfigTypeConverter __typeConverter = new TextAnimationEntity.ConfigTypeConverter();

    /**
     * Only creates the statement holders and keeps __db. Callers must use the same database for
     * any transaction they expect these statements to join.
     */
    public TextAnimationDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<TextAnimationEntity>(__db) {
            @Override
            public String createQuery() {
                // bind() below fills the placeholders by position, so index 1 is SAVE_PATH and
                // index 18 is CONFIG. Adding or reordering a column here needs the same change in
                // bind() and in the update query.
                return "INSERT OR REPLACE INTO `TEXT_ANIMATION_MATERIAL`(`SAVE_PATH`,`_id`,`CATEGORY_ID`,`DOWNLOAD_TYPE`,`FILE`,`IS_AVAILABLE`,`MATERIAL_MD5`,`NAME`,`SORT`,`STATUS`,`ICON`,`IS_RED`,`IS_RED_SHOWED`,`IS_LOCAL`,`MD5`,`UNZIP_PATH`,`SOUND`,`CONFIG`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TextAnimationEntity value) {
                // Each nullable String is bound as SQL NULL when absent, so bindString is never
                // handed null.
                if (value.getSavePath() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSavePath());
                }

                // getMId() supplies `_id`, the value the delete and update adapters also use as
                // their key.
                if (value.getMId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getMId());
                }

                if (value.getCategoryId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCategoryId());
                }
                // Numeric fields have no null branch; their values go straight to bindLong, and
                // the readers fetch them back with getInt.
                stmt.bindLong(4, value.getDownloadType());
                if (value.getFile() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFile());
                }
                stmt.bindLong(6, value.getIsAvailable());
                if (value.getMaterialMd5() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getMaterialMd5());
                }

                if (value.getName() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getName());
                }
                stmt.bindLong(9, value.getSort());
                stmt.bindLong(10, value.getStatus());
                if (value.getIcon() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getIcon());
                }
                // These three getters return numbers, since bindLong takes them. loadLocal()
                // matches IS_LOCAL = 1 exactly, so a value of 2 stored here would not be selected
                // there.
                stmt.bindLong(12, value.isRed());
                stmt.bindLong(13, value.isRedShowed());
                stmt.bindLong(14, value.isLocal());
                if (value.getMd5() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getMd5());
                }

                if (value.getUpZipPath() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getUpZipPath());
                }
                stmt.bindLong(17, value.getSound());

                // The config entity is stored as a JSON string
                final String _tmp;
                // A null result from entity2Json is stored as NULL in CONFIG, the same as the
                // other absent strings.
                _tmp = __typeConverter.entity2Json(value.getConfigEntity());
                if (_tmp == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, _tmp);
                }
            }
        };
        this.__deletionAdapter = new EntityDeletionOrUpdateAdapter<TextAnimationEntity>(__db) {
            @Override
            public String createQuery() {
                // With a null id the clause becomes `_id` = NULL, which SQL never treats as true,
                // so such an entity deletes nothing.
                return "DELETE FROM `TEXT_ANIMATION_MATERIAL` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TextAnimationEntity value) {
                if (value.getMId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMId());
                }

            }
        };
        this.__updateAdapter = new EntityDeletionOrUpdateAdapter<TextAnimationEntity>(__db) {
            @Override
            public String createQuery() {
                // `_id` appears in both SET and WHERE with the same bound value, so this query
                // cannot change an entity's id. An entity whose id has no row updates zero rows
                // and inserts nothing. OR ABORT makes a constraint violation throw, so the
                // caller's bracket ends without marking success and the transaction is rolled
                // back.
                return "UPDATE OR ABORT `TEXT_ANIMATION_MATERIAL` SET `SAVE_PATH` = ?,`_id` = ?,`CATEGORY_ID` = ?,`DOWNLOAD_TYPE` = ?,`FILE` = ?,`IS_AVAILABLE` = ?,`MATERIAL_MD5` = ?,`NAME` = ?,`SORT` = ?,`STATUS` = ?,`ICON` = ?,`IS_RED` = ?,`IS_RED_SHOWED` = ?,`IS_LOCAL` = ?,`MD5` = ?,`UNZIP_PATH` = ?,`SOUND` = ?,`CONFIG` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TextAnimationEntity value) {
                // Placeholders 1 to 18 follow the SET list in the same order as the insertion
                // adapter's columns, so the two bind() bodies must stay in step.
                if (value.getSavePath() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSavePath());
                }

                if (value.getMId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getMId());
                }

                if (value.getCategoryId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCategoryId());
                }
                stmt.bindLong(4, value.getDownloadType());
                if (value.getFile() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFile());
                }
                stmt.bindLong(6, value.getIsAvailable());
                if (value.getMaterialMd5() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getMaterialMd5());
                }

                if (value.getName() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getName());
                }
                stmt.bindLong(9, value.getSort());
                stmt.bindLong(10, value.getStatus());
                if (value.getIcon() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getIcon());
                }
                stmt.bindLong(12, value.isRed());
                stmt.bindLong(13, value.isRedShowed());
                stmt.bindLong(14, value.isLocal());
                if (value.getMd5() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getMd5());
                }

                if (value.getUpZipPath() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getUpZipPath());
                }
                stmt.bindLong(17, value.getSound());

                final String _tmp;
                _tmp = __typeConverter.entity2Json(value.getConfigEntity());
                if (_tmp == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, _tmp);
                }
                // Binding for the WHERE `_id` = ? clause
                if (value.getMId() == null) {
                    // A null id binds NULL here, and `_id` = NULL matches no row, so the update
                    // changes nothing.
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getMId());
                }
            }
        };
        // Unlike the adapters, this statement binds nothing and is run directly by deleteAll().
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause and no placeholder, so every row is removed and the
                // compiled statement needs no binding between uses.
                final String _query = "DELETE FROM TEXT_ANIMATION_MATERIAL";
                return _query;
            }
        };
    }

    /**
     * The whole list goes through one adapter call between __db.beginTransaction() and __db.endTransaction(). __db.setTransactionSuccessful() is
     * reached only when that call returns without throwing, while __db.endTransaction() runs in every case.
     */
    @Override
    public void delete(List<TextAnimationEntity> animations) {
        __db.beginTransaction();
        try {
            // handleMultiple runs the `_id` delete once for each entity in list order. An id with
            // no row removes nothing, and an empty list runs no statement but still commits an
            // empty transaction.
            __deletionAdapter.handleMultiple(animations);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateAll(List<TextAnimationEntity> animations) {
        // Same bracket as delete(); __db.setTransactionSuccessful() is skipped if any row's update throws.
        __db.beginTransaction();
        try {
            // Each entity gets its own UPDATE keyed on its own id. If two entries share an id, the
            // row ends with the values of the one that comes later in the list.
            __updateAdapter.handleMultiple(animations);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<TextAnimationEntity> loadLocal() {
        // Only rows whose IS_LOCAL is exactly 1 come back. There is no ORDER BY, so the order is
        // whatever SQLite returns.
        final String _sql = "SELECT * FROM TEXT_ANIMATION_MATERIAL WHERE IS_LOCAL = 1";
        // The zero is the number of bind arguments. The acquired query is released in finally,
        // after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up once, before the loop. getColumnIndexOrThrow throws
            // IllegalArgumentException if any of these names is missing from the result, and it
            // does so before any row is read.
            final int _cursorIndexOfSavePath = _cursor.getColumnIndexOrThrow("SAVE_PATH");
            final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("CATEGORY_ID");
            final int _cursorIndexOfDownloadType = _cursor.getColumnIndexOrThrow("DOWNLOAD_TYPE");
            final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("FILE");
            final int _cursorIndexOfIsAvailable = _cursor.getColumnIndexOrThrow("IS_AVAILABLE");
            final int _cursorIndexOfMaterialMd5 = _cursor.getColumnIndexOrThrow("MATERIAL_MD5");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("NAME");
            final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("SORT");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("STATUS");
            final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("ICON");
            final int _cursorIndexOfIsRed = _cursor.getColumnIndexOrThrow("IS_RED");
            final int _cursorIndexOfIsRedShowed = _cursor.getColumnIndexOrThrow("IS_RED_SHOWED");
            final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
            final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("MD5");
            final int _cursorIndexOfUpZipPath = _cursor.getColumnIndexOrThrow("UNZIP_PATH");
            final int _cursorIndexOfSound = _cursor.getColumnIndexOrThrow("SOUND");
            final int _cursorIndexOfConfigEntity = _cursor.getColumnIndexOrThrow("CONFIG");
            // Sized from getCount(), so the list takes every row without growing. No matching rows
            // gives an empty list, never null.
            final List<TextAnimationEntity> _result = new ArrayList<TextAnimationEntity>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext() lands on row one
            // and the loop ends after the last row.
            while (_cursor.moveToNext()) {
                // The eight values passed to the constructor are read first, in the order its
                // parameters take them. The other ten columns are applied through setters
                // afterwards.
                final String _tmpIcon;
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                final int _tmpIsRed;
                _tmpIsRed = _cursor.getInt(_cursorIndexOfIsRed);
                final int _tmpIsRedShowed;
                _tmpIsRedShowed = _cursor.getInt(_cursorIndexOfIsRedShowed);
                final int _tmpIsLocal;
                _tmpIsLocal = _cursor.getInt(_cursorIndexOfIsLocal);
                final String _tmpMd5;
                _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                final String _tmpUpZipPath;
                _tmpUpZipPath = _cursor.getString(_cursorIndexOfUpZipPath);
                final int _tmpSound;
                _tmpSound = _cursor.getInt(_cursorIndexOfSound);
                final TextAnimationEntity.ConfigEntity _tmpConfigEntity;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfConfigEntity);
                // The CONFIG text of each row is turned back into a ConfigEntity by the same
                // converter that wrote it.
                _tmpConfigEntity = __typeConverter.json2Entity(_tmp);
                final TextAnimationEntity _item;
                _item = new TextAnimationEntity(_tmpIcon,_tmpIsRed,_tmpIsRedShowed,_tmpIsLocal,_tmpMd5,_tmpUpZipPath,_tmpSound,_tmpConfigEntity);
                _item.setSavePath(_cursor.getString(_cursorIndexOfSavePath));
                _item.setMId(_cursor.getString(_cursorIndexOfMId));
                _item.setCategoryId(_cursor.getString(_cursorIndexOfCategoryId));
                _item.setDownloadType(_cursor.getInt(_cursorIndexOfDownloadType));
                _item.setFile(_cursor.getString(_cursorIndexOfFile));
                _item.setIsAvailable(_cursor.getInt(_cursorIndexOfIsAvailable));
                _item.setMaterialMd5(_cursor.getString(_cursorIndexOfMaterialMd5));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setSort(_cursor.getInt(_cursorIndexOfSort));
                _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, both on a normal return and when
            // something above throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TextAnimationEntity> loadAvailable() {
        // Ordering example: available rows with (IS_LOCAL, SORT) of (1, 3), (0, 9) and (1, 7) come
        // back as (1, 7), (1, 3), (0, 9). IS_LOCAL decides first, and SORT only orders rows within
        // the same IS_LOCAL value.
        final String _sql = "SELECT * FROM TEXT_ANIMATION_MATERIAL WHERE IS_AVAILABLE = 1 ORDER BY IS_LOCAL DESC, SORT DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The rows are built the same way as in loadLocal(); only the WHERE and ORDER BY clauses
        // differ.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfSavePath = _cursor.getColumnIndexOrThrow("SAVE_PATH");
            final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("CATEGORY_ID");
            final int _cursorIndexOfDownloadType = _cursor.getColumnIndexOrThrow("DOWNLOAD_TYPE");
            final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("FILE");
            final int _cursorIndexOfIsAvailable = _cursor.getColumnIndexOrThrow("IS_AVAILABLE");
            final int _cursorIndexOfMaterialMd5 = _cursor.getColumnIndexOrThrow("MATERIAL_MD5");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("NAME");
            final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("SORT");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("STATUS");
            final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("ICON");
            final int _cursorIndexOfIsRed = _cursor.getColumnIndexOrThrow("IS_RED");
            final int _cursorIndexOfIsRedShowed = _cursor.getColumnIndexOrThrow("IS_RED_SHOWED");
            final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
            final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("MD5");
            final int _cursorIndexOfUpZipPath = _cursor.getColumnIndexOrThrow("UNZIP_PATH");
            final int _cursorIndexOfSound = _cursor.getColumnIndexOrThrow("SOUND");
            final int _cursorIndexOfConfigEntity = _cursor.getColumnIndexOrThrow("CONFIG");
            final List<TextAnimationEntity> _result = new ArrayList<TextAnimationEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpIcon;
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                final int _tmpIsRed;
                _tmpIsRed = _cursor.getInt(_cursorIndexOfIsRed);
                final int _tmpIsRedShowed;
                _tmpIsRedShowed = _cursor.getInt(_cursorIndexOfIsRedShowed);
                final int _tmpIsLocal;
                _tmpIsLocal = _cursor.getInt(_cursorIndexOfIsLocal);
                final String _tmpMd5;
                _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                final String _tmpUpZipPath;
                _tmpUpZipPath = _cursor.getString(_cursorIndexOfUpZipPath);
                final int _tmpSound;
                _tmpSound = _cursor.getInt(_cursorIndexOfSound);
                final TextAnimationEntity.ConfigEntity _tmpConfigEntity;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfConfigEntity);
                _tmpConfigEntity = __typeConverter.json2Entity(_tmp);
                final TextAnimationEntity _item;
                _item = new TextAnimationEntity(_tmpIcon,_tmpIsRed,_tmpIsRedShowed,_tmpIsLocal,_tmpMd5,_tmpUpZipPath,_tmpSound,_tmpConfigEntity);
                _item.setSavePath(_cursor.getString(_cursorIndexOfSavePath));
                _item.setMId(_cursor.getString(_cursorIndexOfMId));
                _item.setCategoryId(_cursor.getString(_cursorIndexOfCategoryId));
                _item.setDownloadType(_cursor.getInt(_cursorIndexOfDownloadType));
                _item.setFile(_cursor.getString(_cursorIndexOfFile));
                _item.setIsAvailable(_cursor.getInt(_cursorIndexOfIsAvailable));
                _item.setMaterialMd5(_cursor.getString(_cursorIndexOfMaterialMd5));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setSort(_cursor.getInt(_cursorIndexOfSort));
                _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TextAnimationEntity> loadAvailableEnabled() {
        // Narrows loadAvailable() to rows whose STATUS is also exactly 1 and keeps its ordering. A
        // row with IS_AVAILABLE 1 and STATUS 0 appears in loadAvailable() but not here.
        final String _sql = "SELECT * FROM TEXT_ANIMATION_MATERIAL WHERE IS_AVAILABLE = 1 AND STATUS = 1 ORDER BY IS_LOCAL DESC, SORT DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfSavePath = _cursor.getColumnIndexOrThrow("SAVE_PATH");
            final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("CATEGORY_ID");
            final int _cursorIndexOfDownloadType = _cursor.getColumnIndexOrThrow("DOWNLOAD_TYPE");
            final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("FILE");
            final int _cursorIndexOfIsAvailable = _cursor.getColumnIndexOrThrow("IS_AVAILABLE");
            final int _cursorIndexOfMaterialMd5 = _cursor.getColumnIndexOrThrow("MATERIAL_MD5");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("NAME");
            final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("SORT");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("STATUS");
            final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("ICON");
            final int _cursorIndexOfIsRed = _cursor.getColumnIndexOrThrow("IS_RED");
            final int _cursorIndexOfIsRedShowed = _cursor.getColumnIndexOrThrow("IS_RED_SHOWED");
            final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
            final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("MD5");
            final int _cursorIndexOfUpZipPath = _cursor.getColumnIndexOrThrow("UNZIP_PATH");
            final int _cursorIndexOfSound = _cursor.getColumnIndexOrThrow("SOUND");
            final int _cursorIndexOfConfigEntity = _cursor.getColumnIndexOrThrow("CONFIG");
            final List<TextAnimationEntity> _result = new ArrayList<TextAnimationEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpIcon;
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                final int _tmpIsRed;
                _tmpIsRed = _cursor.getInt(_cursorIndexOfIsRed);
                final int _tmpIsRedShowed;
                _tmpIsRedShowed = _cursor.getInt(_cursorIndexOfIsRedShowed);
                final int _tmpIsLocal;
                _tmpIsLocal = _cursor.getInt(_cursorIndexOfIsLocal);
                final String _tmpMd5;
                _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                final String _tmpUpZipPath;
                _tmpUpZipPath = _cursor.getString(_cursorIndexOfUpZipPath);
                final int _tmpSound;
                _tmpSound = _cursor.getInt(_cursorIndexOfSound);
                final TextAnimationEntity.ConfigEntity _tmpConfigEntity;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfConfigEntity);
                _tmpConfigEntity = __typeConverter.json2Entity(_tmp);
                final TextAnimationEntity _item;
                _item = new TextAnimationEntity(_tmpIcon,_tmpIsRed,_tmpIsRedShowed,_tmpIsLocal,_tmpMd5,_tmpUpZipPath,_tmpSound,_tmpConfigEntity);
                _item.setSavePath(_cursor.getString(_cursorIndexOfSavePath));
                _item.setMId(_cursor.getString(_cursorIndexOfMId));
                _item.setCategoryId(_cursor.getString(_cursorIndexOfCategoryId));
                _item.setDownloadType(_cursor.getInt(_cursorIndexOfDownloadType));
                _item.setFile(_cursor.getString(_cursorIndexOfFile));
                _item.setIsAvailable(_cursor.getInt(_cursorIndexOfIsAvailable));
                _item.setMaterialMd5(_cursor.getString(_cursorIndexOfMaterialMd5));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setSort(_cursor.getInt(_cursorIndexOfSort));
                _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertAll(List<TextAnimationEntity> animations) {
        // Same bracket as delete(). One failing row in the list means __db.setTransactionSuccessful() is not reached for
        // any of them.
        __db.beginTransaction();
        try {
            // insert() runs the INSERT OR REPLACE once per list element, in order. Two entities
            // that conflict on a unique column leave the later one's values in the table.
            __insertionAdapter.insert(animations);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(TextAnimationEntity animation) {
        __db.beginTransaction();
        try {
            // Runs the same keyed UPDATE as updateAll() for a single entity. The row count that
            // handle() returns is not used, so a caller cannot tell from this method whether any
            // row matched.
            __updateAdapter.handle(animation);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is taken before __db.beginTransaction(), and it is passed back to
        // __preparedStmtOfDeleteAll only in the finally block.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // The count of deleted rows is discarded; an already empty table still commits.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // This runs after __db.endTransaction() and even when _stmt.executeUpdateDelete() throws, so every statement taken
            // above is passed back.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public TextAnimationEntity findById(String mId) {
        // The id is bound rather than spliced into the SQL text, so any string, quotes included,
        // is matched literally.
        final String _sql = "SELECT * FROM TEXT_ANIMATION_MATERIAL WHERE _id = ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null id binds NULL, and `_id` = NULL is never true, so the method returns null for it.
        if (mId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, mId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfSavePath = _cursor.getColumnIndexOrThrow("SAVE_PATH");
            final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("CATEGORY_ID");
            final int _cursorIndexOfDownloadType = _cursor.getColumnIndexOrThrow("DOWNLOAD_TYPE");
            final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("FILE");
            final int _cursorIndexOfIsAvailable = _cursor.getColumnIndexOrThrow("IS_AVAILABLE");
            final int _cursorIndexOfMaterialMd5 = _cursor.getColumnIndexOrThrow("MATERIAL_MD5");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("NAME");
            final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("SORT");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("STATUS");
            final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("ICON");
            final int _cursorIndexOfIsRed = _cursor.getColumnIndexOrThrow("IS_RED");
            final int _cursorIndexOfIsRedShowed = _cursor.getColumnIndexOrThrow("IS_RED_SHOWED");
            final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
            final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("MD5");
            final int _cursorIndexOfUpZipPath = _cursor.getColumnIndexOrThrow("UNZIP_PATH");
            final int _cursorIndexOfSound = _cursor.getColumnIndexOrThrow("SOUND");
            final int _cursorIndexOfConfigEntity = _cursor.getColumnIndexOrThrow("CONFIG");
            final TextAnimationEntity _result;
            // Only the first matching row is read and any further rows are ignored. If no row
            // matches, the result is null.
            if(_cursor.moveToFirst()) {
                final String _tmpIcon;
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                final int _tmpIsRed;
                _tmpIsRed = _cursor.getInt(_cursorIndexOfIsRed);
                final int _tmpIsRedShowed;
                _tmpIsRedShowed = _cursor.getInt(_cursorIndexOfIsRedShowed);
                final int _tmpIsLocal;
                _tmpIsLocal = _cursor.getInt(_cursorIndexOfIsLocal);
                final String _tmpMd5;
                _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                final String _tmpUpZipPath;
                _tmpUpZipPath = _cursor.getString(_cursorIndexOfUpZipPath);
                final int _tmpSound;
                _tmpSound = _cursor.getInt(_cursorIndexOfSound);
                final TextAnimationEntity.ConfigEntity _tmpConfigEntity;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfConfigEntity);
                _tmpConfigEntity = __typeConverter.json2Entity(_tmp);
                // Built the same way as in the list readers: constructor arguments first, then
                // setters for the remaining ten columns.
                _result = new TextAnimationEntity(_tmpIcon,_tmpIsRed,_tmpIsRedShowed,_tmpIsLocal,_tmpMd5,_tmpUpZipPath,_tmpSound,_tmpConfigEntity);
                _result.setSavePath(_cursor.getString(_cursorIndexOfSavePath));
                _result.setMId(_cursor.getString(_cursorIndexOfMId));
                _result.setCategoryId(_cursor.getString(_cursorIndexOfCategoryId));
                _result.setDownloadType(_cursor.getInt(_cursorIndexOfDownloadType));
                _result.setFile(_cursor.getString(_cursorIndexOfFile));
                _result.setIsAvailable(_cursor.getInt(_cursorIndexOfIsAvailable));
                _result.setMaterialMd5(_cursor.getString(_cursorIndexOfMaterialMd5));
                _result.setName(_cursor.getString(_cursorIndexOfName));
                _result.setSort(_cursor.getInt(_cursorIndexOfSort));
                _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
