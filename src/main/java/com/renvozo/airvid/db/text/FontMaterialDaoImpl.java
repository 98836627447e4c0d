/*
 * Maps FontMaterialEntity objects to and from the FONT_MATERIAL table through the Room database
 * given to the constructor. The constructor builds the insert, delete and update adapters and two
 * shared statements once, and every method reuses them. Each write method runs inside
 * beginTransaction, setTransactionSuccessful and endTransaction, so a whole batch commits or rolls
 * back together. Entity reads acquire a RoomSQLiteQuery, run it through the database to get a
 * Cursor, copy each row's fifteen columns into a new entity by cached column index, and then close
 * the cursor and release the query in a finally block. The only state the methods share is the
 * database and the objects built from it.
 */
package com.renvozo.airvid.db.text;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.renvozo.airvid.entity.text.font.FontMaterialEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter fields below are declared with raw types, so calls such as insert or handleMultiple
 * on them are unchecked conversions; this annotation silences those warnings for the whole class.
 */
@SuppressWarnings("unchecked")
public class FontMaterialDaoImpl implements FontMaterialDao {
    /**
     * Every adapter and shared statement is built against this database, and every method runs its
     * queries and transactions on it.
     */
    private final RoomDatabase database;

    /**
     * Holds one prepared INSERT OR REPLACE that is rebound for each entity, so a batch insert does
     * not rebuild the SQL for every row.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Deletes by the _id column alone; no other field of the entity passed in affects which row is
     * removed.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    /**
     * Rewrites all fifteen columns of the row whose _id matches the entity, using the entity's
     * current values.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Pooled single-column update of SORT, acquired and released around each updateSort call so
     * that concurrent callers do not share one bound statement.
     */
    private final SharedSQLiteStatement updateSortStatement;

    /**
     * Pooled statement that empties the table, used only by deleteAll.
     */
    private final SharedSQLiteStatement clearTableStatement;

