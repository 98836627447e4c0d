/*
 * Stores TranMaterialEntity objects in the TRAN_MATERIAL table through Room's support classes. The
 * constructor builds three statement adapters (insert, delete by id, update by id) and two shared
 * delete statements once, and the DAO methods reuse them. Every write runs inside its own
 * transaction that commits only if the statement finishes without throwing. Every read takes a
 * pooled query, looks up the 17 column positions once, copies each cursor row into a new entity,
 * and releases the cursor and query in a finally block. configConverter is the only field shared
 * by writing and reading: it turns the CONFIG column's string into the config entity and back.
 */
package com.renvozo.airvid.db.tran;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.renvozo.airvid.entity.tran.TranMaterialEntity;

import java.util.ArrayList;
import java.util.List;

public class TranMaterialDaoImpl implements TranMaterialDao {
    private final RoomDatabase database;
    /**
     * Compiled INSERT OR REPLACE used by insertAll; its bind method fills all 17 columns of one
     * entity.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Compiled DELETE keyed only on _id, so the other fields of the passed entities are ignored
     * when deleting.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * Compiled UPDATE that rewrites all 17 columns of the row whose _id matches; it is used by
     * both update and updateAll.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Shared statement that deletes every row with IS_LOCAL = 1; it is acquired and released
     * around each deleteLocal call.
     */
    private final SharedSQLiteStatement deleteLocalStatement;
    private final SharedSQLiteStatement deleteAllStatement;
    /**
     * Converts between the entity's config object and the string stored in CONFIG; the same
     * instance is used by both bind methods and by all three readers.
     */
    private final TranMaterialEntity.ConfigTypeConverter configConverter = new TranMaterialEntity.ConfigTypeConverter();

