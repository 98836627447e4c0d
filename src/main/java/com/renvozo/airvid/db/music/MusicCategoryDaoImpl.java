/*
 * Implements MusicCategoryDao against a RoomDatabase, using two reusable statements built in the
 * constructor. One is an insertion adapter that binds four entity fields into INSERT OR REPLACE;
 * the other is a shared DELETE of the whole table. insertAll and deleteAll each wrap their write
 * in a transaction that rolls back on failure. loadAll runs a pooled query and copies each cursor
 * row into a new entity.
 */
package com.renvozo.airvid.db.music;

import android.arch.persistence.db.SupportSQLiteStatement;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.renvozo.airvid.entity.music.MusicCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class MusicCategoryDaoImpl implements MusicCategoryDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    /**
     * One compiled DELETE is kept for the object's lifetime; acquire and release in deleteAll lend
     * it out for each call.
     */
    private final SharedSQLiteStatement deleteAdapter;

    public MusicCategoryDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<MusicCategoryEntity>(database) {
            @Override
            public String createQuery() {
                // The four placeholders follow this column list, and the bind positions below must
                // match it.
                return "INSERT OR REPLACE INTO `MUSIC_CATEGORY`(`_id`,`IS_AVAILABLE`,`NAME`,`SORT`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MusicCategoryEntity value) {
                // Null ids and names are bound as SQL NULL because bindString takes no null.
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
            }
        };
        this.deleteAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM MUSIC_CATEGORY";
            }
        };
    }

    @Override
    public void insertAll(List<MusicCategoryEntity> categories) {
        database.beginTransaction();
        try {
            // If any row fails, setTransactionSuccessful is skipped, so endTransaction rolls back
            // every row of the batch.
            insertionAdapter.insert((Iterable) categories);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is acquired before the transaction begins and handed back in finally after
        // it ends, even if the delete throws.
        final SupportSQLiteStatement _stmt = deleteAdapter.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAdapter.release(_stmt);
        }
    }

    @Override
    public List<MusicCategoryEntity> loadAll() {
        // Highest SORT first, the reverse of the frame category order.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM MUSIC_CATEGORY ORDER BY SORT DESC", 0);
        final Cursor _cursor = database.query(_statement);
        try {
            // Columns are found by name, so a change in the schema's column order does not break
            // the mapping; a missing column throws.
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfIsAvailable = _cursor.getColumnIndexOrThrow("IS_AVAILABLE");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("NAME");
            final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("SORT");
            // An empty table gives an empty list, not null.
            final List<MusicCategoryEntity> _result = new ArrayList<MusicCategoryEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MusicCategoryEntity _item;
                _item = new MusicCategoryEntity();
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
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on success and on failure alike, returning the query to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }
}
