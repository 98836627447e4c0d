/*
 * Room-style data access for the TEXT_ANIMATION_CATEGORY table, where IS_LOCAL splits rows into
 * local (1) and non-local (0). The constructor prepares one insertion adapter and two shared
 * delete statements on the same database, and the methods reuse them. Writes run inside a
 * begin/success/end transaction, so a failure rolls back instead of leaving partial changes. Reads
 * acquire a RoomSQLiteQuery, copy each cursor row into an array or entity list, and close the
 * cursor and release the query in finally.
 */
package com.renvozo.airvid.db.text;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.renvozo.airvid.entity.text.anim.TextAnimationCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class TextAnimationCategoryDaoImpl implements TextAnimationCategoryDao {
    private final RoomDatabase __db;
    /**
     * The insert uses INSERT OR REPLACE, so a row that conflicts with an existing one overwrites
     * it instead of making the insert fail.
     */
    private final EntityInsertionAdapter __insertionAdapterOfTextAnimationCategoryEntity;
    /**
     * Shared statements are reused across calls, so every acquire must be matched by a release, as
     * the delete methods do in finally.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteNonLocal;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public TextAnimationCategoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTextAnimationCategoryEntity = new EntityInsertionAdapter<TextAnimationCategoryEntity>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind indexes 1 to 5 used in bind below.
                return "INSERT OR REPLACE INTO `TEXT_ANIMATION_CATEGORY`(`_id`,`NAME`,`IS_AVAILABLE`,`SORT`,`IS_LOCAL`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TextAnimationCategoryEntity value) {
                // Android's bindString rejects null, so a null id or name is bound as SQL NULL
                // instead.
                if (value.getCategoryId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCategoryId());
                }

                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }

                // The availability and local flags and the sort value are stored as integers
                // through bindLong.
                stmt.bindLong(3, value.isAvailable());
                stmt.bindLong(4, value.getSort());
                stmt.bindLong(5, value.isLocal());
            }
        };
        this.__preparedStmtOfDeleteNonLocal = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM TEXT_ANIMATION_CATEGORY WHERE IS_LOCAL = 0";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM TEXT_ANIMATION_CATEGORY";
            }
        };
    }

    @Override
    public void insertAll(List<TextAnimationCategoryEntity> categories) {
        // All entities go in one transaction, so if any row fails none are kept; an empty list
        // commits nothing.
        this.__db.beginTransaction();

        try {
            // Cast selects the Iterable overload of the insertion adapter
            this.__insertionAdapterOfTextAnimationCategoryEntity.insert((Iterable) categories);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public void deleteAll() {
        // The statement is acquired before the transaction begins and released only after it ends,
        // so it goes back to the shared slot even when the delete throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }

    }

    @Override
    public void deleteOnline() {
        // Only rows with IS_LOCAL = 0 are removed; a row with any other value, such as 2, is kept
        // here and is also skipped by loadLocal and loadLocalIds.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteNonLocal.acquire();
        this.__db.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteNonLocal.release(_stmt);
        }

    }

    @Override
    public String[] loadLocalIds() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT _id FROM TEXT_ANIMATION_CATEGORY WHERE IS_LOCAL = 1", 0);
        Cursor _cursor = this.__db.query(_statement);

        String[] ids;
        try {
            // The array is sized from the row count, so each row fills one slot and an empty
            // result gives a zero-length array; column 0 is _id because it is the only column
            // selected.
            String[] _result = new String[_cursor.getCount()];

            for (int _index = 0; _cursor.moveToNext(); ++_index) {
                _result[_index] = _cursor.getString(0);
            }

            ids = _result;
        } finally {
            // The cursor is closed and the query is released back to its pool even when reading a
            // row throws.
            _cursor.close();
            _statement.release();
        }

        return ids;
    }

    @Override
    public List<TextAnimationCategoryEntity> loadLocal() {
        // There is no ORDER BY, so the order of the local rows is not fixed.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM TEXT_ANIMATION_CATEGORY WHERE IS_LOCAL = 1", 0);
        Cursor _cursor = this.__db.query(_statement);

        List<TextAnimationCategoryEntity> entities;
        try {
            // Columns are looked up by name, and a missing column throws instead of reading the
            // wrong field.
            int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("_id");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("NAME");
            int _cursorIndexOfIsAvailable = _cursor.getColumnIndexOrThrow("IS_AVAILABLE");
            int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("SORT");
            int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
            List<TextAnimationCategoryEntity> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                // Values are passed in the order id, name, availability, sort, local flag.
                TextAnimationCategoryEntity _item = new TextAnimationCategoryEntity(_cursor.getString(_cursorIndexOfCategoryId), _cursor.getString(_cursorIndexOfName), _cursor.getInt(_cursorIndexOfIsAvailable), _cursor.getInt(_cursorIndexOfSort), _cursor.getInt(_cursorIndexOfIsLocal));
                _result.add(_item);
            }

            entities = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return entities;
    }

    @Override
    public List<TextAnimationCategoryEntity> loadAll() {
        // Rows come back highest SORT first; sort values 5, 1, 3 are returned as 5, 3, 1, and the
        // order among equal values is not fixed.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM TEXT_ANIMATION_CATEGORY ORDER BY SORT DESC", 0);
        Cursor _cursor = this.__db.query(_statement);

        List<TextAnimationCategoryEntity> entities;
        try {
            int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("_id");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("NAME");
            int _cursorIndexOfIsAvailable = _cursor.getColumnIndexOrThrow("IS_AVAILABLE");
            int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("SORT");
            int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
            List<TextAnimationCategoryEntity> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                TextAnimationCategoryEntity _item = new TextAnimationCategoryEntity(_cursor.getString(_cursorIndexOfCategoryId), _cursor.getString(_cursorIndexOfName), _cursor.getInt(_cursorIndexOfIsAvailable), _cursor.getInt(_cursorIndexOfSort), _cursor.getInt(_cursorIndexOfIsLocal));
                _result.add(_item);
            }

            entities = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return entities;
    }
}
