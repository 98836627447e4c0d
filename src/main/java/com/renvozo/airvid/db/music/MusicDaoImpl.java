/*
 * Maps MusicEntity objects to and from rows of the MUSIC table through Room statement adapters and
 * raw cursors. The constructor builds four reusable statements on the given RoomDatabase: an
 * insert-or-replace, a delete by `_id`, an update by `_id`, and a delete of every row. Each write
 * method runs its statement between beginTransaction and endTransaction and marks success only
 * after the statement returns, so an exception partway through a list rolls back the rows already
 * written. The three readers run a SELECT, look up each column's index by name once, then copy
 * every row into a new MusicEntity.
 */
package com.renvozo.airvid.db.music;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.renvozo.airvid.entity.music.MusicEntity;

import java.util.ArrayList;
import java.util.List;

public class MusicDaoImpl implements MusicDao {
    /**
     * Database that every adapter and query here runs against and on which each write opens its
     * transaction.
     */
    private final RoomDatabase __db;
    /**
     * Insert statement holder whose SQL uses INSERT OR REPLACE, so a row that breaks a uniqueness
     * constraint is replaced instead of making the insert fail.
     */
    private final EntityInsertionAdapter __insertionAdapterOfMusicEntity;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMusicEntity;
    /**
     * Update statement holder whose SQL uses UPDATE OR ABORT, so a constraint conflict aborts that
     * statement with an exception.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfMusicEntity;
    /**
     * Single delete-everything statement shared by all callers; clearMusic must acquire it and
     * hand it back through release.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearAll;

    public MusicDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMusicEntity = new EntityInsertionAdapter<MusicEntity>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the placeholder numbers used in bind: 1 SAVE_PATH, 2
                // `_id`, 3 CATEGORY_ID, and so on up to 13 DURATION; reordering one side without
                // the other writes values into the wrong columns.
                return "INSERT OR REPLACE INTO `MUSIC`(`SAVE_PATH`,`_id`,`CATEGORY_ID`,`DOWNLOAD_TYPE`,`FILE`,`IS_AVAILABLE`,`MATERIAL_MD5`,`NAME`,`SORT`,`STATUS`,`FILE_PREVIEW`,`SINGER`,`DURATION`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MusicEntity value) {
                // A null string is bound as SQL NULL through bindNull, which keeps the column
                // empty instead of passing null to bindString.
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
                // DOWNLOAD_TYPE, IS_AVAILABLE, SORT and STATUS go through bindLong with no null
                // branch, unlike the string columns.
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
                if (value.getFilePreview() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getFilePreview());
                }
                if (value.getSinger() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getSinger());
                }
                if (value.getDuration() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getDuration());
                }
            }
        };
        this.__deletionAdapterOfMusicEntity = new EntityDeletionOrUpdateAdapter<MusicEntity>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched only on `_id`, and the other fields of the passed entity play
                // no part; a null id binds NULL, and since `_id = NULL` is never true in SQL, such
                // an entity deletes nothing.
                return "DELETE FROM `MUSIC` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MusicEntity value) {
                if (value.getMId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMId());
                }
            }
        };
        this.__updateAdapterOfMusicEntity = new EntityDeletionOrUpdateAdapter<MusicEntity>(__db) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 13 rewrite every column, `_id` included, and placeholder 14 is
                // the key in the WHERE clause; both take getMId, so the row keeps its id, and an
                // entity with a null id matches no row.
                return "UPDATE OR ABORT `MUSIC` SET `SAVE_PATH` = ?,`_id` = ?,`CATEGORY_ID` = ?,`DOWNLOAD_TYPE` = ?,`FILE` = ?,`IS_AVAILABLE` = ?,`MATERIAL_MD5` = ?,`NAME` = ?,`SORT` = ?,`STATUS` = ?,`FILE_PREVIEW` = ?,`SINGER` = ?,`DURATION` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MusicEntity value) {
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
                if (value.getFilePreview() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getFilePreview());
                }
                if (value.getSinger() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getSinger());
                }
                if (value.getDuration() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getDuration());
                }
                // Fourteenth placeholder: the same id again, this time as the WHERE key that picks
                // the row to update.
                if (value.getMId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getMId());
                }
            }
        };
        this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row of MUSIC is removed.
                final String _query = "DELETE FROM MUSIC";
                return _query;
            }
        };
    }

    /**
     * The affected-row count from handle is dropped, so an entity whose `_id` has no row changes
     * nothing and raises no error.
     */
    @Override
    public void updateMusic(MusicEntity music) {
        __db.beginTransaction();
        try {
            __updateAdapterOfMusicEntity.handle(music);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inserts or, on a uniqueness conflict, replaces the single row in its own transaction.
     */
    @Override
    public void replaceMusic(MusicEntity music) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfMusicEntity.insert(music);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes the row whose `_id` equals the entity's id; a missing row is not an error.
     */
    @Override
    public void deleteMusic(MusicEntity music) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfMusicEntity.handle(music);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * handleMultiple runs the update once per list element inside this one transaction; if any
     * element throws, setTransactionSuccessful is skipped and the earlier updates in the list are
     * rolled back too.
     */
    @Override
    public void updateAllMusic(List<MusicEntity> music) {
        __db.beginTransaction();
        try {
            __updateAdapterOfMusicEntity.handleMultiple(music);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void replaceAllMusic(List<MusicEntity> music) {
        __db.beginTransaction();
        try {
            // The list goes through the Iterable form of insert, so each element is inserted or
            // replaced in iteration order under one transaction, and a failure keeps none of them.
            __insertionAdapterOfMusicEntity.insert((Iterable) music);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAllMusic(List<MusicEntity> music) {
        __db.beginTransaction();
        try {
            // Deletes by `_id` for each element under one transaction, all or none.
            __deletionAdapterOfMusicEntity.handleMultiple(music);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The query has no ORDER BY, so rows come back in whatever order SQLite yields; an empty table
     * gives an empty list, not null.
     */
    @Override
    public List<MusicEntity> getAllMusic() {
        final String _query = "SELECT * FROM MUSIC";
        // A pooled query object with zero arguments is borrowed here and must be released in the
        // finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_query, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Each index is found by name, once before the loop; a missing column throws
            // IllegalArgumentException before any row is read, so a schema and query mismatch
            // fails early.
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
            final int _cursorIndexOfFilePreview = _cursor.getColumnIndexOrThrow("FILE_PREVIEW");
            final int _cursorIndexOfSinger = _cursor.getColumnIndexOrThrow("SINGER");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("DURATION");
            // Presized to the cursor's row count so adding rows never grows the list.
            final List<MusicEntity> _result = new ArrayList<MusicEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MusicEntity _item;
                _item = new MusicEntity();
                final String _tmpSavePath;
                // A NULL column read with getString comes back as null and is stored as such on
                // the entity.
                _tmpSavePath = _cursor.getString(_cursorIndexOfSavePath);
                _item.setSavePath(_tmpSavePath);
                final String _tmpMId;
                _tmpMId = _cursor.getString(_cursorIndexOfMId);
                _item.setMId(_tmpMId);
                final String _tmpCategoryId;
                _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _item.setCategoryId(_tmpCategoryId);
                final int _tmpDownloadType;
                _tmpDownloadType = _cursor.getInt(_cursorIndexOfDownloadType);
                _item.setDownloadType(_tmpDownloadType);
                final String _tmpFile;
                _tmpFile = _cursor.getString(_cursorIndexOfFile);
                _item.setFile(_tmpFile);
                final int _tmpIsAvailable;
                _tmpIsAvailable = _cursor.getInt(_cursorIndexOfIsAvailable);
                _item.setIsAvailable(_tmpIsAvailable);
                final String _tmpMaterialMd5;
                _tmpMaterialMd5 = _cursor.getString(_cursorIndexOfMaterialMd5);
                _item.setMaterialMd5(_tmpMaterialMd5);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final int _tmpSort;
                _tmpSort = _cursor.getInt(_cursorIndexOfSort);
                _item.setSort(_tmpSort);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final String _tmpFilePreview;
                _tmpFilePreview = _cursor.getString(_cursorIndexOfFilePreview);
                _item.setFilePreview(_tmpFilePreview);
                final String _tmpSinger;
                _tmpSinger = _cursor.getString(_cursorIndexOfSinger);
                _item.setSinger(_tmpSinger);
                final String _tmpDuration;
                _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                _item.setDuration(_tmpDuration);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query object happen here even when mapping a
            // row throws, so neither is leaked.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void clearMusic() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction, so the statement is handed back whether the delete
            // succeeded or threw.
            __preparedStmtOfClearAll.release(_stmt);
        }
    }

    /**
     * Rows come back highest SORT first, e.g. SORT values 5, 9 and 1 are returned as 9, 5, 1. A
     * null categoryId binds NULL, and `CATEGORY_ID = NULL` matches no row, so the result is empty
     * even when some rows have a NULL category.
     */
    @Override
    public List<MusicEntity> getMusicByCategory(String categoryId) {
        final String _query = "SELECT * FROM MUSIC WHERE CATEGORY_ID = ? ORDER BY SORT DESC";
        // One argument slot, filled by the category bind below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_query, 1);
        if (categoryId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, categoryId);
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
            final int _cursorIndexOfFilePreview = _cursor.getColumnIndexOrThrow("FILE_PREVIEW");
            final int _cursorIndexOfSinger = _cursor.getColumnIndexOrThrow("SINGER");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("DURATION");
            // From here the row mapping matches getAllMusic column by column.
            final List<MusicEntity> _result = new ArrayList<MusicEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MusicEntity _item;
                _item = new MusicEntity();
                final String _tmpSavePath;
                _tmpSavePath = _cursor.getString(_cursorIndexOfSavePath);
                _item.setSavePath(_tmpSavePath);
                final String _tmpMId;
                _tmpMId = _cursor.getString(_cursorIndexOfMId);
                _item.setMId(_tmpMId);
                final String _tmpCategoryId;
                _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _item.setCategoryId(_tmpCategoryId);
                final int _tmpDownloadType;
                _tmpDownloadType = _cursor.getInt(_cursorIndexOfDownloadType);
                _item.setDownloadType(_tmpDownloadType);
                final String _tmpFile;
                _tmpFile = _cursor.getString(_cursorIndexOfFile);
                _item.setFile(_tmpFile);
                final int _tmpIsAvailable;
                _tmpIsAvailable = _cursor.getInt(_cursorIndexOfIsAvailable);
                _item.setIsAvailable(_tmpIsAvailable);
                final String _tmpMaterialMd5;
                _tmpMaterialMd5 = _cursor.getString(_cursorIndexOfMaterialMd5);
                _item.setMaterialMd5(_tmpMaterialMd5);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final int _tmpSort;
                _tmpSort = _cursor.getInt(_cursorIndexOfSort);
                _item.setSort(_tmpSort);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final String _tmpFilePreview;
                _tmpFilePreview = _cursor.getString(_cursorIndexOfFilePreview);
                _item.setFilePreview(_tmpFilePreview);
                final String _tmpSinger;
                _tmpSinger = _cursor.getString(_cursorIndexOfSinger);
                _item.setSinger(_tmpSinger);
                final String _tmpDuration;
                _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                _item.setDuration(_tmpDuration);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MusicEntity> getActiveMusicByCategory(String categoryId) {
        // Adds STATUS = 1 to the category filter, so rows with any other status are left out;
        // ordering by SORT descending and the null-category rule are the same as in
        // getMusicByCategory.
        final String _query = "SELECT * FROM MUSIC WHERE CATEGORY_ID = ? AND STATUS = 1 ORDER BY SORT DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_query, 1);
        if (categoryId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, categoryId);
        }
        // Query object is released in the finally block below, together with the cursor.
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
            final int _cursorIndexOfFilePreview = _cursor.getColumnIndexOrThrow("FILE_PREVIEW");
            final int _cursorIndexOfSinger = _cursor.getColumnIndexOrThrow("SINGER");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("DURATION");
            // Each matching row becomes one new MusicEntity, filled in the same column order as
            // the other readers.
            final List<MusicEntity> _result = new ArrayList<MusicEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MusicEntity _item;
                _item = new MusicEntity();
                final String _tmpSavePath;
                _tmpSavePath = _cursor.getString(_cursorIndexOfSavePath);
                _item.setSavePath(_tmpSavePath);
                final String _tmpMId;
                _tmpMId = _cursor.getString(_cursorIndexOfMId);
                _item.setMId(_tmpMId);
                final String _tmpCategoryId;
                _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _item.setCategoryId(_tmpCategoryId);
                final int _tmpDownloadType;
                _tmpDownloadType = _cursor.getInt(_cursorIndexOfDownloadType);
                _item.setDownloadType(_tmpDownloadType);
                final String _tmpFile;
                _tmpFile = _cursor.getString(_cursorIndexOfFile);
                _item.setFile(_tmpFile);
                final int _tmpIsAvailable;
                _tmpIsAvailable = _cursor.getInt(_cursorIndexOfIsAvailable);
                _item.setIsAvailable(_tmpIsAvailable);
                final String _tmpMaterialMd5;
                _tmpMaterialMd5 = _cursor.getString(_cursorIndexOfMaterialMd5);
                _item.setMaterialMd5(_tmpMaterialMd5);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final int _tmpSort;
                _tmpSort = _cursor.getInt(_cursorIndexOfSort);
                _item.setSort(_tmpSort);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final String _tmpFilePreview;
                _tmpFilePreview = _cursor.getString(_cursorIndexOfFilePreview);
                _item.setFilePreview(_tmpFilePreview);
                final String _tmpSinger;
                _tmpSinger = _cursor.getString(_cursorIndexOfSinger);
                _item.setSinger(_tmpSinger);
                final String _tmpDuration;
                _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                _item.setDuration(_tmpDuration);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
