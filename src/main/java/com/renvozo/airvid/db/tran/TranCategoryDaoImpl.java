/*
 * Implements TranCategoryDao over a RoomDatabase by turning each interface method into SQL on
 * TRAN_CATEGORY. The constructor builds one insertion adapter and three reusable delete
 * statements, all tied to the same database. Each write method acquires its statement, runs it
 * inside a transaction and releases it afterwards. The read methods run a one-off query, walk the
 * cursor row by row into a String array or into TranCategoryEntity objects, and close the cursor
 * on every path. A write commits only when setTransactionSuccessful is reached, so a thrown
 * exception rolls the change back.
 */
package com.renvozo.airvid.db.tran;

import android.arch.persistence.db.SupportSQLiteStatement;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.renvozo.airvid.entity.tran.TranCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class TranCategoryDaoImpl implements TranCategoryDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfTranCategoryEntity;
    /**
     * These are compiled once and handed out through acquire and release, so repeated delete calls
     * reuse one prepared statement instead of compiling the SQL again.
     */
    private final SharedSQLiteStatement __deleteNonLocalStatement;
    private final SharedSQLiteStatement __deleteLocalStatement;
    private final SharedSQLiteStatement __deleteAllStatement;

    public TranCategoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTranCategoryEntity = new EntityInsertionAdapter<TranCategoryEntity>(__db) {
            @Override
            public String createQuery() {
                // bind fills the five placeholders by position, 1 through 5, in exactly this
                // column order; changing one side without the other writes values into the wrong
                // columns.
                return "INSERT OR REPLACE INTO `TRAN_CATEGORY`(`_id`,`IS_AVAILABLE`,`NAME`,`SORT`,`IS_LOCAL`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TranCategoryEntity value) {
                // Id and name are objects and may be null, so they are bound as SQL NULL instead
                // of passing null to bindString; the int fields are widened to long for bindLong.
                if (value.getCategoryId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCategoryId());
                }
                stmt.bindLong(2, value.getIsAvailable());
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                stmt.bindLong(4, value.getSort());
                stmt.bindLong(5, value.getIsLocal());
            }
        };
        this.__deleteNonLocalStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM TRAN_CATEGORY WHERE IS_LOCAL = 0";
                return _query;
            }
        };
        this.__deleteLocalStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM TRAN_CATEGORY WHERE IS_LOCAL = 1";
                return _query;
            }
        };
        this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM TRAN_CATEGORY";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(final List<TranCategoryEntity> transitions) {
        __db.beginTransaction();
        try {
            // Every entity goes through the one compiled statement; an empty list inserts nothing
            // but still commits an empty transaction.
            __insertionAdapterOfTranCategoryEntity.insert((Iterable) transitions);
            // This is reached only if every row went in; if any insert throws, endTransaction
            // rolls back the whole list, so it is stored all or nothing.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is taken before the transaction begins and given back in finally, so it is
        // released even when the delete throws.
        final SupportSQLiteStatement _stmt = __deleteAllStatement.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public void deleteNonLocal() {
        // Only rows whose IS_LOCAL is exactly 0 are removed; rows with 1, or with any other value,
        // stay.
        final SupportSQLiteStatement _stmt = __deleteNonLocalStatement.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __deleteNonLocalStatement.release(_stmt);
        }
    }

    @Override
    public String[] getLocalIds() {
        final String _sql = "SELECT _id FROM TRAN_CATEGORY WHERE IS_LOCAL = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // The array is sized from the row count up front and filled by position, so its length
            // equals the number of local rows; with none it is empty, not null.
            final String[] _result = new String[_cursor.getCount()];
            int _index = 0;
            while (_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result[_index] = _item;
                _index ++;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query in finally frees both even when reading a
            // row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteLocal() {
        // This follows the same acquire, transaction and release sequence as deleteAll, limited to
        // IS_LOCAL = 1; afterwards getLocalIds and getLocal come back empty until local rows are
        // inserted again.
        final SupportSQLiteStatement _stmt = __deleteLocalStatement.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __deleteLocalStatement.release(_stmt);
        }
    }

    @Override
    public List<TranCategoryEntity> getLocal() {
        final String _sql = "SELECT * FROM TRAN_CATEGORY WHERE IS_LOCAL = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
            // throws IllegalArgumentException if a column is absent instead of reading a wrong
            // one.
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfIsAvailable = _cursor.getColumnIndexOrThrow("IS_AVAILABLE");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("NAME");
            final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("SORT");
            final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
            // The capacity is preset to the row count, so the list does not grow while rows are
            // added.
            final List<TranCategoryEntity> _result = new ArrayList<TranCategoryEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TranCategoryEntity _item;
                _item = new TranCategoryEntity();
                final String _tmpCategoryId;
                _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _item.setCategoryId(_tmpCategoryId);
                final int _tmpIsAvailable;
                _tmpIsAvailable = _cursor.getInt(_cursorIndexOfIsAvailable);
                _item.setIsAvailable(_tmpIsAvailable);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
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
    public List<TranCategoryEntity> getAll() {
        // Example: rows (IS_LOCAL 0, SORT 5), (1, 2) and (1, 7) come back as (1, 7), (1, 2), (0,
        // 5), with local rows first and each group ordered by SORT from high to low.
        final String _sql = "SELECT * FROM TRAN_CATEGORY ORDER BY IS_LOCAL DESC, SORT DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Rows map to entities exactly as in getLocal; only the WHERE clause and the ordering
            // differ.
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfIsAvailable = _cursor.getColumnIndexOrThrow("IS_AVAILABLE");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("NAME");
            final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("SORT");
            final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
            final List<TranCategoryEntity> _result = new ArrayList<TranCategoryEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TranCategoryEntity _item;
                _item = new TranCategoryEntity();
                final String _tmpCategoryId;
                _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _item.setCategoryId(_tmpCategoryId);
                final int _tmpIsAvailable;
                _tmpIsAvailable = _cursor.getInt(_cursorIndexOfIsAvailable);
                _item.setIsAvailable(_tmpIsAvailable);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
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
