/*
 * Stores FrameMaterialEntity objects in the FRAME_MATERIAL table through Room's SupportSQLite
 * layer, with hand-written SQL and column mapping. The constructor builds three entity adapters
 * (upsert, delete by `_id`, full-row update) and two reusable delete statements, all tied to one
 * RoomDatabase. Each write method wraps one adapter or statement call in a begin, mark-successful,
 * end transaction. Each read method acquires a query, binds at most one argument, maps every
 * cursor row field by field into a new entity, and then closes the cursor and releases the query.
 * One association converter is shared by every write and read path, turning the entity's
 * association list into a JSON text column and back.
 */
package com.renvozo.airvid.db.frame;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.renvozo.airvid.entity.frame.FrameMaterialEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every FRAME_MATERIAL column is named in the insert and update SQL, in both bind methods, and in
 * every reader's index lookups and setter block. A column added or renamed in one of these places
 * has to change in all of them, or positions and names stop lining up.
 */
public class FrameMaterialDaoImpl implements FrameMaterialDao {
    /**
     * Shared by all adapters and statements built in the constructor. Every write method opens its
     * transaction here, and every reader runs its cursor query through it.
     */
    private final RoomDatabase database;
    /**
     * Used by replaceMaterial and insertMaterials. The adapter compiles its SQL once and rebinds
     * that statement for each entity.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Matches on `_id` alone, so the other fields of the entity passed in have no effect on which
     * row is removed.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    /**
     * Rewrites every column of the row whose `_id` equals the entity's id. Used by updateMaterial
     * and updateMaterials.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Reusable compiled statement for deleteLocalMaterials. It takes no arguments, so acquire and
     * release are all a call needs.
     */
    private final SharedSQLiteStatement deleteLocalStatement;
    /**
     * Reusable compiled statement for clearAll, which deletes every row with no filter.
     */
    private final SharedSQLiteStatement deleteAllStatement;
    /**
     * The same instance serializes in the insert and update binds (list2Json) and parses in every
     * reader (json2List). Both directions must agree on the format for a stored list to read back
     * as the same list.
     */
    private final FrameMaterialEntity.AssociationTypeConverter associationConverter = new FrameMaterialEntity.AssociationTypeConverter();

