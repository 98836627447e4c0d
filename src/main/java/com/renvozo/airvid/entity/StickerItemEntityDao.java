/*
 * Maps StickerItemEntity to T_STICKER_ITEM. Its key is a nullable Long, so an entity whose id is
 * null is inserted without one, and updateKeyAfterInsert then copies the key SQLite generated back
 * into the entity. _queryProjectEntity_StickerList builds a query once and reuses it, with the
 * projectId filled in for each call.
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
 * DAO for table "T_STICKER_ITEM": the stickers of a project (ProjectEntity.getStickerList).
 */
public class StickerItemEntityDao extends AbstractDao<StickerItemEntity, Long> {

    public static final String TABLENAME = "T_STICKER_ITEM";

    public static class Properties {
        /**
         * Id is declared as the boxed Long and ProjectId as the primitive long, which matches the
         * null checks on the id only.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProjectId = new Property(1, long.class, "projectId", false, "PROJECT_ID");
    }

    private Query<StickerItemEntity> projectEntity_StickerListQuery;

    public StickerItemEntityDao(DaoConfig config) {
        super(config);
    }

    public StickerItemEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT means SQLite never reuses the id of a deleted row. PROJECT_ID is NOT NULL
        // to match the primitive projectId, which is always bound.
        db.execSQL("CREATE TABLE " + constraint + "'T_STICKER_ITEM' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'PROJECT_ID' INTEGER NOT NULL );"); // 1: projectId
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_STICKER_ITEM'");
    }

    /** The table has had its two columns from the start, so an upgrade only creates it when missing. */
    public static void upgradeTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, true);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, StickerItemEntity entity) {
        stmt.clearBindings();
        // A null id leaves position 1 unbound, so SQLite chooses the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getProjectId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id is read as a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StickerItemEntity readEntity(Cursor cursor, int offset) {
        return new StickerItemEntity(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1)); // projectId
    }

    @Override
    public void readEntity(Cursor cursor, StickerItemEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProjectId(cursor.getLong(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(StickerItemEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StickerItemEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "stickerList" to-many relationship of ProjectEntity. */
    public List<StickerItemEntity> _queryProjectEntity_StickerList(long projectId) {
        // Lock so that two threads calling at once build the shared query only once.
        synchronized (this) {
            if (projectEntity_StickerListQuery == null) {
                QueryBuilder<StickerItemEntity> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0. setParameter fills in the real project id
                // before each run.
                queryBuilder.where(Properties.ProjectId.eq(null));
                projectEntity_StickerListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread hands each thread its own copy of the query, so setting the parameter
        // on one thread does not change another's.
        Query<StickerItemEntity> query = projectEntity_StickerListQuery.forCurrentThread();
        // For projectId 5, this returns the rows whose PROJECT_ID is 5.
        query.setParameter(0, projectId);
        // Runs the query and returns every match, which is an empty list when the project has no
        // stickers.
        return query.list();
    }
}
