/*
 * Keeps text-template materials in the TEXT_TEMPLATE_MATERIAL table. Writes go through three
 * prepared adapters (insert-or-replace, delete by _id, update by _id) and a shared statement that
 * empties the table, and each write method runs in its own transaction. Six read methods run fixed
 * SELECTs and map each row back into a TextTemplateEntity. ASSOCIATION_FONT, ASSOCIATION_ANIMATION
 * and CONFIG hold JSON text, written and read through the same converter instances. The column
 * order in the INSERT and UPDATE strings fixes the bind positions, while reads find columns by
 * name, so a new entity column must be added to every statement and every row mapping here.
 */
package com.renvozo.airvid.db.text;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.renvozo.airvid.entity.text.template.TextTemplateEntity;

import java.util.ArrayList;
import java.util.List;

public class TextTemplateDaoImpl implements TextTemplateDao {
    /**
     * The database that every statement is compiled against and every transaction is opened on;
     * the adapters and the shared statement are tied to it in the constructor.
     */
    private final RoomDatabase __db;

    /**
     * Its bind writes 21 values by position, in the column order of the INSERT string.
     */
    private final EntityInsertionAdapter __insertionAdapterOfTextTemplateEntity;

    /**
     * Binds only the entity's id, as the one placeholder of the DELETE.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTextTemplateEntity;

    /**
     * Binds 22 values: the 21 SET columns and then the id again for the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfTextTemplateEntity;

    /**
     * One converter instance serves both the binds and the reads, so JSON written by list2Json is
     * read back by json2List of the same object.
     */
    private final TextTemplateEntity.AssociationTypeConverter associationConverter = new TextTemplateEntity.AssociationTypeConverter();
    private final TextTemplateEntity.ConfigTypeConverter configConverter = new TextTemplateEntity.ConfigTypeConverter();