    public TranMaterialDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<TranMaterialEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, TranMaterialEntity value) {
                // Placeholder indexes are 1-based and must follow the column order in createQuery.
                // Nullable String fields are bound as SQL NULL, because bindString is not given a
                // null value.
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
                // Int fields cannot be null, so they are bound directly with bindLong and need no
                // null branch.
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
                if (value.getIcon() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getIcon());
                }
                stmt.bindLong(12, value.getIsRed());
                stmt.bindLong(13, value.getIsRedShowed());
                stmt.bindLong(14, value.getScenes());
                stmt.bindLong(15, value.getIsLocal());
                if (value.getUpZipPath() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getUpZipPath());
                }
                // The config object is written as the converter's string form; if the converter
                // returns null, CONFIG is stored as NULL.
                final String _tmp = configConverter.entity2Json(value.getConfigEntity());
                if (_tmp == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, _tmp);
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE means inserting an entity whose _id already exists deletes the old
                // row and writes this one in its place, instead of failing on the key.
                return "INSERT OR REPLACE INTO `TRAN_MATERIAL`(`SAVE_PATH`,`_id`,`CATEGORY_ID`,`DOWNLOAD_TYPE`,`FILE`,`IS_AVAILABLE`,`MATERIAL_MD5`,`NAME`,`SORT`,`STATUS`,`ICON`,`IS_RED`,`IS_RED_SHOWED`,`SCENES`,`IS_LOCAL`,`UNZIP_PATH`,`CONFIG`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<TranMaterialEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, TranMaterialEntity value) {
                // Only placeholder 1 exists in the DELETE, so only the id is bound; a null id
                // binds NULL, and `_id = NULL` matches no row.
                if (value.getMId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `TRAN_MATERIAL` WHERE `_id` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<TranMaterialEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, TranMaterialEntity value) {
                // Binds placeholders 1 to 17 in the same order as the SET list. The first 17
                // bindings repeat the insert adapter's, so a column added to one must be added to
                // both.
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
                if (value.getIcon() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getIcon());
                }
                stmt.bindLong(12, value.getIsRed());
                stmt.bindLong(13, value.getIsRedShowed());
                stmt.bindLong(14, value.getScenes());
                stmt.bindLong(15, value.getIsLocal());
                if (value.getUpZipPath() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getUpZipPath());
                }
                final String _tmp = configConverter.entity2Json(value.getConfigEntity());
                if (_tmp == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, _tmp);
                }
                // Placeholder 18 is the WHERE key. The id is also written back in SET position 2
                // with the same value, so the row keeps its key.
                if (value.getMId() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getMId());
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail this statement and throw, which
                // leaves the enclosing transaction uncommitted. An id with no matching row updates
                // nothing and does not throw.
                return "UPDATE OR ABORT `TRAN_MATERIAL` SET `SAVE_PATH` = ?,`_id` = ?,`CATEGORY_ID` = ?,`DOWNLOAD_TYPE` = ?,`FILE` = ?,`IS_AVAILABLE` = ?,`MATERIAL_MD5` = ?,`NAME` = ?,`SORT` = ?,`STATUS` = ?,`ICON` = ?,`IS_RED` = ?,`IS_RED_SHOWED` = ?,`SCENES` = ?,`IS_LOCAL` = ?,`UNZIP_PATH` = ?,`CONFIG` = ? WHERE `_id` = ?";
            }
        };
        // SharedSQLiteStatement compiles the query once and hands it out on acquire; each caller
        // must release it after use so it can be handed out again.
        this.deleteLocalStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM TRAN_MATERIAL WHERE IS_LOCAL = 1";
                return _query;
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM TRAN_MATERIAL";
                return _query;
            }
        };
    }

    @Override
    public void deleteEntities(List<TranMaterialEntity> materialList) {
        // Deleting all entities in one transaction means a failure part way through leaves none of
        // them deleted.
        this.database.beginTransaction();
        try {
            // Runs the id-keyed DELETE once for each entity in the list; an empty list commits a
            // transaction that changes nothing.
            deleteAdapter.handleMultiple(materialList);
            this.database.setTransactionSuccessful();
        } finally {
            // Ending without setTransactionSuccessful having run, as after an exception, rolls the
            // whole batch back.
            this.database.endTransaction();
        }
    }

    @Override
    public void updateAll(List<TranMaterialEntity> materialList) {
        this.database.beginTransaction();
        try {
            // Runs the UPDATE once per entity inside the single transaction, so the whole list is
            // written together or not at all.
            updateAdapter.handleMultiple(materialList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<TranMaterialEntity> getAllSortedByCategory() {
        // Groups rows by category, puts local rows first within a category, and then sorts by SORT
        // from high to low. Example for one category: (IS_LOCAL 0, SORT 5), (1, 2), (1, 7) come
        // out as (1, 7), (1, 2), (0, 5).
        final String _sql = "SELECT * FROM TRAN_MATERIAL ORDER BY CATEGORY_ID ASC, IS_LOCAL DESC, SORT DESC";
        // Takes a query object from Room's pool sized for zero arguments; the finally block
        // returns it with release.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if the table lacks a column, for example after a schema change that drops
            // one.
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
            final int _cursorIndexOfScenes = _cursor.getColumnIndexOrThrow("SCENES");
            final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
            final int _cursorIndexOfUpZipPath = _cursor.getColumnIndexOrThrow("UNZIP_PATH");
            final int _cursorIndexOfConfigEntity = _cursor.getColumnIndexOrThrow("CONFIG");
            // The list is sized to the row count up front, so it does not grow while the rows are
            // added.
            final List<TranMaterialEntity> _result = new ArrayList<TranMaterialEntity>(_cursor.getCount());
            // moveToNext starts before the first row and returns false at the end, so an empty
            // table yields an empty list rather than null.
            while(_cursor.moveToNext()) {
                final TranMaterialEntity _item;
                // Each row gets a fresh entity filled through its setters, so the returned objects
                // share no state with each other.
                _item = new TranMaterialEntity();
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
                // Integer columns are read with getInt, matching the bindLong used when writing
                // them.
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
                final String _tmpIcon;
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                _item.setIcon(_tmpIcon);
                final int _tmpIsRed;
                _tmpIsRed = _cursor.getInt(_cursorIndexOfIsRed);
                _item.setIsRed(_tmpIsRed);
                final int _tmpIsRedShowed;
                _tmpIsRedShowed = _cursor.getInt(_cursorIndexOfIsRedShowed);
                _item.setIsRedShowed(_tmpIsRedShowed);
                final int _tmpScenes;
                _tmpScenes = _cursor.getInt(_cursorIndexOfScenes);
                _item.setScenes(_tmpScenes);
                final int _tmpIsLocal;
                _tmpIsLocal = _cursor.getInt(_cursorIndexOfIsLocal);
                _item.setIsLocal(_tmpIsLocal);
                final String _tmpUpZipPath;
                _tmpUpZipPath = _cursor.getString(_cursorIndexOfUpZipPath);
                _item.setUpZipPath(_tmpUpZipPath);
                final String _tmp;
                // CONFIG is read as a string and turned back into the config object by the same
                // converter that produced it on write.
                _tmp = _cursor.getString(_cursorIndexOfConfigEntity);
                _item.setConfigEntity(configConverter.json2Entity(_tmp));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if mapping a row throws, so neither
            // is leaked.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertAll(List<TranMaterialEntity> materialList) {
        this.database.beginTransaction();
        try {
            // Runs INSERT OR REPLACE once per entity in one transaction, so existing ids are
            // overwritten and a failure leaves none of the list written.
            insertAdapter.insert(materialList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteLocal() {
        // The statement is acquired before the transaction opens and released only after it ends,
        // so no other caller reuses it mid-execution.
        final SupportSQLiteStatement _stmt = deleteLocalStatement.acquire();
        this.database.beginTransaction();
        try {
            // executeUpdateDelete runs the DELETE; its count of removed rows is not used.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            deleteLocalStatement.release(_stmt);
        }
    }

    @Override
    public List<TranMaterialEntity> getLocalSorted() {
        // Only rows with IS_LOCAL equal to 1 are returned, in ascending SORT, the opposite
        // direction from the other readers. For example, SORT values 3, 1, 2 come back as 1, 2, 3.
        final String _sql = "SELECT * FROM TRAN_MATERIAL WHERE IS_LOCAL == 1 ORDER BY SORT ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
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
            final int _cursorIndexOfScenes = _cursor.getColumnIndexOrThrow("SCENES");
            final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
            final int _cursorIndexOfUpZipPath = _cursor.getColumnIndexOrThrow("UNZIP_PATH");
            final int _cursorIndexOfConfigEntity = _cursor.getColumnIndexOrThrow("CONFIG");
            // Mapping from here on is the same field-by-field copy as in getAllSortedByCategory,
            // so a new column must be added to every reader.
            final List<TranMaterialEntity> _result = new ArrayList<TranMaterialEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TranMaterialEntity _item;
                _item = new TranMaterialEntity();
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
                final String _tmpIcon;
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                _item.setIcon(_tmpIcon);
                final int _tmpIsRed;
                _tmpIsRed = _cursor.getInt(_cursorIndexOfIsRed);
                _item.setIsRed(_tmpIsRed);
                final int _tmpIsRedShowed;
                _tmpIsRedShowed = _cursor.getInt(_cursorIndexOfIsRedShowed);
                _item.setIsRedShowed(_tmpIsRedShowed);
                final int _tmpScenes;
                _tmpScenes = _cursor.getInt(_cursorIndexOfScenes);
                _item.setScenes(_tmpScenes);
                final int _tmpIsLocal;
                _tmpIsLocal = _cursor.getInt(_cursorIndexOfIsLocal);
                _item.setIsLocal(_tmpIsLocal);
                final String _tmpUpZipPath;
                _tmpUpZipPath = _cursor.getString(_cursorIndexOfUpZipPath);
                _item.setUpZipPath(_tmpUpZipPath);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfConfigEntity);
                _item.setConfigEntity(configConverter.json2Entity(_tmp));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void update(TranMaterialEntity material) {
        this.database.beginTransaction();
        try {
            // A single-entity version of updateAll, using the same adapter and its own
            // transaction.
            updateAdapter.handle(material);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Same acquire, transaction and release order as deleteLocal, but the statement has no
        // WHERE, so every material row is removed.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // With no WHERE clause, this empties the table whatever the IS_LOCAL value of each
            // row.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public List<TranMaterialEntity> getAllByCategory(String categoryId) {
        // Filters to one category; within it, local rows come first and then rows are sorted by
        // SORT from high to low.
        final String _sql = "SELECT * FROM TRAN_MATERIAL WHERE CATEGORY_ID == ? ORDER BY IS_LOCAL DESC, SORT DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null categoryId is bound as NULL, and `CATEGORY_ID == NULL` is never true in SQL, so
        // null returns an empty list rather than rows without a category.
        if (categoryId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, categoryId);
        }
        // The query runs only after its single argument is bound; the finally block releases it
        // back to the pool with one argument slot.
        final Cursor _cursor = this.database.query(_statement);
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
            final int _cursorIndexOfScenes = _cursor.getColumnIndexOrThrow("SCENES");
            final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
            final int _cursorIndexOfUpZipPath = _cursor.getColumnIndexOrThrow("UNZIP_PATH");
            final int _cursorIndexOfConfigEntity = _cursor.getColumnIndexOrThrow("CONFIG");
            // Same row-by-row copy as the other readers, one entity per matching row.
            final List<TranMaterialEntity> _result = new ArrayList<TranMaterialEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TranMaterialEntity _item;
                _item = new TranMaterialEntity();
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
                final String _tmpIcon;
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                _item.setIcon(_tmpIcon);
                final int _tmpIsRed;
                _tmpIsRed = _cursor.getInt(_cursorIndexOfIsRed);
                _item.setIsRed(_tmpIsRed);
                final int _tmpIsRedShowed;
                _tmpIsRedShowed = _cursor.getInt(_cursorIndexOfIsRedShowed);
                _item.setIsRedShowed(_tmpIsRedShowed);
                final int _tmpScenes;
                _tmpScenes = _cursor.getInt(_cursorIndexOfScenes);
                _item.setScenes(_tmpScenes);
                final int _tmpIsLocal;
                _tmpIsLocal = _cursor.getInt(_cursorIndexOfIsLocal);
                _item.setIsLocal(_tmpIsLocal);
                final String _tmpUpZipPath;
                _tmpUpZipPath = _cursor.getString(_cursorIndexOfUpZipPath);
                _item.setUpZipPath(_tmpUpZipPath);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfConfigEntity);
                _item.setConfigEntity(configConverter.json2Entity(_tmp));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TranMaterialEntity> getByCategoryAvailable(String categoryId) {
        // Like getAllByCategory, but it also keeps only rows whose STATUS column equals 1. The
        // IS_AVAILABLE column plays no part in this filter.
        final String _sql = "SELECT * FROM TRAN_MATERIAL WHERE CATEGORY_ID == ? AND STATUS = 1 ORDER BY IS_LOCAL DESC, SORT DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Null handling is as in getAllByCategory: binding NULL makes the equality test never
        // match, so the result is empty.
        if (categoryId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, categoryId);
        }
        final Cursor _cursor = this.database.query(_statement);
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
            final int _cursorIndexOfScenes = _cursor.getColumnIndexOrThrow("SCENES");
            final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
            final int _cursorIndexOfUpZipPath = _cursor.getColumnIndexOrThrow("UNZIP_PATH");
            final int _cursorIndexOfConfigEntity = _cursor.getColumnIndexOrThrow("CONFIG");
            // Rows that pass both conditions are copied into new entities in the order the ORDER
            // BY gives.
            final List<TranMaterialEntity> _result = new ArrayList<TranMaterialEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TranMaterialEntity _item;
                _item = new TranMaterialEntity();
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
                final String _tmpIcon;
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                _item.setIcon(_tmpIcon);
                final int _tmpIsRed;
                _tmpIsRed = _cursor.getInt(_cursorIndexOfIsRed);
                _item.setIsRed(_tmpIsRed);
                final int _tmpIsRedShowed;
                _tmpIsRedShowed = _cursor.getInt(_cursorIndexOfIsRedShowed);
                _item.setIsRedShowed(_tmpIsRedShowed);
                final int _tmpScenes;
                _tmpScenes = _cursor.getInt(_cursorIndexOfScenes);
                _item.setScenes(_tmpScenes);
                final int _tmpIsLocal;
                _tmpIsLocal = _cursor.getInt(_cursorIndexOfIsLocal);
                _item.setIsLocal(_tmpIsLocal);
                final String _tmpUpZipPath;
                _tmpUpZipPath = _cursor.getString(_cursorIndexOfUpZipPath);
                _item.setUpZipPath(_tmpUpZipPath);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfConfigEntity);
                _item.setConfigEntity(configConverter.json2Entity(_tmp));
                // Each mapped entity is appended in cursor order, so the list keeps the
                // local-first, high-SORT-first order from the query.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cleanup order matches the other readers: close the cursor first, then return the
            // query object to the pool.
            _cursor.close();
            _statement.release();
        }
    }
}
