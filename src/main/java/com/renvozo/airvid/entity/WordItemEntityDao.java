/*
 * Maps WordItemEntity objects to rows of the SQLite table T_WORD_ITEM through greenDAO's
 * AbstractDao, keyed by the Long id column. The nested Properties give each field's column index
 * and name. createTable, dropTable and upgradeTable manage the schema, while bindValues,
 * readEntity and readKey convert between entities and statements or cursors using those same
 * indexes. upgradeTable creates the table if it is absent, otherwise adds any column whose name is
 * missing from the stored CREATE statement, and drops and recreates the table when a step throws.
 * _queryProjectEntity_WordList loads the word items that belong to one project, matched by
 * PROJECT_ID.
 */
package com.renvozo.airvid.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * Long is the key type, matching the nullable _id column that getKey, readKey and
 * updateKeyAfterInsert work with.
 */
public class WordItemEntityDao extends AbstractDao<WordItemEntity, Long> {

    /**
     * Used by upgradeTable's sqlite_master lookups and ALTER statements, while createTable and
     * dropTable spell the name out themselves, so a rename has to change all of them together.
     */
    public static final String TABLENAME = "T_WORD_ITEM";

    /**
     * Properties of entity WordItemEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's zero-based position. readEntity adds it to its cursor
         * offset, and bindValues uses it plus one as the statement index. Id is the only property
         * flagged as primary key and maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property Start = new Property(2, int.class, "start", false, "START");
        public final static Property Duration = new Property(3, int.class, "duration", false, "DURATION");
        public final static Property Order = new Property(4, int.class, "order", false, "ORDER");
        public final static Property Path = new Property(5, String.class, "path", false, "PATH");
        public final static Property CenterX = new Property(6, float.class, "centerX", false, "CENTER_X");
        public final static Property CenterY = new Property(7, float.class, "centerY", false, "CENTER_Y");
        public final static Property Width = new Property(8, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(9, int.class, "height", false, "HEIGHT");
        public final static Property EachTextWidth = new Property(10, String.class, "eachTextWidth", false, "EACH_TEXT_WIDTH");
        /**
         * Holds the owning project's id and is the column matched by _queryProjectEntity_WordList.
         */
        public final static Property ProjectId = new Property(11, long.class, "projectId", false, "PROJECT_ID");
    }

    /**
     * Built lazily on the first relationship lookup and reused afterwards; its creation is guarded
     * by synchronizing on this DAO.
     */
    private Query<WordItemEntity> projectEntity_WordListQuery;

    public WordItemEntityDao(DaoConfig config) {
        super(config);
    }

    public WordItemEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, the plain CREATE TABLE fails if the table is already there, so
        // callers that may run it again pass true.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties indexes and the positions used in bindValues
        // and readEntity. Only _id, CONTENT, PATH and EACH_TEXT_WIDTH accept NULL; the others are
        // NOT NULL because they back primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "'T_WORD_ITEM' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'CONTENT' TEXT," + // 1: content
                "'START' INTEGER NOT NULL ," + // 2: start
                "'DURATION' INTEGER NOT NULL ," + // 3: duration
                "'ORDER' INTEGER NOT NULL ," + // 4: order
                "'PATH' TEXT," + // 5: path
                "'CENTER_X' REAL NOT NULL ," + // 6: centerX
                "'CENTER_Y' REAL NOT NULL ," + // 7: centerY
                "'WIDTH' INTEGER NOT NULL ," + // 8: width
                "'HEIGHT' INTEGER NOT NULL ," + // 9: height
                "'EACH_TEXT_WIDTH' TEXT," + // 10: eachTextWidth
                "'PROJECT_ID' INTEGER NOT NULL );"); // 11: projectId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping removes every stored row along with the schema.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_WORD_ITEM'";
        db.execSQL(sql);
    }

    /**
     * Adds missing columns to an existing table, one column at a time. Once a column check fails,
     * the remaining checks are skipped and the table is dropped and recreated.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        //观察表是否已经存在
        int count = 0;
        Cursor cursor = null;
        try {
            // Counts table entries named T_WORD_ITEM, so count is 1 when the table exists and 0
            // otherwise. A failed query also leaves count at 0.
            cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='" + TABLENAME + "'", null);
            if (cursor != null && cursor.moveToFirst()) {
                // The column is looked up by the alias count given in the query above.
                int columnIndex = cursor.getColumnIndex("count");
                count = cursor.getInt(columnIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // A missing table is simply created with the full current schema and no column checks are
        // needed. The ifExists flag is passed on as createTable's ifNotExists.
        if (count == 0) {
            createTable(db, ifExists);
            return;
        }
        //下面是升级表需要的工作
        db.beginTransaction();
        // Set by any failing column step. Once it is true, every later if (!needRecreate) block is
        // skipped and the finally clause rebuilds the table.
        boolean needRecreate = false;
        try {
            {
                Cursor current = null;
                try {
                    // LIKE matches the name anywhere in the table's stored CREATE statement text,
                    // ignoring ASCII case. A count of 0 therefore means the name does not appear
                    // at all, and the column is added.
                    current = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "_id" + "%' ", null);
                    // A cursor with no row is treated as a count of 0, which leads to the ALTER
                    // below.
                    int columnCount = current.moveToFirst() ? current.getInt(current.getColumnIndex("count")) : 0;
                    if (columnCount == 0) {
                        // ALTER TABLE ADD COLUMN gives existing rows NULL in the new column. The
                        // added columns carry no NOT NULL or key constraint, unlike those built by
                        // createTable.
                        db.execSQL("ALTER TABLE " + "" + TABLENAME + " ADD COLUMN '_id' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate = true;
                } finally {
                    if (current != null)
                        current.close();
                }
            }

            // Each following block repeats the same check-then-add pattern for one column, in
            // createTable's column order, and runs only while no earlier step has failed.
            if (!needRecreate) {
                Cursor current = null;
                try {
                    current = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "CONTENT" + "%' ", null);
                    int columnCount = current.moveToFirst() ? current.getInt(current.getColumnIndex("count")) : 0;
                    if (columnCount == 0) {
                        db.execSQL("ALTER TABLE " + "" + TABLENAME + " ADD COLUMN 'CONTENT' TEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate = true;
                } finally {
                    if (current != null)
                        current.close();
                }
            }


            if (!needRecreate) {
                Cursor current = null;
                try {
                    current = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "START" + "%' ", null);
                    int columnCount = current.moveToFirst() ? current.getInt(current.getColumnIndex("count")) : 0;
                    if (columnCount == 0) {
                        db.execSQL("ALTER TABLE " + "" + TABLENAME + " ADD COLUMN 'START' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate = true;
                } finally {
                    if (current != null)
                        current.close();
                }
            }


            if (!needRecreate) {
                Cursor current = null;
                try {
                    current = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "DURATION" + "%' ", null);
                    int columnCount = current.moveToFirst() ? current.getInt(current.getColumnIndex("count")) : 0;
                    if (columnCount == 0) {
                        db.execSQL("ALTER TABLE " + "" + TABLENAME + " ADD COLUMN 'DURATION' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate = true;
                } finally {
                    if (current != null)
                        current.close();
                }
            }


            if (!needRecreate) {
                Cursor current = null;
                try {
                    current = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "ORDER" + "%' ", null);
                    int columnCount = current.moveToFirst() ? current.getInt(current.getColumnIndex("count")) : 0;
                    if (columnCount == 0) {
                        db.execSQL("ALTER TABLE " + "" + TABLENAME + " ADD COLUMN 'ORDER' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate = true;
                } finally {
                    if (current != null)
                        current.close();
                }
            }


            if (!needRecreate) {
                Cursor current = null;
                try {
                    current = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "PATH" + "%' ", null);
                    int columnCount = current.moveToFirst() ? current.getInt(current.getColumnIndex("count")) : 0;
                    if (columnCount == 0) {
                        db.execSQL("ALTER TABLE " + "" + TABLENAME + " ADD COLUMN 'PATH' TEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate = true;
                } finally {
                    if (current != null)
                        current.close();
                }
            }


            if (!needRecreate) {
                Cursor current = null;
                try {
                    current = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "CENTER_X" + "%' ", null);
                    int columnCount = current.moveToFirst() ? current.getInt(current.getColumnIndex("count")) : 0;
                    if (columnCount == 0) {
                        db.execSQL("ALTER TABLE " + "" + TABLENAME + " ADD COLUMN 'CENTER_X' REAL");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate = true;
                } finally {
                    if (current != null)
                        current.close();
                }
            }


            if (!needRecreate) {
                Cursor current = null;
                try {
                    current = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "CENTER_Y" + "%' ", null);
                    int columnCount = current.moveToFirst() ? current.getInt(current.getColumnIndex("count")) : 0;
                    if (columnCount == 0) {
                        db.execSQL("ALTER TABLE " + "" + TABLENAME + " ADD COLUMN 'CENTER_Y' REAL");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate = true;
                } finally {
                    if (current != null)
                        current.close();
                }
            }


            if (!needRecreate) {
                Cursor current = null;
                try {
                    // The doubled quotes put 'WIDTH', with its single quotes, into the pattern, so
                    // the check needs the quoted column name. A bare WIDTH would also be found
                    // inside EACH_TEXT_WIDTH, and the WIDTH column would then never be added. For
                    // example, a table whose statement has EACH_TEXT_WIDTH but no 'WIDTH' gives a
                    // count of 0 here, and WIDTH is added.
                    current = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "''WIDTH''" + "%' ", null);
                    int columnCount = current.moveToFirst() ? current.getInt(current.getColumnIndex("count")) : 0;
                    if (columnCount == 0) {
                        db.execSQL("ALTER TABLE " + "" + TABLENAME + " ADD COLUMN 'WIDTH' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate = true;
                } finally {
                    if (current != null)
                        current.close();
                }
            }


            if (!needRecreate) {
                Cursor current = null;
                try {
                    current = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "HEIGHT" + "%' ", null);
                    int columnCount = current.moveToFirst() ? current.getInt(current.getColumnIndex("count")) : 0;
                    if (columnCount == 0) {
                        db.execSQL("ALTER TABLE " + "" + TABLENAME + " ADD COLUMN 'HEIGHT' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate = true;
                } finally {
                    if (current != null)
                        current.close();
                }
            }


            if (!needRecreate) {
                Cursor current = null;
                try {
                    current = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "EACH_TEXT_WIDTH" + "%' ", null);
                    int columnCount = current.moveToFirst() ? current.getInt(current.getColumnIndex("count")) : 0;
                    if (columnCount == 0) {
                        db.execSQL("ALTER TABLE " + "" + TABLENAME + " ADD COLUMN 'EACH_TEXT_WIDTH' TEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate = true;
                } finally {
                    if (current != null)
                        current.close();
                }
            }


            if (!needRecreate) {
                Cursor current = null;
                try {
                    current = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME + "' AND [sql] LIKE " + "'%" + "PROJECT_ID" + "%' ", null);
                    int columnCount = current.moveToFirst() ? current.getInt(current.getColumnIndex("count")) : 0;
                    if (columnCount == 0) {
                        db.execSQL("ALTER TABLE " + "" + TABLENAME + " ADD COLUMN 'PROJECT_ID' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needRecreate = true;
                } finally {
                    if (current != null)
                        current.close();
                }
            }


            // Reached even after a column step failed, because each step catches its own
            // exception. The outer catch is reached only by an exception that the per-column
            // handlers do not absorb.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            needRecreate = true;
        } finally {
            // endTransaction commits if the transaction was marked successful and rolls back
            // otherwise. The drop and recreate that follow run after it, outside the transaction,
            // and discard all existing rows.
            db.endTransaction();
            if (needRecreate) {
                dropTable(db, ifExists);
                createTable(db, ifExists);
            }
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, WordItemEntity entity) {
        // Clearing first leaves every index not bound below as NULL. A null id, content, path or
        // eachTextWidth is thus stored as NULL rather than keeping a value bound for an earlier
        // entity on this reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Statement indexes are one-based, one more than the Properties index. When id is left
            // NULL, the INTEGER PRIMARY KEY AUTOINCREMENT column gets a new rowid from SQLite.
            stmt.bindLong(1, id);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        stmt.bindLong(3, entity.getStart());
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getOrder());

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(6, path);
        }
        // bindDouble widens the float coordinates, and readEntity narrows them back with getFloat.
        stmt.bindDouble(7, entity.getCenterX());
        stmt.bindDouble(8, entity.getCenterY());
        stmt.bindLong(9, entity.getWidth());
        stmt.bindLong(10, entity.getHeight());

        String eachTextWidth = entity.getEachTextWidth();
        if (eachTextWidth != null) {
            stmt.bindString(11, eachTextWidth);
        }
        // projectId is always bound, satisfying the NOT NULL PROJECT_ID column that the project
        // relationship query filters on.
        stmt.bindLong(12, entity.getProjectId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, found at the offset where they start in
        // the cursor. A NULL id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WordItemEntity readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so they come back as null, while primitive
        // columns are read directly. Offsets follow the Properties indexes; for example, with
        // offset 3 the projectId is read from cursor column 14.
        WordItemEntity entity = new WordItemEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
                cursor.getInt(offset + 2), // start
                cursor.getInt(offset + 3), // duration
                cursor.getInt(offset + 4), // order
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // path
                cursor.getFloat(offset + 6), // centerX
                cursor.getFloat(offset + 7), // centerY
                cursor.getInt(offset + 8), // width
                cursor.getInt(offset + 9), // height
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // eachTextWidth
                cursor.getLong(offset + 11) // projectId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WordItemEntity entity, int offset) {
        // Fills an existing entity in place, using the same column mapping as the
        // constructor-based readEntity above, so the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStart(cursor.getInt(offset + 2));
        entity.setDuration(cursor.getInt(offset + 3));
        entity.setOrder(cursor.getInt(offset + 4));
        entity.setPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCenterX(cursor.getFloat(offset + 6));
        entity.setCenterY(cursor.getFloat(offset + 7));
        entity.setWidth(cursor.getInt(offset + 8));
        entity.setHeight(cursor.getInt(offset + 9));
        entity.setEachTextWidth(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setProjectId(cursor.getLong(offset + 11));
    }

    @Override
    protected Long updateKeyAfterInsert(WordItemEntity entity, long rowId) {
        // Copies the rowid that SQLite assigned into the entity after an insert, so later updates
        // and deletes find the row through getKey.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WordItemEntity entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "wordList" to-many relationship of ProjectEntity. */
    public List<WordItemEntity> _queryProjectEntity_WordList(long projectId) {
        // Synchronizing on this DAO ensures that concurrent first calls build the shared query
        // only once.
        synchronized (this) {
            if (projectEntity_WordListQuery == null) {
                QueryBuilder<WordItemEntity> queryBuilder = queryBuilder();
                // eq(null) reserves a parameter slot, and each call fills slot 0 with the real
                // project id below.
                queryBuilder.where(Properties.ProjectId.eq(null));
                projectEntity_WordListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns the query instance for the calling thread, so setting its
        // parameter does not disturb other threads using the same cached query.
        Query<WordItemEntity> query = projectEntity_WordListQuery.forCurrentThread();
        query.setParameter(0, Long.valueOf(projectId));
        // Returns every row whose PROJECT_ID equals projectId, or an empty list when none match.
        return query.list();
    }

}
