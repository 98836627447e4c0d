/*
 * Stores and reads FilterMaterialEntity rows in the FILTER_MATERIAL SQLite table through Room's
 * RoomDatabase. The constructor builds one insert adapter, one delete adapter, one update adapter
 * and two shared bulk-delete statements on the same database, and the write methods borrow them
 * inside a transaction. The read methods instead build a pooled query, walk the cursor and copy
 * all 17 columns into new entities. The config object is the only field not stored as it is:
 * ConfigTypeConverter turns it into a string on the way in and back into an object on the way out.
 * Each method that acquires a statement or cursor itself returns it in a finally block, and writes
 * commit only when setTransactionSuccessful is reached.
 */
package com.renvozo.airvid.db.filter;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.renvozo.airvid.entity.filter.FilterMaterialEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements FilterMaterialDao for one RoomDatabase for the object's whole life; every adapter and
 * shared statement is created once in the constructor and reused by all later calls, so one
 * instance can serve many calls without rebuilding SQL objects.
 */
public class FilterMaterialDaoImpl implements FilterMaterialDao {
  /**
   * Database that every statement, cursor and transaction here runs against; the adapters are
   * built on this same instance, so their statements run inside the transactions opened by the
   * methods below.
   */
  private final RoomDatabase __db;

  /**
   * Writes all 17 columns with INSERT OR REPLACE, so inserting an entity that conflicts with an
   * existing row on a key replaces that row instead of throwing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfFilterMaterialEntity;

  /**
   * One converter shared by both binders and by every read; entity2Json and json2Entity have to
   * stay inverses of each other, or a config written here will not read back as the same object.
   */
  private final FilterMaterialEntity.ConfigTypeConverter __ConfigTypeConverter = new FilterMaterialEntity.ConfigTypeConverter();

