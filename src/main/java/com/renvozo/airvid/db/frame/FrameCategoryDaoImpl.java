/*
 * Implements FrameCategoryDao directly against a RoomDatabase. The constructor builds one
 * insertion adapter, which maps each entity's five fields onto the positional parameters of an
 * INSERT OR REPLACE statement. insertAll runs that adapter over the list inside one transaction.
 * loadAll reads FRAME_CATEGORY through a pooled query and a cursor, copying each row into a new
 * entity by column name, and gives its resources back before it returns.
 */
package com.renvozo.airvid.db.frame;

import android.arch.persistence.db.SupportSQLiteStatement;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.renvozo.airvid.entity.frame.FrameCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class FrameCategoryDaoImpl implements FrameCategoryDao {

    private final RoomDatabase database;

    /**
     * Holds the compiled insert for FRAME_CATEGORY and is reused by every insertAll call.
     */
    private final EntityInsertionAdapter insertionAdapter;

    public FrameCategoryDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<FrameCategoryEntity>(database) {
            @Override
            public String createQuery() {
                // This column list fixes the bind positions 1 to 5 used below, so a column added
                // here must be bound at the same position in bind.
                return "INSERT OR REPLACE INTO `FRAME_CATEGORY`(`_id`,`IS_AVAILABLE`,`NAME`,`SORT`,`IS_LOCAL`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FrameCategoryEntity value) {
                // Nullable strings need bindNull because bindString takes no null; the int fields
                // go through bindLong with no null check.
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
    }

    @Override
    public void insertAll(List<FrameCategoryEntity> categories) {
        // All rows go in one transaction: if any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back the whole batch, so no partial list is stored.
        database.beginTransaction();
        try {
            insertionAdapter.insert((Iterable) categories);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<FrameCategoryEntity> loadAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM FRAME_CATEGORY ORDER BY SORT ASC", 0);
        final Cursor _cursor = database.query(_statement);
        try {
            // Indices are looked up by name once, so the loop does not depend on the column order
            // of SELECT *; a missing column throws here.
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfIsAvailable = _cursor.getColumnIndexOrThrow("IS_AVAILABLE");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("NAME");
            final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("SORT");
            final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
            // getCount sizes the list up front; an empty table yields an empty list, never null.
            final List<FrameCategoryEntity> _result = new ArrayList<FrameCategoryEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FrameCategoryEntity _item;
                _item = new FrameCategoryEntity();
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
            // The cursor is closed and the statement goes back to Room's pool even when reading
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}
