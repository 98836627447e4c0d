/*
 * Maps MusicTypeEntity objects to rows of the T_MUSIC_TYPE SQLite table for greenDAO, with a long
 * key in column 0 and three nullable text columns in columns 1 to 3. bindValues writes an entity
 * into a statement in that column order, and both readEntity methods read it back from a cursor
 * starting at a given offset. The static createTable, dropTable and upgradeTable methods run
 * against a raw database. upgradeTable creates the table if it is absent, adds any column it
 * cannot find, and drops and recreates the table if a step fails. Entities attached through this
 * DAO receive the session passed to the second constructor.
 */
package com.renvozo.airvid.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
* DAO for table T_MUSIC_TYPE.
*/
public class MusicTypeEntityDao extends AbstractDao<MusicTypeEntity, Long> {

    public static final String TABLENAME = "T_MUSIC_TYPE";

    /**
     * Properties of entity MusicTypeEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 3 must match the column order in createTable, the bind indexes in
         * bindValues (ordinal plus one) and the cursor offsets in readEntity; the true flag marks
         * Id as the primary key stored in "_id".
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property NameEN = new Property(1, String.class, "nameEN", false, "NAME_EN");
        public final static Property NameZN_C = new Property(2, String.class, "nameZN_C", false, "NAME_ZN__C");
        public final static Property NameZN_T = new Property(3, String.class, "nameZN_T", false, "NAME_ZN__T");
    }

    /**
     * This stays null when the single-argument constructor is used, so attachEntity then hands
     * null to each entity.
     */
    private DaoSession daoSession;


    public MusicTypeEntityDao(DaoConfig config) {
        super(config);
    }
    