  /**
   * Deletes by the _id column alone; no other field of the entity passed in takes part in the
   * match.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFilterMaterialEntity;

  /**
   * Rewrites every column of the row whose _id matches the entity. OR ABORT makes a constraint
   * violation throw rather than replace another row, and an id that matches no row simply changes
   * nothing.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFilterMaterialEntity;

  /**
   * Reusable statement for deleteLocal; acquire hands back the cached statement when it is free,
   * so each acquire must be paired with a release after use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteLocal;

  /**
   * Reusable statement for clear, used with the same acquire and release pairing as the
   * local-delete statement above.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Builds every adapter and shared statement once from the given database; the write methods only
   * borrow them, and the read methods build their own pooled queries per call.
   */
  public FilterMaterialDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFilterMaterialEntity = new EntityInsertionAdapter<FilterMaterialEntity>(__db) {
      @Override
      public String createQuery() {
        // This column list fixes the bind indexes used below: 1 is SAVE_PATH, 2 is _id, and so on
        // up to 17 for CONFIG. Adding or moving a column means renumbering every bind call after
        // it, here and in the update binder.
        return "INSERT OR REPLACE INTO `FILTER_MATERIAL`(`SAVE_PATH`,`_id`,`CATEGORY_ID`,`DOWNLOAD_TYPE`,`FILE`,`IS_AVAILABLE`,`MATERIAL_MD5`,`NAME`,`SORT`,`STATUS`,`ICON`,`IS_RED`,`IS_RED_SHOWED`,`MD5`,`IS_LOCAL`,`UNZIP_PATH`,`CONFIG`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FilterMaterialEntity value) {
        // Nullable string fields bind SQL NULL rather than passing null to bindString; the same
        // check repeats for each string column below.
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
        // Integer fields go straight to bindLong, so this binder never stores NULL in
        // DOWNLOAD_TYPE, IS_AVAILABLE, SORT, STATUS, IS_RED, IS_RED_SHOWED or IS_LOCAL.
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
        if (value.getMd5() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMd5());
        }
        stmt.bindLong(15, value.getIsLocal());
        if (value.getUpZipPath() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUpZipPath());
        }
        // The config is stored as text: entity2Json builds the string, and a null result becomes a
        // NULL CONFIG column, which the read methods later pass back to json2Entity.
        final String _tmp = __ConfigTypeConverter.entity2Json(value.getConfigEntity());
        if (_tmp == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp);
        }
      }
    };
    this.__deletionAdapterOfFilterMaterialEntity = new EntityDeletionOrUpdateAdapter<FilterMaterialEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound, so an entity with a null id matches no row, because a comparison
        // with NULL is never true in SQL, and nothing is deleted.
        return "DELETE FROM `FILTER_MATERIAL` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FilterMaterialEntity value) {
        if (value.getMId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMId());
        }
      }
    };
    this.__updateAdapterOfFilterMaterialEntity = new EntityDeletionOrUpdateAdapter<FilterMaterialEntity>(__db) {
      @Override
      public String createQuery() {
        // Eighteen placeholders: 1 to 17 set the columns in the same order as the insert, and the
        // 18th is the id again for the WHERE clause. Because _id is also set from that same value,
        // an update can never move a row to a new id.
        return "UPDATE OR ABORT `FILTER_MATERIAL` SET `SAVE_PATH` = ?,`_id` = ?,`CATEGORY_ID` = ?,`DOWNLOAD_TYPE` = ?,`FILE` = ?,`IS_AVAILABLE` = ?,`MATERIAL_MD5` = ?,`NAME` = ?,`SORT` = ?,`STATUS` = ?,`ICON` = ?,`IS_RED` = ?,`IS_RED_SHOWED` = ?,`MD5` = ?,`IS_LOCAL` = ?,`UNZIP_PATH` = ?,`CONFIG` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FilterMaterialEntity value) {
        // Same field-to-index mapping as the insert binder; any column change has to be made in
        // both binders so the two keep matching their SQL.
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
        if (value.getMd5() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMd5());
        }
        stmt.bindLong(15, value.getIsLocal());
        if (value.getUpZipPath() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUpZipPath());
        }
        final String _tmp = __ConfigTypeConverter.entity2Json(value.getConfigEntity());
        if (_tmp == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp);
        }
        // the id again, for the WHERE clause
        if (value.getMId() == null) {
          // With a null id the WHERE clause compares against NULL, so no row is updated and no
          // error is raised.
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getMId());
        }
      }
    };
    // Removes only rows whose IS_LOCAL equals 1; rows with any other value, NULL included, are
    // kept.
    this.__preparedStmtOfDeleteLocal = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM FILTER_MATERIAL WHERE IS_LOCAL = 1";
        return _query;
      }
    };
    // Unconditional delete that empties the whole table, local and non-local rows alike.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM FILTER_MATERIAL";
        return _query;
      }
    };
  }

  /**
   * Updates one row inside its own transaction. setTransactionSuccessful runs only when handle
   * returns normally, so a constraint failure raised by OR ABORT is rolled back by endTransaction.
   */
  @Override
  public void update(FilterMaterialEntity entity) {
    __db.beginTransaction();
    try {
      __updateAdapterOfFilterMaterialEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each listed entity by id within a single transaction, so if one delete throws, the
   * deletes already done for earlier entities are rolled back too. Entities whose id matches no
   * row are passed over without error.
   */
  @Override
  public void deleteAll(List<FilterMaterialEntity> entities) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfFilterMaterialEntity.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns only rows with STATUS 1, ordered by CATEGORY_ID ascending, then local rows before the
   * rest (IS_LOCAL descending), then SORT descending. For example three rows in one category with
   * (IS_LOCAL, SORT) of (0, 5), (1, 2) and (0, 9) come out as (1, 2), (0, 9), (0, 5).
   */
  @Override
  public List<FilterMaterialEntity> getEnabledSorted() {
    final String _sql = "SELECT * FROM FILTER_MATERIAL WHERE STATUS == 1 ORDER BY CATEGORY_ID ASC, IS_LOCAL DESC, SORT DESC";
    // The 0 is the number of bind arguments the pooled query must hold; this query has no
    // placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once before the loop; getColumnIndexOrThrow throws if the
      // result lacks any of the 17 names, so renaming a column means changing these strings as
      // well.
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
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("MD5");
      final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
      final int _cursorIndexOfUpZipPath = _cursor.getColumnIndexOrThrow("UNZIP_PATH");
      final int _cursorIndexOfConfigEntity = _cursor.getColumnIndexOrThrow("CONFIG");
      // Presized to the row count; with no matching rows the method returns an empty list, not
      // null.
      final List<FilterMaterialEntity> _result = new ArrayList<FilterMaterialEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FilterMaterialEntity _item;
        _item = new FilterMaterialEntity();
        final String _tmpSavePath;
        _tmpSavePath = _cursor.getString(_cursorIndexOfSavePath);
        _item.setSavePath(_tmpSavePath);
        final String _tmpMId;
        // The _id column fills MId, the field that the delete and update adapters use as the key.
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
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        _item.setMd5(_tmpMd5);
        final int _tmpIsLocal;
        _tmpIsLocal = _cursor.getInt(_cursorIndexOfIsLocal);
        _item.setIsLocal(_tmpIsLocal);
        final String _tmpUpZipPath;
        _tmpUpZipPath = _cursor.getString(_cursorIndexOfUpZipPath);
        _item.setUpZipPath(_tmpUpZipPath);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfConfigEntity);
        // The CONFIG text goes back through json2Entity, the inverse of the entity2Json call used
        // when the row was written.
        _item.setConfigEntity(__ConfigTypeConverter.json2Entity(_tmp));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query run on every exit, including when a read
      // or the converter throws partway through a row.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns only rows with IS_LOCAL 1, ordered by SORT ascending, the opposite SORT direction from
   * the other list queries. STATUS is not checked, so local rows of any status are included.
   */
  @Override
  public List<FilterMaterialEntity> getLocalSorted() {
    final String _sql = "SELECT * FROM FILTER_MATERIAL WHERE IS_LOCAL == 1 ORDER BY SORT ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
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
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("MD5");
      final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
      final int _cursorIndexOfUpZipPath = _cursor.getColumnIndexOrThrow("UNZIP_PATH");
      final int _cursorIndexOfConfigEntity = _cursor.getColumnIndexOrThrow("CONFIG");
      // Empty when no local rows exist; each entity is built with the same column mapping as the
      // other list queries.
      final List<FilterMaterialEntity> _result = new ArrayList<FilterMaterialEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FilterMaterialEntity _item;
        _item = new FilterMaterialEntity();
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
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        _item.setMd5(_tmpMd5);
        final int _tmpIsLocal;
        _tmpIsLocal = _cursor.getInt(_cursorIndexOfIsLocal);
        _item.setIsLocal(_tmpIsLocal);
        final String _tmpUpZipPath;
        _tmpUpZipPath = _cursor.getString(_cursorIndexOfUpZipPath);
        _item.setUpZipPath(_tmpUpZipPath);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfConfigEntity);
        _item.setConfigEntity(__ConfigTypeConverter.json2Entity(_tmp));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and pooled query are released here however the loop ends.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Inserts or replaces one entity in a transaction; if the adapter throws,
   * setTransactionSuccessful is skipped and endTransaction rolls the write back.
   */
  @Override
  public void insert(FilterMaterialEntity entity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfFilterMaterialEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Applies the update adapter to each entity in list order inside a single transaction; an abort
   * on any one of them rolls back the updates already made for the earlier ones.
   */
  @Override
  public void updateAll(List<FilterMaterialEntity> entities) {
    __db.beginTransaction();
    try {
      __updateAdapterOfFilterMaterialEntity.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes one row by id in its own transaction; an id that matches nothing leaves the table
   * unchanged.
   */
  @Override
  public void delete(FilterMaterialEntity entity) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfFilterMaterialEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts the whole list in one transaction, in list order. Since each insert replaces any row
   * it conflicts with on a key, two entities in the same list that share a key leave only the
   * later one stored.
   */
  @Override
  public void insertAll(List<FilterMaterialEntity> entityList) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfFilterMaterialEntity.insert(entityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The shared statement is acquired before the transaction begins and released after it ends, in
   * the finally block, so it goes back for reuse even when the delete throws.
   */
  @Override
  public void deleteLocal() {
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

  /**
   * Same ordering as getEnabledSorted but without the STATUS filter, so rows of every status
   * appear, placed within their category by IS_LOCAL and then SORT.
   */
  @Override
  public List<FilterMaterialEntity> getAllSorted() {
    final String _sql = "SELECT * FROM FILTER_MATERIAL ORDER BY CATEGORY_ID ASC, IS_LOCAL DESC, SORT DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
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
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("MD5");
      final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
      final int _cursorIndexOfUpZipPath = _cursor.getColumnIndexOrThrow("UNZIP_PATH");
      final int _cursorIndexOfConfigEntity = _cursor.getColumnIndexOrThrow("CONFIG");
      // An empty table gives an empty list here.
      final List<FilterMaterialEntity> _result = new ArrayList<FilterMaterialEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FilterMaterialEntity _item;
        _item = new FilterMaterialEntity();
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
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        _item.setMd5(_tmpMd5);
        final int _tmpIsLocal;
        _tmpIsLocal = _cursor.getInt(_cursorIndexOfIsLocal);
        _item.setIsLocal(_tmpIsLocal);
        final String _tmpUpZipPath;
        _tmpUpZipPath = _cursor.getString(_cursorIndexOfUpZipPath);
        _item.setUpZipPath(_tmpUpZipPath);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfConfigEntity);
        _item.setConfigEntity(__ConfigTypeConverter.json2Entity(_tmp));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes every row through the shared clear statement, with the same acquire, transaction and
   * release order as deleteLocal; afterwards every read returns an empty list or null.
   */
  @Override
  public void clear() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Looks up one row by id. A null id is bound as NULL, which matches no row, so the method
   * returns null, as it does for any id with no row.
   */
  @Override
  public FilterMaterialEntity getById(String id) {
    final String _sql = "SELECT * FROM FILTER_MATERIAL WHERE _id == ?";
    // The 1 is the number of placeholders the pooled query must hold, here the single id argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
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
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("MD5");
      final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
      final int _cursorIndexOfUpZipPath = _cursor.getColumnIndexOrThrow("UNZIP_PATH");
      final int _cursorIndexOfConfigEntity = _cursor.getColumnIndexOrThrow("CONFIG");
      final FilterMaterialEntity _result;
      // Only the first row is read; if several rows matched the id, the others are not returned.
      if(_cursor.moveToFirst()) {
        _result = new FilterMaterialEntity();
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
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _result.setIcon(_tmpIcon);
        final int _tmpIsRed;
        _tmpIsRed = _cursor.getInt(_cursorIndexOfIsRed);
        _result.setIsRed(_tmpIsRed);
        final int _tmpIsRedShowed;
        _tmpIsRedShowed = _cursor.getInt(_cursorIndexOfIsRedShowed);
        _result.setIsRedShowed(_tmpIsRedShowed);
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        _result.setMd5(_tmpMd5);
        final int _tmpIsLocal;
        _tmpIsLocal = _cursor.getInt(_cursorIndexOfIsLocal);
        _result.setIsLocal(_tmpIsLocal);
        final String _tmpUpZipPath;
        _tmpUpZipPath = _cursor.getString(_cursorIndexOfUpZipPath);
        _result.setUpZipPath(_tmpUpZipPath);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfConfigEntity);
        _result.setConfigEntity(__ConfigTypeConverter.json2Entity(_tmp));
      } else {
        // No row matched, so callers get null and have to check for it before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists one category's rows, local ones first and then SORT descending, without filtering on
   * STATUS. A null CategoryId is bound as NULL and so yields an empty list, even when some rows
   * have a NULL CATEGORY_ID.
   */
  @Override
  public List<FilterMaterialEntity> getByCategoryId(String CategoryId) {
    final String _sql = "SELECT * FROM FILTER_MATERIAL WHERE CATEGORY_ID == ? ORDER BY IS_LOCAL DESC, SORT DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (CategoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, CategoryId);
    }
    final Cursor _cursor = __db.query(_statement);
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
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("MD5");
      final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
      final int _cursorIndexOfUpZipPath = _cursor.getColumnIndexOrThrow("UNZIP_PATH");
      final int _cursorIndexOfConfigEntity = _cursor.getColumnIndexOrThrow("CONFIG");
      // Presized to the row count; a category with no rows gives an empty list.
      final List<FilterMaterialEntity> _result = new ArrayList<FilterMaterialEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FilterMaterialEntity _item;
        _item = new FilterMaterialEntity();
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
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        _item.setMd5(_tmpMd5);
        final int _tmpIsLocal;
        _tmpIsLocal = _cursor.getInt(_cursorIndexOfIsLocal);
        _item.setIsLocal(_tmpIsLocal);
        final String _tmpUpZipPath;
        _tmpUpZipPath = _cursor.getString(_cursorIndexOfUpZipPath);
        _item.setUpZipPath(_tmpUpZipPath);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfConfigEntity);
        _item.setConfigEntity(__ConfigTypeConverter.json2Entity(_tmp));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and pooled query are released on every exit, as in the other read methods.
      _cursor.close();
      _statement.release();
    }
  }
}
