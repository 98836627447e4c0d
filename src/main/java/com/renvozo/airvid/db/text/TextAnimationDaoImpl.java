package com.renvozo.airvid.db.text;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.h;
import android.arch.persistence.room.i;
import android.arch.persistence.room.x;
import android.arch.persistence.room.z;
import android.database.Cursor;

import com.renvozo.airvid.entity.text.anim.TextAnimationEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation for the TEXT_ANIMATION_MATERIAL table.
 */
public class TextAnimationDaoImpl implements TextAnimationDao {
    /**
     * Every write and query below goes through this instance. The adapters and the prepared
     * statement are built against it in the constructor.
     */
    private final RoomDatabase __db;
    private final i __insertionAdapter;
    private final h __deletionAdapter;
    private final h __updateAdapter;
    private final z __preparedStmtOfDeleteAll;
    /**
     * One converter serves all adapters and queries. CONFIG is written with entity2Json and read
     * back with json2Entity, so the two must stay inverse to each other.
     */
    private final TextAnimationEntity.ConfigTypeConverter __typeConverter = new TextAnimationEntity.ConfigTypeConverter();

    public TextAnimationDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapter = new i<TextAnimationEntity>(__db) {
            @Override
            public String c() {
                // With OR REPLACE, SQLite deletes any row that conflicts on a unique or
                // primary-key constraint and then inserts this one. A re-insert therefore
                // overwrites all 18 columns rather than failing.
                return "INSERT OR REPLACE INTO `TEXT_ANIMATION_MATERIAL`(`SAVE_PATH`,`_id`,`CATEGORY_ID`,`DOWNLOAD_TYPE`,`FILE`,`IS_AVAILABLE`,`MATERIAL_MD5`,`NAME`,`SORT`,`STATUS`,`ICON`,`IS_RED`,`IS_RED_SHOWED`,`IS_LOCAL`,`MD5`,`UNZIP_PATH`,`SOUND`,`CONFIG`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(a.a.b.a.h stmt, TextAnimationEntity value) {
                if (value.getSavePath() == null) {
                    stmt.d(1);
                } else {
                    stmt.a(1, value.getSavePath());
                }

                if (value.getMId() == null) {
                    stmt.d(2);
                } else {
                    stmt.a(2, value.getMId());
                }

                if (value.getCategoryId() == null) {
                    stmt.d(3);
                } else {
                    stmt.a(3, value.getCategoryId());
                }
                // Columns 4, 6, 9, 10, 12, 13, 14 and 17 are bound straight from the getters with
                // no null branch. Only the columns read back with getString are given one.
                stmt.a(4, value.getDownloadType());
                if (value.getFile() == null) {
                    stmt.d(5);
                } else {
                    stmt.a(5, value.getFile());
                }
                stmt.a(6, value.getIsAvailable());
                if (value.getMaterialMd5() == null) {
                    stmt.d(7);
                } else {
                    stmt.a(7, value.getMaterialMd5());
                }

                if (value.getName() == null) {
                    stmt.d(8);
                } else {
                    stmt.a(8, value.getName());
                }
                stmt.a(9, value.getSort());
                stmt.a(10, value.getStatus());
                if (value.getIcon() == null) {
                    stmt.d(11);
                } else {
                    stmt.a(11, value.getIcon());
                }
                stmt.a(12, value.isRed());
                stmt.a(13, value.isRedShowed());
                stmt.a(14, value.isLocal());
                if (value.getMd5() == null) {
                    stmt.d(15);
                } else {
                    stmt.a(15, value.getMd5());
                }

                if (value.getUpZipPath() == null) {
                    stmt.d(16);
                } else {
                    stmt.a(16, value.getUpZipPath());
                }
                stmt.a(17, value.getSound());

                // The config entity is stored as a JSON string
                final String _tmp;
                // A null result from entity2Json takes the same null branch as the other nullable
                // columns instead of being stored as text.
                _tmp = __typeConverter.entity2Json(value.getConfigEntity());
                if (_tmp == null) {
                    stmt.d(18);
                } else {
                    stmt.a(18, _tmp);
                }
            }
        };
        // Only _id is bound, so every other field of the passed entity has no effect on which row
        // is deleted.
        this.__deletionAdapter = new h<TextAnimationEntity>(__db) {
            @Override
            public String c() {
                // A row whose _id is SQL NULL can never match here, because NULL = anything is not
                // true in SQL.
                return "DELETE FROM `TEXT_ANIMATION_MATERIAL` WHERE `_id` = ?";
            }

            @Override
            public void a(a.a.b.a.h stmt, TextAnimationEntity value) {
                if (value.getMId() == null) {
                    stmt.d(1);
                } else {
                    stmt.a(1, value.getMId());
                }

            }
        };
        this.__updateAdapter = new h<TextAnimationEntity>(__db) {
            @Override
            public String c() {
                // This has 19 placeholders: 18 for SET and one for WHERE. _id is set to the same
                // value it is matched on, so the key never changes through this statement. With OR
                // ABORT, a constraint violation aborts this statement and undoes its changes.
                return "UPDATE OR ABORT `TEXT_ANIMATION_MATERIAL` SET `SAVE_PATH` = ?,`_id` = ?,`CATEGORY_ID` = ?,`DOWNLOAD_TYPE` = ?,`FILE` = ?,`IS_AVAILABLE` = ?,`MATERIAL_MD5` = ?,`NAME` = ?,`SORT` = ?,`STATUS` = ?,`ICON` = ?,`IS_RED` = ?,`IS_RED_SHOWED` = ?,`IS_LOCAL` = ?,`MD5` = ?,`UNZIP_PATH` = ?,`SOUND` = ?,`CONFIG` = ? WHERE `_id` = ?";
            }

            @Override
            public void a(a.a.b.a.h stmt, TextAnimationEntity value) {
                // Same order and null handling as the insertion adapter for 1 to 18. The two
                // binders and both SQL column lists must change together.
                if (value.getSavePath() == null) {
                    stmt.d(1);
                } else {
                    stmt.a(1, value.getSavePath());
                }

                if (value.getMId() == null) {
                    stmt.d(2);
                } else {
                    stmt.a(2, value.getMId());
                }

                if (value.getCategoryId() == null) {
                    stmt.d(3);
                } else {
                    stmt.a(3, value.getCategoryId());
                }
                stmt.a(4, value.getDownloadType());
                if (value.getFile() == null) {
                    stmt.d(5);
                } else {
                    stmt.a(5, value.getFile());
                }
                stmt.a(6, value.getIsAvailable());
                if (value.getMaterialMd5() == null) {
                    stmt.d(7);
                } else {
                    stmt.a(7, value.getMaterialMd5());
                }

                if (value.getName() == null) {
                    stmt.d(8);
                } else {
                    stmt.a(8, value.getName());
                }
                stmt.a(9, value.getSort());
                stmt.a(10, value.getStatus());
                if (value.getIcon() == null) {
                    stmt.d(11);
                } else {
                    stmt.a(11, value.getIcon());
                }
                stmt.a(12, value.isRed());
                stmt.a(13, value.isRedShowed());
                stmt.a(14, value.isLocal());
                if (value.getMd5() == null) {
                    stmt.d(15);
                } else {
                    stmt.a(15, value.getMd5());
                }

                if (value.getUpZipPath() == null) {
                    stmt.d(16);
                } else {
                    stmt.a(16, value.getUpZipPath());
                }
                stmt.a(17, value.getSound());

                final String _tmp;
                _tmp = __typeConverter.entity2Json(value.getConfigEntity());
                if (_tmp == null) {
                    stmt.d(18);
                } else {
                    stmt.a(18, _tmp);
                }
                // Binding for the WHERE `_id` = ? clause
                if (value.getMId() == null) {
                    stmt.d(19);
                } else {
                    stmt.a(19, value.getMId());
                }
            }
        };
        // There is no WHERE clause, so running this empties the whole table.
        this.__preparedStmtOfDeleteAll = new z(__db) {
            @Override
            public String c() {
                final String _query = "DELETE FROM TEXT_ANIMATION_MATERIAL";
                return _query;
            }
        };
    }

    /**
     * The whole list goes through one adapter call between __db.b() and __db.f(). __db.l() is
     * reached only when that call returns without throwing, while __db.f() runs in every case.
     */
    @Override
    public void delete(List<TextAnimationEntity> animations) {
        __db.b();
        try {
            __deletionAdapter.a(animations);
            __db.l();
        } finally {
            __db.f();
        }
    }

    @Override
    public void updateAll(List<TextAnimationEntity> animations) {
        // Same bracket as delete(); __db.l() is skipped if any row's update throws.
        __db.b();
        try {
            __updateAdapter.a(animations);
            __db.l();
        } finally {
            __db.f();
        }
    }

    @Override
    public List<TextAnimationEntity> loadLocal() {
        // There is no ORDER BY, so SQL does not define the order of the returned rows.
        final String _sql = "SELECT * FROM TEXT_ANIMATION_MATERIAL WHERE IS_LOCAL = 1";
        final x _statement = x.b(_sql, 0);
        final Cursor _cursor = __db.a(_statement);
        try {
            // Indexes are looked up by name once, before the loop, so they do not depend on the
            // column order of SELECT *. getColumnIndexOrThrow throws IllegalArgumentException if a
            // column is missing from the table.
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
            // The list is sized to the row count up front. When no row matches, an empty list is
            // returned, never null.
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
                // The raw CONFIG text is passed to json2Entity as stored, including when the
                // column holds NULL.
                _tmp = _cursor.getString(_cursorIndexOfConfigEntity);
                _tmpConfigEntity = __typeConverter.json2Entity(_tmp);
                final TextAnimationEntity _item;
                // ICON, IS_RED, IS_RED_SHOWED, IS_LOCAL, MD5, UNZIP_PATH, SOUND and CONFIG go in
                // through the constructor in this order. The remaining ten columns are applied
                // with setters afterwards.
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
            // These run whether the loop returns or throws, e.g. from getColumnIndexOrThrow or
            // json2Entity.
            _cursor.close();
            _statement.d();
        }
    }

    @Override
    public List<TextAnimationEntity> loadAvailable() {
        // Rows with IS_LOCAL = 1 come first, then higher SORT first. Example: (local 0, sort 5),
        // (local 1, sort 1), (local 1, sort 3) come back as (1,3), (1,1), (0,5). The order among
        // rows equal in both columns is not defined.
        final String _sql = "SELECT * FROM TEXT_ANIMATION_MATERIAL WHERE IS_AVAILABLE = 1 ORDER BY IS_LOCAL DESC, SORT DESC";
        final x _statement = x.b(_sql, 0);
        final Cursor _cursor = __db.a(_statement);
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
            _statement.d();
        }
    }

    @Override
    public List<TextAnimationEntity> loadAvailableEnabled() {
        // Same order as loadAvailable(), but rows must also have STATUS = 1. The result is always
        // a subset of what loadAvailable() returns at the same moment.
        final String _sql = "SELECT * FROM TEXT_ANIMATION_MATERIAL WHERE IS_AVAILABLE = 1 AND STATUS = 1 ORDER BY IS_LOCAL DESC, SORT DESC";
        final x _statement = x.b(_sql, 0);
        final Cursor _cursor = __db.a(_statement);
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
            _statement.d();
        }
    }

    @Override
    public void insertAll(List<TextAnimationEntity> animations) {
        // Same bracket as delete(). One failing row in the list means __db.l() is not reached for
        // any of them.
        __db.b();
        try {
            __insertionAdapter.a(animations);
            __db.l();
        } finally {
            __db.f();
        }
    }

    @Override
    public void update(TextAnimationEntity animation) {
        // Same bracket as updateAll(), for a single entity.
        __db.b();
        try {
            __updateAdapter.a(animation);
            __db.l();
        } finally {
            __db.f();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is taken before __db.b(), and it is passed back to
        // __preparedStmtOfDeleteAll only in the finally block.
        final a.a.b.a.h _stmt = __preparedStmtOfDeleteAll.a();
        __db.b();
        try {
            _stmt.v();
            __db.l();
        } finally {
            __db.f();
            // This runs after __db.f() and even when _stmt.v() throws, so every statement taken
            // above is passed back.
            __preparedStmtOfDeleteAll.a(_stmt);
        }
    }

    @Override
    public TextAnimationEntity findById(String mId) {
        // The binding count given to x.b is 1, matching the single placeholder. A null mId takes
        // the d(1) branch, and because of SQL's NULL comparison rule it cannot match any row.
        final String _sql = "SELECT * FROM TEXT_ANIMATION_MATERIAL WHERE _id = ? ";
        final x _statement = x.b(_sql, 1);
        if (mId == null) {
            _statement.d(1);
        } else {
            _statement.a(1, mId);
        }
        final Cursor _cursor = __db.a(_statement);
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
            // Only the first row is mapped. If more rows share this _id, the rest are ignored, and
            // which one comes first is not defined without ORDER BY.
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
                // No matching row yields null, not an exception, so callers must check the result.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.d();
        }
    }
}