    public MusicTypeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does not raise an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'T_MUSIC_TYPE' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME_EN' TEXT," + // 1: nameEN
                "'NAME_ZN__C' TEXT," + // 2: nameZN_C
                "'NAME_ZN__T' TEXT);"); // 3: nameZN_T
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_MUSIC_TYPE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MusicTypeEntity entity) {
        // The statement is reused across entities, and a null name leaves its slot unbound.
        // Clearing first makes that slot bind as NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String nameEN = entity.getNameEN();
        if (nameEN != null) {
            stmt.bindString(2, nameEN);
        }
 
        String nameZN_C = entity.getNameZN_C();
        if (nameZN_C != null) {
            stmt.bindString(3, nameZN_C);
        }
 
        String nameZN_T = entity.getNameZN_T();
        if (nameZN_T != null) {
            stmt.bindString(4, nameZN_T);
        }
    }

    @Override
    protected void attachEntity(MusicTypeEntity entity) {
        super.attachEntity(entity);
        // This links each entity the DAO loads or inserts to the session given at construction.
        entity.__setDaoSession(daoSession);
    }

    /**
     * For upgrade database version
     * @param db 数据库实例
     * @param ifNotExists 是否IF NOT EXISTS
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifNotExists) {
        // This is set when any column check or the transaction fails. The drop-and-recreate step
        // in the final block depends on it.
        boolean needDropTable = false;
        int count = 0;
        // 1,查询表是否存在(若不存在，创建)
        String checkTableSql = "SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='T_MUSIC_TYPE'";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(checkTableSql, null);
            // If the query fails, count stays 0 and the code below treats the table as missing.
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // No matching sqlite_master row means the table is absent. It is created fresh and the
        // column checks are skipped.
        if (count == 0) {
            createTable(db, ifNotExists);
            return;
        }

        // 2,判断表中的列名是否有缺失，缺失列进行补全
        db.beginTransaction();
        try {
            // Each check matches the column name as a substring anywhere in the stored CREATE
            // statement. For example, '%NAME_EN%' counts the table row when its SQL text contains
            // NAME_EN.
            String checkColumnExistSqlWhere = " FROM sqlite_master WHERE tbl_name='T_MUSIC_TYPE' AND [sql] LIKE ";
            // column '_id'
            String checkColumn_0 = "SELECT COUNT(*) as count" + checkColumnExistSqlWhere + "'%" + "_id" + "%' ";
            count = 0;
            cursor = null;
            try {
                cursor = db.rawQuery(checkColumn_0, null);
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(cursor.getColumnIndex("count"));
                }
                if (count == 0) {
                    // The added _id column is a plain INTEGER, not a primary key, because ALTER
                    // TABLE ADD COLUMN cannot add a key.
                    db.execSQL("ALTER TABLE " + "" + "T_MUSIC_TYPE ADD COLUMN '_id' INTEGER");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // After a failure, the remaining checks are bypassed by the needDropTable guards,
                // and the table is rebuilt after the transaction ends.
                needDropTable = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // the remaining columns are only checked while no check has failed
            if (!needDropTable) {
                // column 'NAME_EN'
                String checkColumn_1 = "SELECT COUNT(*) as count" + checkColumnExistSqlWhere + "'%" + "NAME_EN" + "%' ";
                count = 0;
                cursor = null;
                try {
                    cursor = db.rawQuery(checkColumn_1, null);
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (count == 0) {
                        db.execSQL("ALTER TABLE " + "" + "T_MUSIC_TYPE ADD COLUMN 'NAME_EN' TEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needDropTable = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            if (!needDropTable) {
                // column 'NAME_ZN__C'
                String checkColumn_2 = "SELECT COUNT(*) as count" + checkColumnExistSqlWhere + "'%" + "NAME_ZN__C" + "%' ";
                count = 0;
                cursor = null;
                try {
                    cursor = db.rawQuery(checkColumn_2, null);
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (count == 0) {
                        db.execSQL("ALTER TABLE " + "" + "T_MUSIC_TYPE ADD COLUMN 'NAME_ZN__C' TEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needDropTable = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            if (!needDropTable) {
                // column 'NAME_ZN__T'
                String checkColumn_3 = "SELECT COUNT(*) as count" + checkColumnExistSqlWhere + "'%" + "NAME_ZN__T" + "%' ";
                count = 0;
                cursor = null;
                try {
                    cursor = db.rawQuery(checkColumn_3, null);
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (count == 0) {
                        db.execSQL("ALTER TABLE " + "" + "T_MUSIC_TYPE ADD COLUMN 'NAME_ZN__T' TEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needDropTable = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            // Only reaching this line lets endTransaction commit any added columns; an exception
            // skips it, so endTransaction rolls them back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            needDropTable = true;
        } finally {
            // The drop and recreate run after the transaction has ended. The ifNotExists argument
            // is reused as the IF EXISTS flag of dropTable, and all existing rows are lost in this
            // case.
            db.endTransaction();
            if (needDropTable) {
                // 3,表删除(非主键字段丢失，列信息丢失，直接重建表)
                dropTable(db, ifNotExists);
                // 4,新建表
                createTable(db, ifNotExists);
            }
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, at the same offset that readEntity
        // uses.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MusicTypeEntity readEntity(Cursor cursor, int offset) {
        // The offset lets this entity be read from a wider row. With offset 5, for example, id
        // comes from column 5 and the names come from columns 6 to 8. NULL text columns become
        // null fields.
        MusicTypeEntity entity = new MusicTypeEntity( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nameEN
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nameZN_C
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // nameZN_T
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MusicTypeEntity entity, int offset) {
        // This overload refreshes an existing instance in place, using the same column mapping as
        // the constructor-based read.
        entity.setId(cursor.getLong(offset + 0));
        entity.setNameEN(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNameZN_C(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNameZN_T(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MusicTypeEntity entity, long rowId) {
        // Because _id is declared INTEGER PRIMARY KEY, it aliases SQLite's rowid, so the row id
        // returned by the insert is the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MusicTypeEntity entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true permits update calls on these entities.
        return true;
    }
}