    /**
     * Builds only objects that hold SQL text and bind logic; nothing is executed against the
     * database until one of the methods below is called.
     */
    public FontMaterialDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<FontMaterialEntity>(database) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a new row that breaks a uniqueness constraint causes SQLite to
                // delete the existing conflicting row first. Re-inserting an entity whose key
                // already exists therefore overwrites that row instead of throwing. The column
                // list fixes the order that bind must follow: SAVE_PATH is placeholder 1 and
                // IS_RED_SHOWED is placeholder 15.
                return "INSERT OR REPLACE INTO `FONT_MATERIAL`(`SAVE_PATH`,`_id`,`CATEGORY_ID`,`DOWNLOAD_TYPE`,`FILE`,`IS_AVAILABLE`,`MATERIAL_MD5`,`NAME`,`SORT`,`STATUS`,`FONT_TYPE`,`FONT_FILE_TYPE`,`ICON`,`IS_RED`,`IS_RED_SHOWED`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FontMaterialEntity value) {
                // Placeholders are 1-based and follow the column order in createQuery. Every
                // String field is checked and bound with bindNull when absent, so a null getter
                // value becomes SQL NULL and never reaches bindString.
                if (value.getSavePath() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSavePath());
                }
                // The _id value goes in position 2 because _id is the second column named in the
                // INSERT, not the first.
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
                // Numeric fields are bound with bindLong and have no null branch, so this path
                // always writes a number into DOWNLOAD_TYPE, IS_AVAILABLE, SORT, STATUS,
                // FONT_TYPE, IS_RED and IS_RED_SHOWED.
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
                stmt.bindLong(11, value.getFontType());
                if (value.getFontFileType() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getFontFileType());
                }
                if (value.getIcon() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getIcon());
                }
                // Positions 14 and 15 close the list; adding a column means extending the SQL,
                // this bind method, the update adapter and all four entity readers in the same
                // order.
                stmt.bindLong(14, value.getIsRed());
                stmt.bindLong(15, value.getIsRedShowed());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<FontMaterialEntity>(database) {
            @Override
            public String createQuery() {
                // A null _id is bound as NULL, and in SQL the test `_id = NULL` is never true, so
                // such an entity deletes nothing instead of failing.
                return "DELETE FROM `FONT_MATERIAL` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FontMaterialEntity value) {
                // This is the only value bound here, so placeholder 1 is the WHERE key.
                if (value.getMId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMId());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<FontMaterialEntity>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation undo only the current statement and throw.
                // The caller's try block then skips setTransactionSuccessful, and endTransaction
                // rolls back the earlier rows of the batch as well. Placeholders 1 to 15 follow
                // the SET list, and 16 is the key in WHERE.
                return "UPDATE OR ABORT `FONT_MATERIAL` SET `SAVE_PATH` = ?,`_id` = ?,`CATEGORY_ID` = ?,`DOWNLOAD_TYPE` = ?,`FILE` = ?,`IS_AVAILABLE` = ?,`MATERIAL_MD5` = ?,`NAME` = ?,`SORT` = ?,`STATUS` = ?,`FONT_TYPE` = ?,`FONT_FILE_TYPE` = ?,`ICON` = ?,`IS_RED` = ?,`IS_RED_SHOWED` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FontMaterialEntity value) {
                if (value.getSavePath() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSavePath());
                }
                // The key is written back into SET at position 2 and bound again at position 16
                // for WHERE, so an update rewrites the row in place with the same _id and never
                // moves it to another key.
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
                // Positions 9 to 11 carry SORT, STATUS and FONT_TYPE, the same values that the
                // queries below filter or order on.
                stmt.bindLong(9, value.getSort());
                stmt.bindLong(10, value.getStatus());
                stmt.bindLong(11, value.getFontType());
                if (value.getFontFileType() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getFontFileType());
                }
                if (value.getIcon() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getIcon());
                }
                stmt.bindLong(14, value.getIsRed());
                stmt.bindLong(15, value.getIsRedShowed());
                // parameter of the WHERE clause
                if (value.getMId() == null) {
                    // A null id reaches here as NULL, which matches no row, so the update silently
                    // changes nothing.
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getMId());
                }
            }
        };
        // Placeholder 1 is the new SORT value and placeholder 2 is the _id; updateSort binds them
        // in that order.
        this.updateSortStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE FONT_MATERIAL SET SORT = ? WHERE _id = ?";
                return _query;
            }
        };
        // Has no WHERE clause and no parameters, so each execution removes every row in the table.
        this.clearTableStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM FONT_MATERIAL";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(final List<? extends FontMaterialEntity> fontMaterialEntityList) {
        // One transaction covers the whole list. If any insert throws, none of the rows from this
        // call are kept. An empty list commits a transaction that changes nothing.
        database.beginTransaction();
        try {
            // The adapter runs its single prepared statement once per element, rebinding the
            // values each time.
            insertionAdapter.insert(fontMaterialEntityList);
            // Reached only when every insert succeeded. Without this call, endTransaction would
            // roll the batch back even on success.
            database.setTransactionSuccessful();
        } finally {
            // Runs on both success and exception, so the database is never left with an open
            // transaction from this method.
            database.endTransaction();
        }
    }

    @Override
    public void delete(final List<? extends FontMaterialEntity> fontMaterialEntityList) {
        database.beginTransaction();
        try {
            // handleMultiple runs the DELETE once per entity and counts the affected rows. The
            // count is discarded here, so entities with no matching row pass unnoticed.
            deletionAdapter.handleMultiple(fontMaterialEntityList);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateAll(final List<? extends FontMaterialEntity> fontMaterialEntityList) {
        database.beginTransaction();
        try {
            // Runs the UPDATE once per entity inside the same transaction, so an abort on one
            // entity undoes the updates already applied to the others.
            updateAdapter.handleMultiple(fontMaterialEntityList);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<FontMaterialEntity> loadLocalFonts() {
        // Selects rows whose FONT_TYPE is 1 with no ORDER BY, so the list comes back in whatever
        // order SQLite returns. loadLocalSavePaths applies the same filter but sorts by SORT.
        final String _sql = "SELECT * FROM FONT_MATERIAL WHERE FONT_TYPE = 1";
        // The second argument is the number of bind arguments, zero here. The query object comes
        // from a shared pool and must be released, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if a name is missing from the result, which ties these strings to the table
            // schema.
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
            final int _cursorIndexOfFontType = _cursor.getColumnIndexOrThrow("FONT_TYPE");
            final int _cursorIndexOfFontFileType = _cursor.getColumnIndexOrThrow("FONT_FILE_TYPE");
            final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("ICON");
            final int _cursorIndexOfIsRed = _cursor.getColumnIndexOrThrow("IS_RED");
            final int _cursorIndexOfIsRedShowed = _cursor.getColumnIndexOrThrow("IS_RED_SHOWED");
            // The list is presized to the row count, so it does not grow while rows are added.
            final List<FontMaterialEntity> _result = new ArrayList<FontMaterialEntity>(_cursor.getCount());
            // A fresh cursor sits before the first row, so moveToNext visits every row. An empty
            // result yields an empty list, never null.
            while (_cursor.moveToNext()) {
                final FontMaterialEntity _item;
                _item = new FontMaterialEntity();
                final String _tmpSavePath;
                // A NULL column comes back from getString as null, mirroring the bindNull branches
                // used when writing.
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
                final int _tmpFontType;
                _tmpFontType = _cursor.getInt(_cursorIndexOfFontType);
                _item.setFontType(_tmpFontType);
                final String _tmpFontFileType;
                _tmpFontFileType = _cursor.getString(_cursorIndexOfFontFileType);
                _item.setFontFileType(_tmpFontFileType);
                final String _tmpIcon;
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                _item.setIcon(_tmpIcon);
                final int _tmpIsRed;
                _tmpIsRed = _cursor.getInt(_cursorIndexOfIsRed);
                _item.setIsRed(_tmpIsRed);
                final int _tmpIsRedShowed;
                _tmpIsRedShowed = _cursor.getInt(_cursorIndexOfIsRedShowed);
                _item.setIsRedShowed(_tmpIsRedShowed);
                // Each row gets its own new entity, so later changes to one list element do not
                // affect another.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor frees its window, and releasing the statement returns it to the
            // pool. Both run even if a column lookup or read throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<FontMaterialEntity> loadAll() {
        // ORDER BY SORT DESC puts the largest sort value first: rows with SORT 3, 7 and 5 come
        // back as 7, 5, 3. Rows with equal SORT have no defined order among themselves.
        final String _sql = "SELECT * FROM FONT_MATERIAL ORDER BY SORT DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The mapping below matches loadLocalFonts field for field; only the SQL differs.
        final Cursor _cursor = database.query(_statement);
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
            final int _cursorIndexOfFontType = _cursor.getColumnIndexOrThrow("FONT_TYPE");
            final int _cursorIndexOfFontFileType = _cursor.getColumnIndexOrThrow("FONT_FILE_TYPE");
            final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("ICON");
            final int _cursorIndexOfIsRed = _cursor.getColumnIndexOrThrow("IS_RED");
            final int _cursorIndexOfIsRedShowed = _cursor.getColumnIndexOrThrow("IS_RED_SHOWED");
            final List<FontMaterialEntity> _result = new ArrayList<FontMaterialEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FontMaterialEntity _item;
                _item = new FontMaterialEntity();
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
                final int _tmpFontType;
                _tmpFontType = _cursor.getInt(_cursorIndexOfFontType);
                _item.setFontType(_tmpFontType);
                final String _tmpFontFileType;
                _tmpFontFileType = _cursor.getString(_cursorIndexOfFontFileType);
                _item.setFontFileType(_tmpFontFileType);
                final String _tmpIcon;
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                _item.setIcon(_tmpIcon);
                final int _tmpIsRed;
                _tmpIsRed = _cursor.getInt(_cursorIndexOfIsRed);
                _item.setIsRed(_tmpIsRed);
                final int _tmpIsRedShowed;
                _tmpIsRedShowed = _cursor.getInt(_cursorIndexOfIsRedShowed);
                _item.setIsRedShowed(_tmpIsRedShowed);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<FontMaterialEntity> loadAvailable() {
        // Keeps only rows whose STATUS is exactly 1, ordered by SORT from highest to lowest like
        // loadAll. For example, rows with STATUS 1, 0 and 1 and SORT 2, 9 and 4 give two entities,
        // SORT 4 then 2.
        final String _sql = "SELECT * FROM FONT_MATERIAL WHERE STATUS =1 ORDER BY SORT DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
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
            final int _cursorIndexOfFontType = _cursor.getColumnIndexOrThrow("FONT_TYPE");
            final int _cursorIndexOfFontFileType = _cursor.getColumnIndexOrThrow("FONT_FILE_TYPE");
            final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("ICON");
            final int _cursorIndexOfIsRed = _cursor.getColumnIndexOrThrow("IS_RED");
            final int _cursorIndexOfIsRedShowed = _cursor.getColumnIndexOrThrow("IS_RED_SHOWED");
            // If no row has STATUS 1, the result is an empty list rather than null.
            final List<FontMaterialEntity> _result = new ArrayList<FontMaterialEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FontMaterialEntity _item;
                _item = new FontMaterialEntity();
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
                final int _tmpFontType;
                _tmpFontType = _cursor.getInt(_cursorIndexOfFontType);
                _item.setFontType(_tmpFontType);
                final String _tmpFontFileType;
                _tmpFontFileType = _cursor.getString(_cursorIndexOfFontFileType);
                _item.setFontFileType(_tmpFontFileType);
                final String _tmpIcon;
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                _item.setIcon(_tmpIcon);
                final int _tmpIsRed;
                _tmpIsRed = _cursor.getInt(_cursorIndexOfIsRed);
                _item.setIsRed(_tmpIsRed);
                final int _tmpIsRedShowed;
                _tmpIsRedShowed = _cursor.getInt(_cursorIndexOfIsRedShowed);
                _item.setIsRedShowed(_tmpIsRedShowed);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> loadLocalSavePaths() {
        // Selects only SAVE_PATH, using the same FONT_TYPE = 1 filter as loadLocalFonts but sorted
        // by SORT descending, so the result is the local fonts' paths in display order.
        final String _sql = "SELECT SAVE_PATH FROM FONT_MATERIAL WHERE FONT_TYPE = 1 ORDER BY SORT DESC ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // The single selected column is index 0, so no name lookup is needed. Rows with a
                // NULL SAVE_PATH add null entries to the list.
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void update(final FontMaterialEntity fontMaterialEntity) {
        // Wrapped in a transaction like the batch methods. If no row has the entity's _id, nothing
        // changes and no error is raised.
        database.beginTransaction();
        try {
            // handle binds all sixteen placeholders from this entity and executes the UPDATE once.
            updateAdapter.handle(fontMaterialEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public String getSavePath(final String id) {
        // Returns null in two cases that callers cannot tell apart: no row has this _id, or the
        // matching row stores NULL in SAVE_PATH.
        final String _sql = "SELECT SAVE_PATH FROM FONT_MATERIAL WHERE _id = ? ";
        // One bind argument is declared here because the SQL has a single placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null id is bound as NULL, which matches no row, so the method returns null instead of
        // throwing.
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final String _result;
            // Only the first matching row is read. If several rows had the same _id, the rest
            // would be ignored.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getString(0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void updateSort(String mId, int sort) {
        // The statement is acquired before the transaction begins and released in the finally
        // block after it ends, so the pooled statement is always returned, even when execution
        // throws.
        final SupportSQLiteStatement _stmt = updateSortStatement.acquire();
        database.beginTransaction();
        try {
            // Sort goes to placeholder 1 and the id to placeholder 2, matching SET SORT = ? WHERE
            // _id = ?.
            _stmt.bindLong(1, sort);
            if (mId == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, mId);
            }
            // The count of changed rows is ignored, so an id with no matching row leaves the table
            // as it was without any signal. For example, updateSort on a missing id with sort 10
            // changes nothing.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateSortStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        // Runs through the same acquire, transaction and release order as updateSort, with nothing
        // to bind.
        final SupportSQLiteStatement _stmt = clearTableStatement.acquire();
        database.beginTransaction();
        try {
            // Deletes every row, including local fonts and entries with any STATUS, and leaves an
            // empty table.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearTableStatement.release(_stmt);
        }
    }

    @Override
    public FontMaterialEntity findById(final String mId) {
        // Reads the full row for one _id: the first match becomes an entity, and no match gives
        // null.
        final String _sql = "SELECT * FROM FONT_MATERIAL WHERE _id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Binding NULL for a null id makes the WHERE test false, so a null id returns null.
        if (mId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, mId);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            // Column indexes are resolved even when the query finds no row, so a schema mismatch
            // throws here rather than being hidden by an empty result.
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
            final int _cursorIndexOfFontType = _cursor.getColumnIndexOrThrow("FONT_TYPE");
            final int _cursorIndexOfFontFileType = _cursor.getColumnIndexOrThrow("FONT_FILE_TYPE");
            final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("ICON");
            final int _cursorIndexOfIsRed = _cursor.getColumnIndexOrThrow("IS_RED");
            final int _cursorIndexOfIsRedShowed = _cursor.getColumnIndexOrThrow("IS_RED_SHOWED");
            final FontMaterialEntity _result;
            // moveToFirst returns false when there are no rows, which leads to the null branch.
            // When rows exist, only the first one is mapped.
            if(_cursor.moveToFirst()) {
                _result = new FontMaterialEntity();
                final String _tmpSavePath;
                _tmpSavePath = _cursor.getString(_cursorIndexOfSavePath);
                _result.setSavePath(_tmpSavePath);
                final String _tmpMId;
                _tmpMId = _cursor.getString(_cursorIndexOfMId);
                _result.setMId(_tmpMId);
                final String _tmpCategoryId;
                _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _result.setCategoryId(_tmpCategoryId);
                final int _tmpDownloadType;
                _tmpDownloadType = _cursor.getInt(_cursorIndexOfDownloadType);
                _result.setDownloadType(_tmpDownloadType);
                final String _tmpFile;
                _tmpFile = _cursor.getString(_cursorIndexOfFile);
                _result.setFile(_tmpFile);
                final int _tmpIsAvailable;
                _tmpIsAvailable = _cursor.getInt(_cursorIndexOfIsAvailable);
                _result.setIsAvailable(_tmpIsAvailable);
                final String _tmpMaterialMd5;
                _tmpMaterialMd5 = _cursor.getString(_cursorIndexOfMaterialMd5);
                _result.setMaterialMd5(_tmpMaterialMd5);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final int _tmpSort;
                _tmpSort = _cursor.getInt(_cursorIndexOfSort);
                _result.setSort(_tmpSort);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _result.setStatus(_tmpStatus);
                final int _tmpFontType;
                _tmpFontType = _cursor.getInt(_cursorIndexOfFontType);
                _result.setFontType(_tmpFontType);
                final String _tmpFontFileType;
                _tmpFontFileType = _cursor.getString(_cursorIndexOfFontFileType);
                _result.setFontFileType(_tmpFontFileType);
                final String _tmpIcon;
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                _result.setIcon(_tmpIcon);
                final int _tmpIsRed;
                _tmpIsRed = _cursor.getInt(_cursorIndexOfIsRed);
                _result.setIsRed(_tmpIsRed);
                final int _tmpIsRedShowed;
                _tmpIsRedShowed = _cursor.getInt(_cursorIndexOfIsRedShowed);
                _result.setIsRedShowed(_tmpIsRedShowed);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs whether an entity, null or an exception leaves the try block, so the cursor and
            // the pooled query are released on every path.
            _cursor.close();
            _statement.release();
        }
    }
}