    public FrameMaterialDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // Upsert adapter. createQuery supplies the SQL and bind fills it from one entity each time
        // insert is called.
        this.insertionAdapter = new EntityInsertionAdapter<FrameMaterialEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                // OR REPLACE means an insert that hits a constraint conflict removes the
                // conflicting row and writes this one, instead of failing. The 19 placeholders are
                // filled by position in bind below, in exactly this column order.
                return "INSERT OR REPLACE INTO `FRAME_MATERIAL`(`SAVE_PATH`,`_id`,`CATEGORY_ID`,`DOWNLOAD_TYPE`,`FILE`,`IS_AVAILABLE`,`MATERIAL_MD5`,`NAME`,`SORT`,`STATUS`,`ICON`,`IS_RED`,`IS_RED_SHOWED`,`RECOMMEND`,`RGB`,`IS_LOCAL`,`ASSOCIATION`,`UNZIP_PATH`,`PLAY_TYPE`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FrameMaterialEntity frameMaterialEntity) {
                // Placeholder indexes start at 1 and follow the column list: 1 is SAVE_PATH, 2 is
                // `_id`, 3 is CATEGORY_ID, and so on up to 19 for PLAY_TYPE. A null String field
                // takes the bindNull branch, so the column is stored as SQL NULL rather than null
                // being passed to bindString.
                if (frameMaterialEntity.getSavePath() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, frameMaterialEntity.getSavePath());
                }
                // `_id` is bound as text. The delete, the update WHERE clause and getMaterialById
                // also bind it as a string, so ids are compared as strings everywhere in this
                // class.
                if (frameMaterialEntity.getMId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, frameMaterialEntity.getMId());
                }
                if (frameMaterialEntity.getCategoryId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, frameMaterialEntity.getCategoryId());
                }
                // Numeric fields go through bindLong with no null branch, so when bind completes
                // these columns hold a number, never NULL.
                statement.bindLong(4, frameMaterialEntity.getDownloadType());
                if (frameMaterialEntity.getFile() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, frameMaterialEntity.getFile());
                }
                statement.bindLong(6, frameMaterialEntity.getIsAvailable());
                if (frameMaterialEntity.getMaterialMd5() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, frameMaterialEntity.getMaterialMd5());
                }
                if (frameMaterialEntity.getName() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, frameMaterialEntity.getName());
                }
                statement.bindLong(9, frameMaterialEntity.getSort());
                statement.bindLong(10, frameMaterialEntity.getStatus());
                if (frameMaterialEntity.getIcon() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, frameMaterialEntity.getIcon());
                }
                statement.bindLong(12, frameMaterialEntity.getIsRed());
                statement.bindLong(13, frameMaterialEntity.getIsRedShowed());
                statement.bindLong(14, frameMaterialEntity.getRecommend());
                if (frameMaterialEntity.getRgb() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, frameMaterialEntity.getRgb());
                }
                statement.bindLong(16, frameMaterialEntity.getIsLocal());
                // The association list becomes a single JSON text column. Whenever the converter
                // returns null, column 17 is stored as SQL NULL.
                String list2Json = FrameMaterialDaoImpl.this.associationConverter.list2Json(frameMaterialEntity.getAssociation());
                if (list2Json == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, list2Json);
                }
                if (frameMaterialEntity.getUpZipPath() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, frameMaterialEntity.getUpZipPath());
                }
                statement.bindLong(19, frameMaterialEntity.getPlayType());
            }
        };
        // Delete adapter. Each entity it handles runs one DELETE keyed by that entity's id.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<FrameMaterialEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `FRAME_MATERIAL` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FrameMaterialEntity frameMaterialEntity) {
                // A null id binds NULL, and `_id` = NULL is never true in SQL, so such an entity
                // deletes nothing.
                if (frameMaterialEntity.getMId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, frameMaterialEntity.getMId());
                }
            }
        };
        // Update adapter. Binds all 19 column values and then the key, 20 placeholders in total.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<FrameMaterialEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation abort this statement and throw. The
                // callers then never reach setTransactionSuccessful, so endTransaction rolls back
                // every row already changed in that call. `_id` is both set (placeholder 2) and
                // matched (placeholder 20) with the same value, so the key is written back
                // unchanged.
                return "UPDATE OR ABORT `FRAME_MATERIAL` SET `SAVE_PATH` = ?,`_id` = ?,`CATEGORY_ID` = ?,`DOWNLOAD_TYPE` = ?,`FILE` = ?,`IS_AVAILABLE` = ?,`MATERIAL_MD5` = ?,`NAME` = ?,`SORT` = ?,`STATUS` = ?,`ICON` = ?,`IS_RED` = ?,`IS_RED_SHOWED` = ?,`RECOMMEND` = ?,`RGB` = ?,`IS_LOCAL` = ?,`ASSOCIATION` = ?,`UNZIP_PATH` = ?,`PLAY_TYPE` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FrameMaterialEntity frameMaterialEntity) {
                // Placeholders 1 to 19 repeat the insert binding one for one. Both bind methods
                // must change together with their SQL whenever a column changes.
                if (frameMaterialEntity.getSavePath() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, frameMaterialEntity.getSavePath());
                }
                if (frameMaterialEntity.getMId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, frameMaterialEntity.getMId());
                }
                if (frameMaterialEntity.getCategoryId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, frameMaterialEntity.getCategoryId());
                }
                statement.bindLong(4, frameMaterialEntity.getDownloadType());
                if (frameMaterialEntity.getFile() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, frameMaterialEntity.getFile());
                }
                statement.bindLong(6, frameMaterialEntity.getIsAvailable());
                if (frameMaterialEntity.getMaterialMd5() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, frameMaterialEntity.getMaterialMd5());
                }
                if (frameMaterialEntity.getName() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, frameMaterialEntity.getName());
                }
                statement.bindLong(9, frameMaterialEntity.getSort());
                statement.bindLong(10, frameMaterialEntity.getStatus());
                if (frameMaterialEntity.getIcon() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, frameMaterialEntity.getIcon());
                }
                statement.bindLong(12, frameMaterialEntity.getIsRed());
                statement.bindLong(13, frameMaterialEntity.getIsRedShowed());
                statement.bindLong(14, frameMaterialEntity.getRecommend());
                if (frameMaterialEntity.getRgb() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, frameMaterialEntity.getRgb());
                }
                statement.bindLong(16, frameMaterialEntity.getIsLocal());
                // Same conversion as the insert path, so an updated row reads back exactly like an
                // inserted one.
                String list2Json = FrameMaterialDaoImpl.this.associationConverter.list2Json(frameMaterialEntity.getAssociation());
                if (list2Json == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, list2Json);
                }
                if (frameMaterialEntity.getUpZipPath() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, frameMaterialEntity.getUpZipPath());
                }
                statement.bindLong(19, frameMaterialEntity.getPlayType());
                // Placeholder 20 is the WHERE key. A null id binds NULL, which matches no row, so
                // the update changes nothing.
                if (frameMaterialEntity.getMId() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, frameMaterialEntity.getMId());
                }
            }
        };
        // Removes only rows whose IS_LOCAL equals 1. Rows holding 0, any other number or NULL are
        // kept, because NULL == 1 is not true in SQL.
        this.deleteLocalStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM FRAME_MATERIAL WHERE IS_LOCAL == 1";
            }
        };
        // Empties the table but leaves its definition in place, so later inserts work without
        // setup.
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM FRAME_MATERIAL";
            }
        };
    }

    /**
     * Deletes the row keyed by the entity's `_id`. handle returns the number of rows affected, and
     * that number is dropped here, so the caller gets no indication of whether a row existed.
     */
    @Override
    public void deleteMaterial(FrameMaterialEntity frameMaterialEntity) {
        // This pattern is used by every write method. If the adapter throws,
        // setTransactionSuccessful is skipped and endTransaction in the finally block rolls back.
        // The finally block also means the transaction is ended on every path.
        this.database.beginTransaction();
        try {
            this.deletionAdapter.handle(frameMaterialEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Upserts one entity through the OR REPLACE insert. The same call both creates a new row and
     * overwrites an existing one that conflicts.
     */
    @Override
    public void replaceMaterial(FrameMaterialEntity frameMaterialEntity) {
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(frameMaterialEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Reads every row and returns them unordered, since the query has no ORDER BY. Each row
     * becomes a new entity in cursor order.
     */
    @Override
    public List<FrameMaterialEntity> getAllMaterials() {
        // The second argument is the count of bind arguments, zero here. acquire may return a
        // pooled query object, which is why release must run in the finally block.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM FRAME_MATERIAL", 0);
        Cursor cursor = this.database.query(query);
        List<FrameMaterialEntity> arrayList;
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if any of these columns is missing, before any row
            // is read.
            int savePathIndex = cursor.getColumnIndexOrThrow("SAVE_PATH");
            int idIndex = cursor.getColumnIndexOrThrow("_id");
            int categoryIdIndex = cursor.getColumnIndexOrThrow("CATEGORY_ID");
            int downloadTypeIndex = cursor.getColumnIndexOrThrow("DOWNLOAD_TYPE");
            int fileIndex = cursor.getColumnIndexOrThrow("FILE");
            int isAvailableIndex = cursor.getColumnIndexOrThrow("IS_AVAILABLE");
            int materialMd5Index = cursor.getColumnIndexOrThrow("MATERIAL_MD5");
            int nameIndex = cursor.getColumnIndexOrThrow("NAME");
            int sortIndex = cursor.getColumnIndexOrThrow("SORT");
            int statusIndex = cursor.getColumnIndexOrThrow("STATUS");
            int iconIndex = cursor.getColumnIndexOrThrow("ICON");
            int isRedIndex = cursor.getColumnIndexOrThrow("IS_RED");
            int isRedShowedIndex = cursor.getColumnIndexOrThrow("IS_RED_SHOWED");
            int recommendIndex = cursor.getColumnIndexOrThrow("RECOMMEND");
            int rgbIndex = cursor.getColumnIndexOrThrow("RGB");
            int isLocalIndex = cursor.getColumnIndexOrThrow("IS_LOCAL");
            int associationIndex = cursor.getColumnIndexOrThrow("ASSOCIATION");
            int unzipPathIndex = cursor.getColumnIndexOrThrow("UNZIP_PATH");
            int playTypeIndex = cursor.getColumnIndexOrThrow("PLAY_TYPE");
            // The list is presized to the cursor's row count. An empty table yields an empty list,
            // never null.
            arrayList = new ArrayList<>(cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row 0, and
            // the loop ends once the last row has been read.
            while (cursor.moveToNext()) {
                FrameMaterialEntity frameMaterialEntity = new FrameMaterialEntity();
                frameMaterialEntity.setSavePath(cursor.getString(savePathIndex));
                frameMaterialEntity.setMId(cursor.getString(idIndex));
                frameMaterialEntity.setCategoryId(cursor.getString(categoryIdIndex));
                frameMaterialEntity.setDownloadType(cursor.getInt(downloadTypeIndex));
                frameMaterialEntity.setFile(cursor.getString(fileIndex));
                frameMaterialEntity.setIsAvailable(cursor.getInt(isAvailableIndex));
                frameMaterialEntity.setMaterialMd5(cursor.getString(materialMd5Index));
                frameMaterialEntity.setName(cursor.getString(nameIndex));
                frameMaterialEntity.setSort(cursor.getInt(sortIndex));
                frameMaterialEntity.setStatus(cursor.getInt(statusIndex));
                frameMaterialEntity.setIcon(cursor.getString(iconIndex));
                frameMaterialEntity.setIsRed(cursor.getInt(isRedIndex));
                frameMaterialEntity.setIsRedShowed(cursor.getInt(isRedShowedIndex));
                frameMaterialEntity.setRecommend(cursor.getInt(recommendIndex));
                frameMaterialEntity.setRgb(cursor.getString(rgbIndex));
                frameMaterialEntity.setIsLocal(cursor.getInt(isLocalIndex));
                // The stored JSON goes back through the shared converter. A NULL column hands null
                // to json2List, and whatever it returns is set unchanged.
                frameMaterialEntity.setAssociation(this.associationConverter.json2List(cursor.getString(associationIndex)));
                frameMaterialEntity.setUpZipPath(cursor.getString(unzipPathIndex));
                frameMaterialEntity.setPlayType(cursor.getInt(playTypeIndex));
                arrayList.add(frameMaterialEntity);
            }
        } finally {
            // Runs even when a getter or setter throws, so the cursor is closed and the query
            // handed back to its pool on every path.
            cursor.close();
            query.release();
        }
        return arrayList;
    }

    /**
     * Upserts the whole list in one transaction. Either every entity is written or, if any insert
     * throws, none of them are; an empty list commits an empty transaction.
     */
    @Override
    public void insertMaterials(List<FrameMaterialEntity> list) {
        this.database.beginTransaction();
        try {
            // The raw Iterable cast selects the adapter's per-element overload, which binds and
            // executes once per entity in list order. Because of OR REPLACE, when two entries in
            // the list conflict, the later one is what remains.
            this.insertionAdapter.insert((Iterable) list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Updates each entity's row by `_id` inside one transaction. An entity whose id matches no row
     * changes nothing and raises no error. A constraint failure on any entity throws and rolls
     * back all of them.
     */
    @Override
    public void updateMaterials(List<FrameMaterialEntity> list) {
        this.database.beginTransaction();
        try {
            this.updateAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Deletes each entity's row by `_id` inside one transaction. Ids with no row are passed over
     * without error, and a duplicate entity finds nothing left on its second pass.
     */
    @Override
    public void deleteMaterials(List<FrameMaterialEntity> list) {
        this.database.beginTransaction();
        try {
            this.deletionAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Single-entity form of updateMaterials. The affected-row count from handle is not returned,
     * so a missing row and a successful update look the same to the caller.
     */
    @Override
    public void updateMaterial(FrameMaterialEntity frameMaterialEntity) {
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(frameMaterialEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Removes every row with IS_LOCAL = 1 in one statement within one transaction.
     */
    @Override
    public void deleteLocalMaterials() {
        // The statement is acquired before the transaction and released in the finally block after
        // endTransaction. This returns the compiled statement to its shared owner even when
        // execution throws.
        SupportSQLiteStatement statement = this.deleteLocalStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteLocalStatement.release(statement);
        }
    }

    /**
     * Uses the same row mapping as getAllMaterials, but only for rows with IS_LOCAL = 1, ordered
     * by SORT ascending. For example, local rows with SORT 3, 1, 2 come back as 1, 2, 3.
     */
    @Override
    public List<FrameMaterialEntity> getLocalMaterials() {
        // No arguments are bound; the filter and the order are both fixed in the SQL.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM FRAME_MATERIAL WHERE IS_LOCAL == 1 ORDER BY SORT ASC", 0);
        Cursor cursor = this.database.query(query);
        List<FrameMaterialEntity> arrayList;
        try {
            int savePathIndex = cursor.getColumnIndexOrThrow("SAVE_PATH");
            int idIndex = cursor.getColumnIndexOrThrow("_id");
            int categoryIdIndex = cursor.getColumnIndexOrThrow("CATEGORY_ID");
            int downloadTypeIndex = cursor.getColumnIndexOrThrow("DOWNLOAD_TYPE");
            int fileIndex = cursor.getColumnIndexOrThrow("FILE");
            int isAvailableIndex = cursor.getColumnIndexOrThrow("IS_AVAILABLE");
            int materialMd5Index = cursor.getColumnIndexOrThrow("MATERIAL_MD5");
            int nameIndex = cursor.getColumnIndexOrThrow("NAME");
            int sortIndex = cursor.getColumnIndexOrThrow("SORT");
            int statusIndex = cursor.getColumnIndexOrThrow("STATUS");
            int iconIndex = cursor.getColumnIndexOrThrow("ICON");
            int isRedIndex = cursor.getColumnIndexOrThrow("IS_RED");
            int isRedShowedIndex = cursor.getColumnIndexOrThrow("IS_RED_SHOWED");
            int recommendIndex = cursor.getColumnIndexOrThrow("RECOMMEND");
            int rgbIndex = cursor.getColumnIndexOrThrow("RGB");
            int isLocalIndex = cursor.getColumnIndexOrThrow("IS_LOCAL");
            int associationIndex = cursor.getColumnIndexOrThrow("ASSOCIATION");
            int unzipPathIndex = cursor.getColumnIndexOrThrow("UNZIP_PATH");
            int playTypeIndex = cursor.getColumnIndexOrThrow("PLAY_TYPE");
            arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                FrameMaterialEntity frameMaterialEntity = new FrameMaterialEntity();
                frameMaterialEntity.setSavePath(cursor.getString(savePathIndex));
                frameMaterialEntity.setMId(cursor.getString(idIndex));
                frameMaterialEntity.setCategoryId(cursor.getString(categoryIdIndex));
                frameMaterialEntity.setDownloadType(cursor.getInt(downloadTypeIndex));
                frameMaterialEntity.setFile(cursor.getString(fileIndex));
                frameMaterialEntity.setIsAvailable(cursor.getInt(isAvailableIndex));
                frameMaterialEntity.setMaterialMd5(cursor.getString(materialMd5Index));
                frameMaterialEntity.setName(cursor.getString(nameIndex));
                frameMaterialEntity.setSort(cursor.getInt(sortIndex));
                frameMaterialEntity.setStatus(cursor.getInt(statusIndex));
                frameMaterialEntity.setIcon(cursor.getString(iconIndex));
                frameMaterialEntity.setIsRed(cursor.getInt(isRedIndex));
                frameMaterialEntity.setIsRedShowed(cursor.getInt(isRedShowedIndex));
                frameMaterialEntity.setRecommend(cursor.getInt(recommendIndex));
                frameMaterialEntity.setRgb(cursor.getString(rgbIndex));
                frameMaterialEntity.setIsLocal(cursor.getInt(isLocalIndex));
                frameMaterialEntity.setAssociation(this.associationConverter.json2List(cursor.getString(associationIndex)));
                frameMaterialEntity.setUpZipPath(cursor.getString(unzipPathIndex));
                frameMaterialEntity.setPlayType(cursor.getInt(playTypeIndex));
                arrayList.add(frameMaterialEntity);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return arrayList;
    }

    /**
     * Deletes every row in one transaction, local or not. Unlike deleteLocalMaterials, it applies
     * no filter.
     */
    @Override
    public void clearAll() {
        // Same acquire, execute, release order as deleteLocalMaterials, so the shared statement is
        // released after the transaction ends on every path.
        SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(statement);
        }
    }

    /**
     * Returns one category's rows, ordered by RECOMMEND, then IS_LOCAL, then SORT, each
     * descending. For example, rows (1,0,5), (0,1,9) and (1,1,2) come back as (1,1,2), (1,0,5),
     * (0,1,9).
     */
    @Override
    public List<FrameMaterialEntity> getMaterialsByCategory(String categoryId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM FRAME_MATERIAL WHERE CATEGORY_ID == ? ORDER BY RECOMMEND DESC, IS_LOCAL DESC, SORT DESC", 1);
        // A null category binds NULL, and CATEGORY_ID == NULL is never true in SQL. Null input
        // therefore returns an empty list, not the rows that have no category.
        if (categoryId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, categoryId);
        }
        Cursor cursor = this.database.query(query);
        List<FrameMaterialEntity> arrayList;
        try {
            int savePathIndex = cursor.getColumnIndexOrThrow("SAVE_PATH");
            int idIndex = cursor.getColumnIndexOrThrow("_id");
            int categoryIdIndex = cursor.getColumnIndexOrThrow("CATEGORY_ID");
            int downloadTypeIndex = cursor.getColumnIndexOrThrow("DOWNLOAD_TYPE");
            int fileIndex = cursor.getColumnIndexOrThrow("FILE");
            int isAvailableIndex = cursor.getColumnIndexOrThrow("IS_AVAILABLE");
            int materialMd5Index = cursor.getColumnIndexOrThrow("MATERIAL_MD5");
            int nameIndex = cursor.getColumnIndexOrThrow("NAME");
            int sortIndex = cursor.getColumnIndexOrThrow("SORT");
            int statusIndex = cursor.getColumnIndexOrThrow("STATUS");
            int iconIndex = cursor.getColumnIndexOrThrow("ICON");
            int isRedIndex = cursor.getColumnIndexOrThrow("IS_RED");
            int isRedShowedIndex = cursor.getColumnIndexOrThrow("IS_RED_SHOWED");
            int recommendIndex = cursor.getColumnIndexOrThrow("RECOMMEND");
            int rgbIndex = cursor.getColumnIndexOrThrow("RGB");
            int isLocalIndex = cursor.getColumnIndexOrThrow("IS_LOCAL");
            int associationIndex = cursor.getColumnIndexOrThrow("ASSOCIATION");
            int unzipPathIndex = cursor.getColumnIndexOrThrow("UNZIP_PATH");
            int playTypeIndex = cursor.getColumnIndexOrThrow("PLAY_TYPE");
            // Sized to the filtered row count, so a category with no rows gives an empty list.
            arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                FrameMaterialEntity frameMaterialEntity = new FrameMaterialEntity();
                frameMaterialEntity.setSavePath(cursor.getString(savePathIndex));
                frameMaterialEntity.setMId(cursor.getString(idIndex));
                frameMaterialEntity.setCategoryId(cursor.getString(categoryIdIndex));
                frameMaterialEntity.setDownloadType(cursor.getInt(downloadTypeIndex));
                frameMaterialEntity.setFile(cursor.getString(fileIndex));
                frameMaterialEntity.setIsAvailable(cursor.getInt(isAvailableIndex));
                frameMaterialEntity.setMaterialMd5(cursor.getString(materialMd5Index));
                frameMaterialEntity.setName(cursor.getString(nameIndex));
                frameMaterialEntity.setSort(cursor.getInt(sortIndex));
                frameMaterialEntity.setStatus(cursor.getInt(statusIndex));
                frameMaterialEntity.setIcon(cursor.getString(iconIndex));
                frameMaterialEntity.setIsRed(cursor.getInt(isRedIndex));
                frameMaterialEntity.setIsRedShowed(cursor.getInt(isRedShowedIndex));
                frameMaterialEntity.setRecommend(cursor.getInt(recommendIndex));
                frameMaterialEntity.setRgb(cursor.getString(rgbIndex));
                frameMaterialEntity.setIsLocal(cursor.getInt(isLocalIndex));
                frameMaterialEntity.setAssociation(this.associationConverter.json2List(cursor.getString(associationIndex)));
                frameMaterialEntity.setUpZipPath(cursor.getString(unzipPathIndex));
                frameMaterialEntity.setPlayType(cursor.getInt(playTypeIndex));
                arrayList.add(frameMaterialEntity);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return arrayList;
    }

    /**
     * Same as getMaterialsByCategory plus the filter STATUS = 1, so rows with any other status, or
     * NULL, are left out. Ordering and null-category handling are the same.
     */
    @Override
    public List<FrameMaterialEntity> getActiveMaterialsByCategory(String categoryId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM FRAME_MATERIAL WHERE CATEGORY_ID == ? AND STATUS = 1 ORDER BY RECOMMEND DESC, IS_LOCAL DESC, SORT DESC", 1);
        // As in getMaterialsByCategory, a null category matches no row and yields an empty list.
        if (categoryId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, categoryId);
        }
        Cursor cursor = this.database.query(query);
        List<FrameMaterialEntity> arrayList;
        try {
            int savePathIndex = cursor.getColumnIndexOrThrow("SAVE_PATH");
            int idIndex = cursor.getColumnIndexOrThrow("_id");
            int categoryIdIndex = cursor.getColumnIndexOrThrow("CATEGORY_ID");
            int downloadTypeIndex = cursor.getColumnIndexOrThrow("DOWNLOAD_TYPE");
            int fileIndex = cursor.getColumnIndexOrThrow("FILE");
            int isAvailableIndex = cursor.getColumnIndexOrThrow("IS_AVAILABLE");
            int materialMd5Index = cursor.getColumnIndexOrThrow("MATERIAL_MD5");
            int nameIndex = cursor.getColumnIndexOrThrow("NAME");
            int sortIndex = cursor.getColumnIndexOrThrow("SORT");
            int statusIndex = cursor.getColumnIndexOrThrow("STATUS");
            int iconIndex = cursor.getColumnIndexOrThrow("ICON");
            int isRedIndex = cursor.getColumnIndexOrThrow("IS_RED");
            int isRedShowedIndex = cursor.getColumnIndexOrThrow("IS_RED_SHOWED");
            int recommendIndex = cursor.getColumnIndexOrThrow("RECOMMEND");
            int rgbIndex = cursor.getColumnIndexOrThrow("RGB");
            int isLocalIndex = cursor.getColumnIndexOrThrow("IS_LOCAL");
            int associationIndex = cursor.getColumnIndexOrThrow("ASSOCIATION");
            int unzipPathIndex = cursor.getColumnIndexOrThrow("UNZIP_PATH");
            int playTypeIndex = cursor.getColumnIndexOrThrow("PLAY_TYPE");
            arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                FrameMaterialEntity frameMaterialEntity = new FrameMaterialEntity();
                frameMaterialEntity.setSavePath(cursor.getString(savePathIndex));
                frameMaterialEntity.setMId(cursor.getString(idIndex));
                frameMaterialEntity.setCategoryId(cursor.getString(categoryIdIndex));
                frameMaterialEntity.setDownloadType(cursor.getInt(downloadTypeIndex));
                frameMaterialEntity.setFile(cursor.getString(fileIndex));
                frameMaterialEntity.setIsAvailable(cursor.getInt(isAvailableIndex));
                frameMaterialEntity.setMaterialMd5(cursor.getString(materialMd5Index));
                frameMaterialEntity.setName(cursor.getString(nameIndex));
                frameMaterialEntity.setSort(cursor.getInt(sortIndex));
                frameMaterialEntity.setStatus(cursor.getInt(statusIndex));
                frameMaterialEntity.setIcon(cursor.getString(iconIndex));
                frameMaterialEntity.setIsRed(cursor.getInt(isRedIndex));
                frameMaterialEntity.setIsRedShowed(cursor.getInt(isRedShowedIndex));
                frameMaterialEntity.setRecommend(cursor.getInt(recommendIndex));
                frameMaterialEntity.setRgb(cursor.getString(rgbIndex));
                frameMaterialEntity.setIsLocal(cursor.getInt(isLocalIndex));
                frameMaterialEntity.setAssociation(this.associationConverter.json2List(cursor.getString(associationIndex)));
                frameMaterialEntity.setUpZipPath(cursor.getString(unzipPathIndex));
                frameMaterialEntity.setPlayType(cursor.getInt(playTypeIndex));
                arrayList.add(frameMaterialEntity);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return arrayList;
    }

    /**
     * Looks up one row by `_id` and returns it mapped to an entity, or null when nothing matches.
     * A null mId binds NULL, which never matches, so the result is null.
     */
    @Override
    public FrameMaterialEntity getMaterialById(String mId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM FRAME_MATERIAL WHERE _id == ?", 1);
        if (mId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, mId);
        }
        Cursor cursor = this.database.query(query);
        FrameMaterialEntity frameMaterialEntity;
        try {
            int savePathIndex = cursor.getColumnIndexOrThrow("SAVE_PATH");
            int idIndex = cursor.getColumnIndexOrThrow("_id");
            int categoryIdIndex = cursor.getColumnIndexOrThrow("CATEGORY_ID");
            int downloadTypeIndex = cursor.getColumnIndexOrThrow("DOWNLOAD_TYPE");
            int fileIndex = cursor.getColumnIndexOrThrow("FILE");
            int isAvailableIndex = cursor.getColumnIndexOrThrow("IS_AVAILABLE");
            int materialMd5Index = cursor.getColumnIndexOrThrow("MATERIAL_MD5");
            int nameIndex = cursor.getColumnIndexOrThrow("NAME");
            int sortIndex = cursor.getColumnIndexOrThrow("SORT");
            int statusIndex = cursor.getColumnIndexOrThrow("STATUS");
            int iconIndex = cursor.getColumnIndexOrThrow("ICON");
            int isRedIndex = cursor.getColumnIndexOrThrow("IS_RED");
            int isRedShowedIndex = cursor.getColumnIndexOrThrow("IS_RED_SHOWED");
            int recommendIndex = cursor.getColumnIndexOrThrow("RECOMMEND");
            int rgbIndex = cursor.getColumnIndexOrThrow("RGB");
            int isLocalIndex = cursor.getColumnIndexOrThrow("IS_LOCAL");
            int associationIndex = cursor.getColumnIndexOrThrow("ASSOCIATION");
            int unzipPathIndex = cursor.getColumnIndexOrThrow("UNZIP_PATH");
            int playTypeIndex = cursor.getColumnIndexOrThrow("PLAY_TYPE");
            // Only the first row is mapped. If several rows shared the id, the rest would be
            // ignored, and which row comes first is left to SQLite.
            if (cursor.moveToFirst()) {
                frameMaterialEntity = new FrameMaterialEntity();
                frameMaterialEntity.setSavePath(cursor.getString(savePathIndex));
                frameMaterialEntity.setMId(cursor.getString(idIndex));
                frameMaterialEntity.setCategoryId(cursor.getString(categoryIdIndex));
                frameMaterialEntity.setDownloadType(cursor.getInt(downloadTypeIndex));
                frameMaterialEntity.setFile(cursor.getString(fileIndex));
                frameMaterialEntity.setIsAvailable(cursor.getInt(isAvailableIndex));
                frameMaterialEntity.setMaterialMd5(cursor.getString(materialMd5Index));
                frameMaterialEntity.setName(cursor.getString(nameIndex));
                frameMaterialEntity.setSort(cursor.getInt(sortIndex));
                frameMaterialEntity.setStatus(cursor.getInt(statusIndex));
                frameMaterialEntity.setIcon(cursor.getString(iconIndex));
                frameMaterialEntity.setIsRed(cursor.getInt(isRedIndex));
                frameMaterialEntity.setIsRedShowed(cursor.getInt(isRedShowedIndex));
                frameMaterialEntity.setRecommend(cursor.getInt(recommendIndex));
                frameMaterialEntity.setRgb(cursor.getString(rgbIndex));
                frameMaterialEntity.setIsLocal(cursor.getInt(isLocalIndex));
                frameMaterialEntity.setAssociation(this.associationConverter.json2List(cursor.getString(associationIndex)));
                frameMaterialEntity.setUpZipPath(cursor.getString(unzipPathIndex));
                frameMaterialEntity.setPlayType(cursor.getInt(playTypeIndex));
            } else {
                // No matching row leaves the result null, so callers must check it before use.
                frameMaterialEntity = null;
            }
        } finally {
            cursor.close();
            // The query is released after the cursor closes, on both the found and not-found
            // paths.
            query.release();
        }
        return frameMaterialEntity;
    }
}
