package com.renvozo.airvid.db.music;

import a.a.b.a.h;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.i;
import android.arch.persistence.room.x;
import android.arch.persistence.room.z;
import android.database.Cursor;

import com.renvozo.airvid.entity.music.MusicCategoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MusicCategoryDao against MUSIC_CATEGORY. It has no IS_LOCAL column, so the insert
 * takes four placeholders rather than five.
 */
public class MusicCategoryDaoImpl implements MusicCategoryDao {

    private final RoomDatabase database;

    private final i insertionAdapter;

    private final z deleteAdapter;

    public MusicCategoryDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new i<MusicCategoryEntity>(database) {
            @Override
            public String c() {
                // Parameter indexes 1-4 follow this column order. OR REPLACE overwrites any
                // existing row with the same _id.
                return "INSERT OR REPLACE INTO `MUSIC_CATEGORY`(`_id`,`IS_AVAILABLE`,`NAME`,`SORT`) VALUES (?,?,?,?)";
            }

            @Override
            public void a(h stmt, MusicCategoryEntity value) {
                // Only id and name can be null, and each branches separately. IS_AVAILABLE and
                // SORT are ints and are always written.
                if (value.getCategoryId() == null) {
                    stmt.d(1);
                } else {
                    stmt.a(1, value.getCategoryId());
                }
                stmt.a(2, value.getIsAvailable());
                if (value.getName() == null) {
                    stmt.d(3);
                } else {
                    stmt.a(3, value.getName());
                }
                stmt.a(4, value.getSort());
            }
        };
        // This is the same DELETE as the query declared on MusicCategoryDao.deleteAll, so keep the
        // two strings in step.
        this.deleteAdapter = new z(database) {
            @Override
            public String c() {
                return "DELETE FROM MUSIC_CATEGORY";
            }
        };
    }

    @Override
    public void insertAll(List<MusicCategoryEntity> categories) {
        // The batch sits between b() and f(). l() is reached only if every row was written, and
        // f() runs even when one throws.
        database.b();
        try {
            insertionAdapter.a((Iterable) categories);
            database.l();
        } finally {
            database.f();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is taken before b() and handed back to deleteAdapter in finally, after
        // f(), whether or not v() throws.
        final h _stmt = deleteAdapter.a();
        database.b();
        try {
            _stmt.v();
            database.l();
        } finally {
            database.f();
            deleteAdapter.a(_stmt);
        }
    }

    @Override
    public List<MusicCategoryEntity> loadAll() {
        // Same SQL as the interface query, so a changed sort order must be made in both places.
        final x _statement = x.b("SELECT * FROM MUSIC_CATEGORY ORDER BY SORT DESC", 0);
        final Cursor _cursor = database.a(_statement);
        try {
            // Name lookups throw IllegalArgumentException if a column is missing, instead of
            // reading a wrong index.
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfIsAvailable = _cursor.getColumnIndexOrThrow("IS_AVAILABLE");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("NAME");
            final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("SORT");
            // An empty table gives an empty list, never null.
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
            _cursor.close();
            _statement.d();
        }
    }
}
