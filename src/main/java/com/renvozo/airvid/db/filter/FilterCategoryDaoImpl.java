/*
 * Implements FilterCategoryDao on a RoomDatabase by mapping each method to fixed SQL. The
 * constructor builds one insertion adapter and three shared delete statements, all kept for the
 * life of the instance. Each delete method borrows its statement, runs it inside a transaction and
 * hands it back. Each read builds a pooled RoomSQLiteQuery and copies the cursor into a String
 * array or a FilterCategoryEntity list. It then closes the cursor and releases the query in
 * finally. Column names and bind positions here must stay in step with the table's columns.
 */
package com.renvozo.airvid.db.filter;

import android.arch.persistence.db.SupportSQLiteStatement;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.renvozo.airvid.entity.filter.FilterCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class FilterCategoryDaoImpl implements FilterCategoryDao {
    /**
     * Every transaction, statement and query in this class goes through this one database handle.
     */
    private final RoomDatabase __db;

    /**
     * Holds the INSERT OR REPLACE SQL and the field-to-parameter binding that insertAll uses for
     * every entity.
     */
    private final EntityInsertionAdapter __insertionAdapterOfFilterCategoryEntity;

    /**
     * Each shared statement is reused between calls through acquire and release rather than
     * rebuilt per call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    private final SharedSQLiteStatement __preparedStmtOfDeleteNonLocal;

    private final SharedSQLiteStatement __preparedStmtOfDeleteLocal;

    /**
     * Only stores the database and builds the helper objects; no SQL runs until a DAO method is
     * called.
     */
    public FilterCategoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFilterCategoryEntity = new EntityInsertionAdapter<FilterCategoryEntity>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that clashes with an existing key is removed and the new
                // one written, so inserting a category again overwrites its old values.
                return "INSERT OR REPLACE INTO `FILTER_CATEGORY`(`_id`,`IS_AVAILABLE`,`NAME`,`ICON`,`SORT`,`IS_LOCAL`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FilterCategoryEntity value) {
                // String fields need a null check because bindString does not accept null; a null
                // id, name or icon is stored as SQL NULL.
                if (value.getCategoryId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCategoryId());
                }
                // Int fields have no null case and are bound directly, widened to long.
                stmt.bindLong(2, value.getIsAvailable());
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getIcon() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getIcon());
                }
                stmt.bindLong(5, value.getSort());
                // IS_LOCAL is stored exactly as given. Only rows holding 0 or 1 match the local
                // and non-local queries, so a row with any other value falls into neither set.
                stmt.bindLong(6, value.getIsLocal());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM FILTER_CATEGORY";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteNonLocal = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM FILTER_CATEGORY WHERE IS_LOCAL = 0";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteLocal = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM FILTER_CATEGORY WHERE IS_LOCAL = 1";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(List<FilterCategoryEntity> categoryEntityList) {
        // The transaction starts before try, so endTransaction in finally only ever closes a
        // transaction that has actually begun.
        __db.beginTransaction();
        try {
            // The whole list goes through one call between __db.beginTransaction() and __db.endTransaction(). If any entity
            // throws, __db.setTransactionSuccessful() is skipped, while __db.endTransaction() still runs.
            __insertionAdapterOfFilterCategoryEntity.insert((Iterable<? extends FilterCategoryEntity>) categoryEntityList);
            // Without this mark, endTransaction rolls back every row written in the batch, so a
            // partial list is never kept.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // _stmt is taken before __db.beginTransaction() and handed back in finally, after __db.endTransaction(), so it returns
        // to __preparedStmtOfDeleteAll whether or not v() throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // The returned count of deleted rows is dropped, so an already empty table is not an
            // error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public void deleteNonLocal() {
        // Follows the same borrow, transact and release steps as deleteAll, but removes only rows
        // whose IS_LOCAL is 0.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNonLocal.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteNonLocal.release(_stmt);
        }
    }

    @Override
    public void deleteLocal() {
        // Rows with IS_LOCAL 0 stay in place; running this and deleteNonLocal together removes
        // every row flagged 0 or 1.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocal.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteLocal.release(_stmt);
        }
    }

    @Override
    public String[] getAllIds() {
        // For rows (a, IS_LOCAL 0, SORT 2), (b, IS_LOCAL 1, SORT 1) and (c, IS_LOCAL 0, SORT 5),
        // the result is [b, c, a]: the local row first, then the others from the highest SORT.
        final String _sql = "SELECT _id FROM FILTER_CATEGORY ORDER BY IS_LOCAL DESC, SORT DESC";
        // Zero bind arguments, since the SQL has no placeholders. The query object comes from a
        // shared pool and must be released after use.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // The array is sized from getCount, so the loop fills each slot exactly once. An empty
            // table yields a zero-length array, not null.
            final String[] _result = new String[_cursor.getCount()];
            int _index = 0;
            while(_cursor.moveToNext()) {
                // Column 0 is _id, the only column selected; a NULL _id appears as null in the
                // array.
                final String _item = _cursor.getString(0);
                _result[_index] = _item;
                _index ++;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query in finally prevents leaks when reading
            // throws; the query must not be touched after release.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public String[] getLocalIds() {
        // There is no ORDER BY, so local ids come back in whatever order SQLite yields.
        final String _sql = "SELECT _id FROM FILTER_CATEGORY WHERE IS_LOCAL = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final String[] _result = new String[_cursor.getCount()];
            int _index = 0;
            while(_cursor.moveToNext()) {
                final String _item = _cursor.getString(0);
                _result[_index] = _item;
                _index ++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<FilterCategoryEntity> getAll() {
        // Unlike getAllIds, this orders by SORT alone, ascending, with local and non-local rows
        // mixed together.
        final String _sql = "SELECT * FROM FILTER_CATEGORY ORDER BY SORT ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Indexes are looked up by name once, before the loop. getColumnIndexOrThrow throws
            // IllegalArgumentException if a column is missing, so a renamed column fails here
            // instead of reading the wrong field.
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfIsAvailable = _cursor.getColumnIndexOrThrow("IS_AVAILABLE");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("NAME");
            final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("ICON");
            final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("SORT");
            final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
            // Capacity is taken from getCount to avoid regrowth; each row becomes a new
            // FilterCategoryEntity filled through its setters.
            final List<FilterCategoryEntity> _result = new ArrayList<FilterCategoryEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final FilterCategoryEntity _item;
                _item = new FilterCategoryEntity();
                final String _tmpCategoryId;
                // NULL text columns come back as null from getString and are passed to the setter
                // unchanged.
                _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _item.setCategoryId(_tmpCategoryId);
                final int _tmpIsAvailable;
                _tmpIsAvailable = _cursor.getInt(_cursorIndexOfIsAvailable);
                _item.setIsAvailable(_tmpIsAvailable);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpIcon;
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                _item.setIcon(_tmpIcon);
                final int _tmpSort;
                _tmpSort = _cursor.getInt(_cursorIndexOfSort);
                _item.setSort(_tmpSort);
                final int _tmpIsLocal;
                _tmpIsLocal = _cursor.getInt(_cursorIndexOfIsLocal);
                _item.setIsLocal(_tmpIsLocal);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<FilterCategoryEntity> getLocal() {
        // Uses the same row mapping as getAll, but reads only rows with IS_LOCAL 1 and has no
        // ORDER BY.
        final String _sql = "SELECT * FROM FILTER_CATEGORY WHERE IS_LOCAL = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfIsAvailable = _cursor.getColumnIndexOrThrow("IS_AVAILABLE");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("NAME");
            final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("ICON");
            final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("SORT");
            final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
            final List<FilterCategoryEntity> _result = new ArrayList<FilterCategoryEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final FilterCategoryEntity _item;
                _item = new FilterCategoryEntity();
                final String _tmpCategoryId;
                _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _item.setCategoryId(_tmpCategoryId);
                final int _tmpIsAvailable;
                _tmpIsAvailable = _cursor.getInt(_cursorIndexOfIsAvailable);
                _item.setIsAvailable(_tmpIsAvailable);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpIcon;
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                _item.setIcon(_tmpIcon);
                final int _tmpSort;
                _tmpSort = _cursor.getInt(_cursorIndexOfSort);
                _item.setSort(_tmpSort);
                final int _tmpIsLocal;
                _tmpIsLocal = _cursor.getInt(_cursorIndexOfIsLocal);
                _item.setIsLocal(_tmpIsLocal);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<FilterCategoryEntity> getNonLocal() {
        // Repeats the mapping for rows with IS_LOCAL 0. The three entity reads share no helper, so
        // a column change must be made in all three.
        final String _sql = "SELECT * FROM FILTER_CATEGORY WHERE IS_LOCAL = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfIsAvailable = _cursor.getColumnIndexOrThrow("IS_AVAILABLE");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("NAME");
            final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("ICON");
            final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("SORT");
            final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
            final List<FilterCategoryEntity> _result = new ArrayList<FilterCategoryEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final FilterCategoryEntity _item;
                _item = new FilterCategoryEntity();
                final String _tmpCategoryId;
                _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _item.setCategoryId(_tmpCategoryId);
                final int _tmpIsAvailable;
                _tmpIsAvailable = _cursor.getInt(_cursorIndexOfIsAvailable);
                _item.setIsAvailable(_tmpIsAvailable);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpIcon;
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                _item.setIcon(_tmpIcon);
                final int _tmpSort;
                _tmpSort = _cursor.getInt(_cursorIndexOfSort);
                _item.setSort(_tmpSort);
                final int _tmpIsLocal;
                _tmpIsLocal = _cursor.getInt(_cursorIndexOfIsLocal);
                _item.setIsLocal(_tmpIsLocal);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
