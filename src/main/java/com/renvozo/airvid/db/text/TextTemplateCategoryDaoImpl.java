/*
 * Stores and reads template category rows in the TEXT_TEMPLATE_CATEGORY table through a Room
 * database. The constructor builds one insert adapter and two shared delete statements once. Each
 * DAO method then wraps its statement in a transaction or a pooled query and frees those resources
 * in a finally block. Rows carry an IS_LOCAL flag, and the queries split on it: deleteOnline
 * removes only rows with IS_LOCAL = 0, loadLocalIds returns only ids of rows with IS_LOCAL = 1,
 * and loadAll lists local rows first.
 */
package com.renvozo.airvid.db.text;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.renvozo.airvid.entity.text.template.TextTemplateCategoryEntity;

import java.util.ArrayList;
import java.util.List;

/*
 * @Description 模板分类 DB 操作
 */

public class TextTemplateCategoryDaoImpl implements TextTemplateCategoryDao {
    private final RoomDatabase __db;
    /**
     * Binds one entity per INSERT OR REPLACE, so inserting a category whose _id already exists
     * overwrites that row instead of failing.
     */
    private final EntityInsertionAdapter __insertionAdapterOfTTCategoryEntity;
    private final SharedSQLiteStatement __deleteOnlineAdapter;
    private final SharedSQLiteStatement __deleteAllAdapter;

    public TextTemplateCategoryDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfTTCategoryEntity = new EntityInsertionAdapter<TextTemplateCategoryEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, TextTemplateCategoryEntity entity) {
                // Placeholders are bound by 1-based position in the column order of createQuery; a
                // null id or name goes in as SQL NULL through bindNull.
                if (entity.getCategoryId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getCategoryId());
                }

                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }

                // The three int values go in as longs at positions 3 to 5.
                statement.bindLong(3, entity.isAvailable());
                statement.bindLong(4, entity.getSort());
                statement.bindLong(5, entity.isLocal());
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `TEXT_TEMPLATE_CATEGORY`(`_id`,`NAME`,`IS_AVAILABLE`,`SORT`,`IS_LOCAL`) VALUES (?,?,?,?,?)";
            }
        };
        this.__deleteOnlineAdapter = new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                return "DELETE FROM TEXT_TEMPLATE_CATEGORY WHERE IS_LOCAL = 0";
            }
        };
        this.__deleteAllAdapter = new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                return "DELETE FROM TEXT_TEMPLATE_CATEGORY";
            }
        };
    }

    @Override
    public void insertAll(List<TextTemplateCategoryEntity> categories) {
        // One transaction makes the whole list all-or-nothing: if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the rows already
        // written.
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfTTCategoryEntity.insert(categories);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public void deleteOnline() {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it returns to its pool even when the delete throws.
        SupportSQLiteStatement _stmt = this.__deleteOnlineAdapter.acquire();
        this.__db.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__deleteOnlineAdapter.release(_stmt);
        }

    }

    @Override
    public void deleteAll() {
        // Same steps as deleteOnline, but the statement has no WHERE clause, so local rows are
        // removed too.
        SupportSQLiteStatement _stmt = this.__deleteAllAdapter.acquire();
        this.__db.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__deleteAllAdapter.release(_stmt);
        }

    }

    @Override
    public List<String> loadLocalIds() {
        // No arguments are bound; the cursor is closed and the query released in finally even if
        // reading fails, and an empty table yields an empty list rather than null.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT _id FROM TEXT_TEMPLATE_CATEGORY WHERE IS_LOCAL = 1", 0);
        Cursor _cursor = this.__db.query(_statement);

        List<String> _result;
        try {
            _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                _result.add(_cursor.getString(0));
            }
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    @Override
    public List<TextTemplateCategoryEntity> loadAll() {
        // Local rows come first, then higher SORT first within each group: local rows with SORT 2
        // and 5 and an online row with SORT 9 return as 5, 2, 9.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM TEXT_TEMPLATE_CATEGORY ORDER BY IS_LOCAL DESC , SORT DESC", 0);
        Cursor _cursor = this.__db.query(_statement);

        List<TextTemplateCategoryEntity> _result;
        try {
            // Column indexes are looked up once by name before the loop; getColumnIndexOrThrow
            // throws if a column is absent.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("NAME");
            int _cursorIndexOfIsAvailable = _cursor.getColumnIndexOrThrow("IS_AVAILABLE");
            int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("SORT");
            int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
            _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                String _item = _cursor.getString(_cursorIndexOfId);
                String _item1 = _cursor.getString(_cursorIndexOfName);
                int _item2 = _cursor.getInt(_cursorIndexOfIsAvailable);
                int _item3 = _cursor.getInt(_cursorIndexOfSort);
                int _item4 = _cursor.getInt(_cursorIndexOfIsLocal);
                TextTemplateCategoryEntity _item5 = new TextTemplateCategoryEntity(_item, _item1, _item2, _item3, _item4);
                _result.add(_item5);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }
}