    /**
     * Room pools this statement: acquire hands out the compiled statement and release returns it
     * for the next call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Only builds the statement objects; per Room's SharedSQLiteStatement, the SQL is compiled
     * when a statement is first acquired, not here.
     */
    public TextTemplateDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTextTemplateEntity = new EntityInsertionAdapter<TextTemplateEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes SQLite delete any existing row that conflicts on a unique or
                // primary key before it inserts. So inserting a material whose _id is already
                // stored overwrites that row instead of failing. The 21 placeholders follow the
                // listed column order, which bind must match one for one.
                return "INSERT OR REPLACE INTO `TEXT_TEMPLATE_MATERIAL`(`SAVE_PATH`,`_id`,`CATEGORY_ID`,`DOWNLOAD_TYPE`,`FILE`,`IS_AVAILABLE`,`MATERIAL_MD5`,`NAME`,`SORT`,`STATUS`,`ICON`,`IS_RED`,`RECOMMEND`,`IS_RED_SHOWED`,`MD5`,`IS_LOCAL`,`UNZIP_PATH`,`ASSOCIATION_FONT`,`ASSOCIATION_ANIMATION`,`CONFIG`,`SUPPORT_AREA`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TextTemplateEntity value) {
                // Nullable string fields take the NULL path: a material with no save path stores
                // SQL NULL in SAVE_PATH, not an empty string.
                if (value.getSavePath() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSavePath());
                }
                // Position 2 is _id, the column that the delete and update statements use to find
                // the row.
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
                // Primitive int fields cannot be null, so they go straight through bindLong,
                // widened to long.
                stmt.bindLong(4, value.getDownloadType());
                if (value.getFile() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFile());
                }
                // Stored as a number; the category queries keep only rows where this is 1.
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
                // isRed returns an int here and is stored as is. The same holds for isRedShowed
                // and isLocal below.
                stmt.bindLong(12, value.isRed());
                stmt.bindLong(13, value.getRecommend());
                stmt.bindLong(14, value.isRedShowed());
                if (value.getMd5() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getMd5());
                }
                stmt.bindLong(16, value.isLocal());
                if (value.getUpZipPath() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getUpZipPath());
                }

                // The font association list becomes JSON text for column 18. If the converter
                // returns null, the column stores NULL, and on read json2List receives that NULL.
                String _tmp = associationConverter.list2Json(value.getAssociationFonts());
                if (_tmp == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, _tmp);
                }

                // The animation list uses the same association converter as the fonts but goes to
                // its own column, 19.
                String _temp = associationConverter.list2Json(value.getAssociationAnimations());
                if (_temp == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, _temp);
                }

                // The config entity is stored as one JSON string in CONFIG; reads parse it back
                // with json2Entity.
                String _tem = configConverter.entity2Json(value.getConfigEntity());
                if (_tem == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, _tem);
                }

                // SUPPORT_AREA is stored as given. The category queries treat 0 in this column as
                // matching any requested area.
                stmt.bindLong(21, value.getSupportArea());
            }
        };
        this.__deletionAdapterOfTextTemplateEntity = new EntityDeletionOrUpdateAdapter<TextTemplateEntity>(__db) {
            @Override
            public String createQuery() {
                // Removes the row by its key only; the entity's other fields play no part.
                return "DELETE FROM `TEXT_TEMPLATE_MATERIAL` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TextTemplateEntity value) {
                // A null id binds NULL. Because `_id = NULL` is never true in SQL, such an entity
                // deletes no row.
                if (value.getMId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMId());
                }
            }
        };
        this.__updateAdapterOfTextTemplateEntity = new EntityDeletionOrUpdateAdapter<TextTemplateEntity>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT means a constraint conflict stops this statement, undoes its own
                // changes and throws. The exception then leaves the surrounding transaction
                // unmarked, so it rolls back.
                return "UPDATE OR ABORT `TEXT_TEMPLATE_MATERIAL` SET `SAVE_PATH` = ?,`_id` = ?,`CATEGORY_ID` = ?,`DOWNLOAD_TYPE` = ?,`FILE` = ?,`IS_AVAILABLE` = ?,`MATERIAL_MD5` = ?,`NAME` = ?,`SORT` = ?,`STATUS` = ?,`ICON` = ?,`IS_RED` = ?,`RECOMMEND` = ?,`IS_RED_SHOWED` = ?,`MD5` = ?,`IS_LOCAL` = ?,`UNZIP_PATH` = ?,`ASSOCIATION_FONT` = ?,`ASSOCIATION_ANIMATION` = ?,`CONFIG` = ?,`SUPPORT_AREA` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TextTemplateEntity value) {
                // Positions 1 to 21 repeat the INSERT layout, so the two binds can be checked
                // against each other line by line.
                if (value.getSavePath() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSavePath());
                }
                // _id is written back from the same getMId that feeds the WHERE at position 22, so
                // an update never moves a row to a new id.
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
                stmt.bindLong(12, value.isRed());
                stmt.bindLong(13, value.getRecommend());
                stmt.bindLong(14, value.isRedShowed());
                if (value.getMd5() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getMd5());
                }
                stmt.bindLong(16, value.isLocal());
                if (value.getUpZipPath() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getUpZipPath());
                }
                // The same converter calls as the insert, so an updated row holds JSON in the same
                // form as an inserted one.
                String _tmp = associationConverter.list2Json(value.getAssociationFonts());
                if (_tmp == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, _tmp);
                }

                String _temp = associationConverter.list2Json(value.getAssociationAnimations());
                if (_temp == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, _temp);
                }

                String _tem = configConverter.entity2Json(value.getConfigEntity());
                if (_tem == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, _tem);
                }

                stmt.bindLong(21, value.getSupportArea());
                // Position 22 is the WHERE key. A null id binds NULL and matches no row, so the
                // update silently changes nothing.
                if (value.getMId() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getMId());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so this removes every row of the table, unlike the list-based
                // deleteAll, which removes by id.
                final String _query = "DELETE FROM TEXT_TEMPLATE_MATERIAL";
                return _query;
            }
        };
    }

    @Override
    public void update(final TextTemplateEntity material) {
        // Even a single-row write runs in a transaction: the begin, mark-successful and end steps
        // wrap the adapter call.
        __db.beginTransaction();
        try {
            // handle returns the number of rows changed, which is dropped here. An entity whose id
            // matches no row changes nothing and raises no error.
            __updateAdapterOfTextTemplateEntity.handle(material);
            // Reached only if the adapter did not throw; without this mark, endTransaction rolls
            // the work back.
            __db.setTransactionSuccessful();
        } finally {
            // In finally, so the transaction is closed on success and on failure alike: committed
            // if marked, rolled back if not.
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll(final List<TextTemplateEntity> materials) {
        __db.beginTransaction();
        try {
            // Each entity is deleted by its id within this one transaction, so a failure part-way
            // keeps all of them. An empty list deletes nothing. A repeated entity simply matches
            // no row the second time.
            __deletionAdapterOfTextTemplateEntity.handleMultiple(materials);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertOrReplaceAll(final List<TextTemplateEntity> materials) {
        __db.beginTransaction();
        try {
            // All rows go in together or not at all, as one failing row throws before the
            // transaction is marked. Duplicate ids in the list resolve by OR REPLACE to the later
            // entry. For example, two entities with _id "a" and sort 1, then sort 5, leave one row
            // with sort 5.
            __insertionAdapterOfTextTemplateEntity.insert(materials);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateAll(final List<TextTemplateEntity> materials) {
        __db.beginTransaction();
        try {
            // Every entity is updated by its id inside one transaction. OR ABORT on any of them
            // throws and rolls back the updates already made in this call.
            __updateAdapterOfTextTemplateEntity.handleMultiple(materials);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is taken from the pool before the transaction opens; the finally block
        // below gives it back.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Returns the number of rows deleted, which is not used; an already empty table is not
            // an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after the transaction ends, and on the failure path too, so the pooled
            // statement stays available to the next deleteAll.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<TextTemplateEntity> queryAll() {
        // Groups rows by category in ascending order. Within a category, local materials (IS_LOCAL
        // 1) come before the rest, then higher SORT first. For example, a local row with SORT 1
        // precedes a non-local one with SORT 9 in the same category.
        final String _sql = "SELECT * FROM TEXT_TEMPLATE_MATERIAL ORDER BY CATEGORY_ID ASC, IS_LOCAL DESC, SORT DESC";
        // 0 is the number of bind arguments: this query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Plain read with no transaction; the cursor is closed in the finally block below.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Columns are found by name once, before the loop. A name missing from the table
            // throws IllegalArgumentException before any row is read.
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
            final int _cursorIndexOfRecommend = _cursor.getColumnIndexOrThrow("RECOMMEND");
            final int _cursorIndexOfIsRedShowed = _cursor.getColumnIndexOrThrow("IS_RED_SHOWED");
            final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("MD5");
            final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
            final int _cursorIndexOfUnZipPath = _cursor.getColumnIndexOrThrow("UNZIP_PATH");
            final int _cursorIndexOfAssociationFonts = _cursor.getColumnIndexOrThrow("ASSOCIATION_FONT");
            final int _cursorIndexOfAssociationAnimations = _cursor.getColumnIndexOrThrow("ASSOCIATION_ANIMATION");
            final int _cursorIndexOfConfigEntity = _cursor.getColumnIndexOrThrow("CONFIG");
            final int _cursorIndexOfSupportArea = _cursor.getColumnIndexOrThrow("SUPPORT_AREA");
            // Sized from the cursor's row count, so the list does not grow while rows are added.
            final List<TextTemplateEntity> _result = new ArrayList<TextTemplateEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmp;
                // These locals collect, in order, the eleven values passed to the entity's
                // constructor.
                _tmp = _cursor.getString(_cursorIndexOfIcon);
                int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsRed);
                int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecommend);
                int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsRedShowed);
                String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfMd5);
                int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsLocal);
                String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfUnZipPath);
                String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfAssociationFonts);
                List<TextTemplateEntity.AssociationEntity> _tmp_8;
                // The JSON text goes back to a list through the converter that wrote it; a NULL
                // column reaches json2List as null.
                _tmp_8 = associationConverter.json2List(_tmp_7);
                String _tmp_9;
                _tmp_9 = _cursor.getString(_cursorIndexOfAssociationAnimations);
                List<TextTemplateEntity.AssociationEntity> _tmp_10;
                _tmp_10 = associationConverter.json2List(_tmp_9);

                String _tmp_11;
                _tmp_11 = _cursor.getString(_cursorIndexOfConfigEntity);
                TextTemplateEntity.ConfigEntity _tmp_12;
                // CONFIG is parsed back into a ConfigEntity here, per row.
                _tmp_12 = configConverter.json2Entity(_tmp_11);

                int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfSupportArea);
                final TextTemplateEntity _item;
                // The arguments are positional: icon, isRed, recommend, isRedShowed, md5, isLocal,
                // unzip path, fonts, animations, config, support area. Reordering them would
                // silently swap same-typed values.
                _item = new TextTemplateEntity(_tmp, _tmp_1, _tmp_2, _tmp_3, _tmp_4, _tmp_5, _tmp_6, _tmp_8, _tmp_10, _tmp_12, _tmp_13);
                // The ten fields that the constructor does not take are filled in through setters
                // from the same row.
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
            // An empty table yields an empty list, not null.
            return _result;
        } finally {
            // The cursor is closed before the statement goes back to Room's pool, on both normal
            // return and exception.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TextTemplateEntity> queryAvailableByCategory(final String savePath,
            final int supportArea) {
        // Keeps available rows of one category whose area is the requested one or 0. Recommended
        // materials come first, then local ones, then higher SORT. For example, with supportArea
        // 2, rows with SUPPORT_AREA 2 or 0 are returned and a row with 1 is not.
        final String _sql = "SELECT * FROM TEXT_TEMPLATE_MATERIAL WHERE CATEGORY_ID = ? AND (SUPPORT_AREA = ? OR SUPPORT_AREA = 0) AND IS_AVAILABLE = 1 ORDER BY RECOMMEND DESC, IS_LOCAL DESC ,SORT DESC";
        // Two bind arguments: the category value and the support area.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // savePath is bound to the CATEGORY_ID placeholder. A null binds NULL, and `CATEGORY_ID =
        // NULL` matches no row, so the result is an empty list.
        if (savePath == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, savePath);
        }

        // The area is bound as a long against the first SUPPORT_AREA test; the `OR SUPPORT_AREA =
        // 0` branch needs no argument.
        _statement.bindLong(2, supportArea);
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
            final int _cursorIndexOfRecommend = _cursor.getColumnIndexOrThrow("RECOMMEND");
            final int _cursorIndexOfIsRedShowed = _cursor.getColumnIndexOrThrow("IS_RED_SHOWED");
            final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("MD5");
            final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
            final int _cursorIndexOfUnZipPath = _cursor.getColumnIndexOrThrow("UNZIP_PATH");
            final int _cursorIndexOfAssociationFonts = _cursor.getColumnIndexOrThrow("ASSOCIATION_FONT");
            final int _cursorIndexOfAssociationAnimations = _cursor.getColumnIndexOrThrow("ASSOCIATION_ANIMATION");
            final int _cursorIndexOfConfigEntity = _cursor.getColumnIndexOrThrow("CONFIG");
            final int _cursorIndexOfSupportArea = _cursor.getColumnIndexOrThrow("SUPPORT_AREA");
            // Presized to the filtered row count, which may be zero.
            final List<TextTemplateEntity> _result = new ArrayList<TextTemplateEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfIcon);
                int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsRed);
                int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecommend);
                int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsRedShowed);
                String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfMd5);
                int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsLocal);
                String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfUnZipPath);

                String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfAssociationFonts);
                List<TextTemplateEntity.AssociationEntity> _tmp_8;
                // Same JSON read as in queryAll; each row parses its own font list.
                _tmp_8 = associationConverter.json2List(_tmp_7);

                String _tmp_9;
                _tmp_9 = _cursor.getString(_cursorIndexOfAssociationAnimations);
                List<TextTemplateEntity.AssociationEntity> _tmp_10;
                _tmp_10 = associationConverter.json2List(_tmp_9);

                String _tmp_11;
                _tmp_11 = _cursor.getString(_cursorIndexOfConfigEntity);
                TextTemplateEntity.ConfigEntity _tmp_12;
                _tmp_12 = configConverter.json2Entity(_tmp_11);

                int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfSupportArea);
                final TextTemplateEntity _item;
                // Built the same way as in queryAll, so both reads give entities with the same
                // fields set.
                _item = new TextTemplateEntity(_tmp, _tmp_1, _tmp_2, _tmp_3, _tmp_4, _tmp_5, _tmp_6, _tmp_8, _tmp_10, _tmp_12, _tmp_13);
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
            // Rows keep the ORDER BY sequence of the query; nothing is re-sorted here.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TextTemplateEntity> queryByCategory(final String savePath, final int supportArea) {
        // Like queryAvailableByCategory, plus STATUS = 1. So of two available rows in the
        // category, one with STATUS 1 and one with STATUS 0, only the first is returned.
        final String _sql = "SELECT * FROM TEXT_TEMPLATE_MATERIAL WHERE CATEGORY_ID = ? AND STATUS = 1 AND (SUPPORT_AREA = ? OR SUPPORT_AREA = 0) AND IS_AVAILABLE = 1 ORDER BY RECOMMEND DESC, IS_LOCAL DESC ,SORT DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (savePath == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, savePath);
        }

        // As above, 0 in the column matches any area bound here.
        _statement.bindLong(2, supportArea);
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
            final int _cursorIndexOfRecommend = _cursor.getColumnIndexOrThrow("RECOMMEND");
            final int _cursorIndexOfIsRedShowed = _cursor.getColumnIndexOrThrow("IS_RED_SHOWED");
            final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("MD5");
            final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
            final int _cursorIndexOfUnZipPath = _cursor.getColumnIndexOrThrow("UNZIP_PATH");
            final int _cursorIndexOfAssociationFonts = _cursor.getColumnIndexOrThrow("ASSOCIATION_FONT");
            final int _cursorIndexOfAssociationAnimations = _cursor.getColumnIndexOrThrow("ASSOCIATION_ANIMATION");
            final int _cursorIndexOfConfigEntity = _cursor.getColumnIndexOrThrow("CONFIG");
            final int _cursorIndexOfSupportArea = _cursor.getColumnIndexOrThrow("SUPPORT_AREA");
            // Column indices stay valid for every row, because all rows of one cursor share the
            // same column layout.
            final List<TextTemplateEntity> _result = new ArrayList<TextTemplateEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfIcon);
                int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsRed);
                int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecommend);
                int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsRedShowed);
                String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfMd5);
                int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsLocal);
                String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfUnZipPath);

                String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfAssociationFonts);
                List<TextTemplateEntity.AssociationEntity> _tmp_8;
                _tmp_8 = associationConverter.json2List(_tmp_7);

                String _tmp_9;
                _tmp_9 = _cursor.getString(_cursorIndexOfAssociationAnimations);
                List<TextTemplateEntity.AssociationEntity> _tmp_10;
                _tmp_10 = associationConverter.json2List(_tmp_9);

                String _tmp_11;
                _tmp_11 = _cursor.getString(_cursorIndexOfConfigEntity);
                TextTemplateEntity.ConfigEntity _tmp_12;
                _tmp_12 = configConverter.json2Entity(_tmp_11);

                int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfSupportArea);
                final TextTemplateEntity _item;
                // Constructor values first, then the setters below, as in the other reads.
                _item = new TextTemplateEntity(_tmp, _tmp_1, _tmp_2, _tmp_3, _tmp_4, _tmp_5, _tmp_6, _tmp_8, _tmp_10, _tmp_12, _tmp_13);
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
            // The caller receives a new list on each call; nothing is cached between calls.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TextTemplateEntity> queryByCategoryExcludingIds(final String savePath, final int supportArea) {
        // Same filter as queryAvailableByCategory, but the four literal _id values in the NOT IN
        // list never appear. A row with a NULL _id would also drop out, since `NULL NOT IN (...)`
        // is not true in SQL.
        final String _sql = "SELECT * FROM TEXT_TEMPLATE_MATERIAL WHERE CATEGORY_ID = ? AND (SUPPORT_AREA = ? OR SUPPORT_AREA = 0) AND IS_AVAILABLE = 1 AND _id NOT IN( 'TTA0004','TTA0005','TTA0009','TTA0017') ORDER BY RECOMMEND DESC, IS_LOCAL DESC ,SORT DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // A null category binds NULL and yields an empty list, as in the other category queries.
        if (savePath == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, savePath);
        }
        // The exclusion list is part of the SQL text, so only the category and the area are bound.
        _statement.bindLong(2, supportArea);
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
            final int _cursorIndexOfRecommend = _cursor.getColumnIndexOrThrow("RECOMMEND");
            final int _cursorIndexOfIsRedShowed = _cursor.getColumnIndexOrThrow("IS_RED_SHOWED");
            final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("MD5");
            final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
            final int _cursorIndexOfUnZipPath = _cursor.getColumnIndexOrThrow("UNZIP_PATH");
            final int _cursorIndexOfAssociationFonts = _cursor.getColumnIndexOrThrow("ASSOCIATION_FONT");
            final int _cursorIndexOfAssociationAnimations = _cursor.getColumnIndexOrThrow("ASSOCIATION_ANIMATION");
            final int _cursorIndexOfConfigEntity = _cursor.getColumnIndexOrThrow("CONFIG");
            final int _cursorIndexOfSupportArea = _cursor.getColumnIndexOrThrow("SUPPORT_AREA");
            // The result holds at most the category's available rows minus the four excluded ids.
            final List<TextTemplateEntity> _result = new ArrayList<TextTemplateEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfIcon);
                int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsRed);
                int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecommend);
                int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsRedShowed);
                String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfMd5);
                int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsLocal);
                String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfUnZipPath);
                String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfAssociationFonts);
                List<TextTemplateEntity.AssociationEntity> _tmp_8;
                _tmp_8 = associationConverter.json2List(_tmp_7);

                String _tmp_9;
                _tmp_9 = _cursor.getString(_cursorIndexOfAssociationAnimations);
                List<TextTemplateEntity.AssociationEntity> _tmp_10;
                _tmp_10 = associationConverter.json2List(_tmp_9);

                String _tmp_11;
                _tmp_11 = _cursor.getString(_cursorIndexOfConfigEntity);
                TextTemplateEntity.ConfigEntity _tmp_12;
                _tmp_12 = configConverter.json2Entity(_tmp_11);

                int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfSupportArea);
                final TextTemplateEntity _item;
                // Same mapping as the other reads; the excluded ids never reach this point.
                _item = new TextTemplateEntity(_tmp, _tmp_1, _tmp_2, _tmp_3, _tmp_4, _tmp_5, _tmp_6, _tmp_8, _tmp_10, _tmp_12, _tmp_13);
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
            // Order is RECOMMEND, then IS_LOCAL, then SORT, all descending, as the query asked.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TextTemplateEntity> queryStatusByCategoryExcludingIds(final String savePath, final int supportArea) {
        // Combines the STATUS = 1 filter of queryByCategory with the fixed id exclusion. A row
        // must be available, of status 1, in the category, in a matching area, and not one of the
        // four listed ids.
        final String _sql = "SELECT * FROM TEXT_TEMPLATE_MATERIAL WHERE CATEGORY_ID = ? AND STATUS = 1 AND (SUPPORT_AREA = ? OR SUPPORT_AREA = 0) AND IS_AVAILABLE = 1 AND _id NOT IN( 'TTA0004','TTA0005','TTA0009','TTA0017') ORDER BY RECOMMEND DESC, IS_LOCAL DESC ,SORT DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (savePath == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, savePath);
        }
        // Same area rule: the bound value or 0.
        _statement.bindLong(2, supportArea);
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
            final int _cursorIndexOfRecommend = _cursor.getColumnIndexOrThrow("RECOMMEND");
            final int _cursorIndexOfIsRedShowed = _cursor.getColumnIndexOrThrow("IS_RED_SHOWED");
            final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("MD5");
            final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
            final int _cursorIndexOfUnZipPath = _cursor.getColumnIndexOrThrow("UNZIP_PATH");
            final int _cursorIndexOfAssociationFonts = _cursor.getColumnIndexOrThrow("ASSOCIATION_FONT");
            final int _cursorIndexOfAssociationAnimations = _cursor.getColumnIndexOrThrow("ASSOCIATION_ANIMATION");
            final int _cursorIndexOfConfigEntity = _cursor.getColumnIndexOrThrow("CONFIG");
            final int _cursorIndexOfSupportArea = _cursor.getColumnIndexOrThrow("SUPPORT_AREA");
            // Presized from the filtered count.
            final List<TextTemplateEntity> _result = new ArrayList<TextTemplateEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfIcon);
                int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsRed);
                int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecommend);
                int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsRedShowed);
                String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfMd5);
                int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsLocal);
                String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfUnZipPath);
                String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfAssociationFonts);
                List<TextTemplateEntity.AssociationEntity> _tmp_8;
                _tmp_8 = associationConverter.json2List(_tmp_7);

                String _tmp_9;
                _tmp_9 = _cursor.getString(_cursorIndexOfAssociationAnimations);
                List<TextTemplateEntity.AssociationEntity> _tmp_10;
                _tmp_10 = associationConverter.json2List(_tmp_9);

                String _tmp_11;
                _tmp_11 = _cursor.getString(_cursorIndexOfConfigEntity);
                TextTemplateEntity.ConfigEntity _tmp_12;
                _tmp_12 = configConverter.json2Entity(_tmp_11);

                int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfSupportArea);
                final TextTemplateEntity _item;
                // Constructor argument order as in queryAll; the JSON fields are already parsed by
                // this point.
                _item = new TextTemplateEntity(_tmp, _tmp_1, _tmp_2, _tmp_3, _tmp_4, _tmp_5, _tmp_6, _tmp_8, _tmp_10, _tmp_12, _tmp_13);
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
            // Empty when nothing passes all five conditions.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TextTemplateEntity> queryLocal() {
        // Only local rows (IS_LOCAL 1), sorted by SORT ascending, unlike the descending sort of
        // the other reads. There is no filter on category, area, availability or status, so
        // unavailable local rows are included too.
        final String _sql = "SELECT * FROM TEXT_TEMPLATE_MATERIAL WHERE IS_LOCAL = 1 ORDER BY SORT ASC";
        // No placeholders, so 0 bind arguments.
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
            final int _cursorIndexOfRecommend = _cursor.getColumnIndexOrThrow("RECOMMEND");
            final int _cursorIndexOfIsRedShowed = _cursor.getColumnIndexOrThrow("IS_RED_SHOWED");
            final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("MD5");
            final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("IS_LOCAL");
            final int _cursorIndexOfUnZipPath = _cursor.getColumnIndexOrThrow("UNZIP_PATH");
            final int _cursorIndexOfAssociationFonts = _cursor.getColumnIndexOrThrow("ASSOCIATION_FONT");
            final int _cursorIndexOfAssociationAnimations = _cursor.getColumnIndexOrThrow("ASSOCIATION_ANIMATION");
            final int _cursorIndexOfConfigEntity = _cursor.getColumnIndexOrThrow("CONFIG");
            final int _cursorIndexOfSupportArea = _cursor.getColumnIndexOrThrow("SUPPORT_AREA");
            // Sized to the number of local rows.
            final List<TextTemplateEntity> _result = new ArrayList<TextTemplateEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfIcon);
                int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsRed);
                int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecommend);
                int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsRedShowed);
                String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfMd5);
                int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsLocal);
                String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfUnZipPath);

                String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfAssociationFonts);
                List<TextTemplateEntity.AssociationEntity> _tmp_8;
                _tmp_8 = associationConverter.json2List(_tmp_7);

                String _tmp_9;
                _tmp_9 = _cursor.getString(_cursorIndexOfAssociationAnimations);
                List<TextTemplateEntity.AssociationEntity> _tmp_10;
                _tmp_10 = associationConverter.json2List(_tmp_9);

                String _tmp_11;
                _tmp_11 = _cursor.getString(_cursorIndexOfConfigEntity);
                TextTemplateEntity.ConfigEntity _tmp_12;
                _tmp_12 = configConverter.json2Entity(_tmp_11);

                int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfSupportArea);
                final TextTemplateEntity _item;
                // The same mapping as in every other read here, so a local material comes back
                // with all 21 columns set.
                _item = new TextTemplateEntity(_tmp, _tmp_1, _tmp_2, _tmp_3, _tmp_4, _tmp_5, _tmp_6, _tmp_8, _tmp_10, _tmp_12, _tmp_13);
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
            // Holds only local rows, in ascending SORT order.
            return _result;
        } finally {
            _cursor.close();
            // Returns the query object to Room's pool once the cursor is closed.
            _statement.release();
        }
    }

}
