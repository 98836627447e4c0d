/*
 * Maps MusicEntity objects to and from rows of the SQLite table T_MUSIC, using greenDAO's
 * AbstractDao as the base class. Properties fixes each field's ordinal and column name.
 * createTable writes the same 19 columns in that order, and bindValues, readKey and both
 * readEntity methods depend on it: bind slots are ordinal plus one, and cursor offsets are ordinal
 * plus the caller's offset. upgradeTable runs at upgrade time. It either creates a missing table,
 * adds missing columns, or drops and rebuilds the table when a step fails.
 * _queryMusicTypeEntity_MusicList builds one query for rows with a given TYPE_ID, caches it in a
 * field shared by all callers, and reuses it.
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
 * DAO for table "T_MUSIC".
*/
public class MusicEntityDao extends AbstractDao<MusicEntity, Long> {

    /**
     * Table name as a constant. createTable, dropTable, upgradeTable and the column checks write
     * "T_MUSIC" directly in their SQL instead of reading this field, so a rename has to change
     * every one of those strings as well.
     */
    public static final String TABLENAME = "T_MUSIC";

    /**
     * Properties of entity MusicEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * The first argument is the ordinal: Id is 0 and TypeId is 18. It must match the column's
         * position in createTable, its bind slot minus one in bindValues, and its cursor offset in
         * readEntity. The fourth argument marks Id as the primary key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property SampleUrl = new Property(2, String.class, "sampleUrl", false, "SAMPLE_URL");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Thumb = new Property(5, String.class, "thumb", false, "THUMB");
        public final static Property Duration = new Property(6, int.class, "duration", false, "DURATION");
        public final static Property State = new Property(7, int.class, "state", false, "STATE");
        public final static Property Progress = new Property(8, int.class, "progress", false, "PROGRESS");
        /**
         * Unlike the other properties, this property name is all upper case, matching the entity's
         * getMD5 and setMD5 accessors.
         */
        public final static Property MD5 = new Property(9, String.class, "MD5", false, "MD5");
        public final static Property DownloadTime = new Property(10, long.class, "downloadTime", false, "DOWNLOAD_TIME");
        public final static Property Author = new Property(11, String.class, "author", false, "AUTHOR");
        public final static Property Album = new Property(12, String.class, "album", false, "ALBUM");
        /**
         * This and the other boolean properties (IsNew, IsAssets) are stored as INTEGER columns
         * holding 1 or 0, as written by bindValues.
         */
        public final static Property IsRecommend = new Property(13, boolean.class, "isRecommend", false, "IS_RECOMMEND");
        public final static Property IsNew = new Property(14, boolean.class, "isNew", false, "IS_NEW");
        /**
         * ORDER is an SQL keyword, which is why the column name is quoted wherever this DAO writes
         * it in DDL.
         */
        public final static Property Order = new Property(15, int.class, "order", false, "ORDER");
        public final static Property Language = new Property(16, int.class, "language", false, "LANGUAGE");
        public final static Property IsAssets = new Property(17, boolean.class, "isAssets", false, "IS_ASSETS");
        /**
         * Links a music row to its MusicTypeEntity. _queryMusicTypeEntity_MusicList filters on
         * this column.
         */
        public final static Property TypeId = new Property(18, long.class, "typeId", false, "TYPE_ID");
    }

    /**
     * Null until the first call to _queryMusicTypeEntity_MusicList, which builds the query once
     * under synchronized(this) and reuses it on every later call.
     */
    private Query<MusicEntity> musicTypeEntity_MusicListQuery;

    public MusicEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This constructor also passes the session to AbstractDao. The other one passes only the
     * config.
     */
    public MusicEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes "CREATE TABLE IF NOT EXISTS ...", so
        // calling it on a database that already has the table does nothing instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by primitive fields are NOT NULL. String columns accept NULL, which
        // matches bindValues leaving null strings unbound. The comment at the end of each line
        // gives the property ordinal.
        db.execSQL("CREATE TABLE " + constraint + "'T_MUSIC' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'URL' TEXT," + // 1: url
                "'SAMPLE_URL' TEXT," + // 2: sampleUrl
                "'PATH' TEXT," + // 3: path
                "'NAME' TEXT," + // 4: name
                "'THUMB' TEXT," + // 5: thumb
                "'DURATION' INTEGER NOT NULL ," + // 6: duration
                "'STATE' INTEGER NOT NULL ," + // 7: state
                "'PROGRESS' INTEGER NOT NULL ," + // 8: progress
                "'MD5' TEXT," + // 9: MD5
                "'DOWNLOAD_TIME' INTEGER NOT NULL ," + // 10: downloadTime
                "'AUTHOR' TEXT," + // 11: author
                "'ALBUM' TEXT," + // 12: album
                "'IS_RECOMMEND' INTEGER NOT NULL ," + // 13: isRecommend
                "'IS_NEW' INTEGER NOT NULL ," + // 14: isNew
                "'ORDER' INTEGER NOT NULL ," + // 15: order
                "'LANGUAGE' INTEGER NOT NULL ," + // 16: language
                "'IS_ASSETS' INTEGER NOT NULL ," + // 17: isAssets
                "'TYPE_ID' INTEGER NOT NULL );"); // 18: typeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_MUSIC'";
        db.execSQL(sql);
    }

    /**
     * Brings an existing T_MUSIC table to the current schema without losing rows where possible.
     * ifExists is passed to both createTable (as its ifNotExists) and dropTable. Checks run in
     * Properties order. Each one adds a missing column with ALTER TABLE, and the first failure
     * stops the rest and triggers a drop and recreate.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        Cursor cursor = null;
        int count = 0;
        try {
            // sqlite_master has one row per schema object, so this count is 1 when T_MUSIC exists
            // and 0 when it does not.
            cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='T_MUSIC'", null);
            if(cursor != null && cursor.moveToFirst()){
                // Reads the count through its "count" alias. If the alias in the SQL changes,
                // getColumnIndex no longer finds it.
                count = cursor.getInt(cursor.getColumnIndex("count"));
            }
        }
        catch (Exception e) {
            // A failed lookup leaves count at 0, so the code below takes the create path. If
            // ifExists is true, the table is then created with IF NOT EXISTS, which leaves an
            // existing table unchanged.
            e.printStackTrace();
        }
        finally {
            if(cursor != null){
                cursor.close();
            }
        }
        // A table that does not exist gets the full current schema at once, so none of the column
        // checks below are needed.
        if(count == 0){
            createTable(db, ifExists);
            return;
        }

        // once a column check fails, the remaining checks are skipped and the table is recreated
        boolean recreate = false;
        // Every ALTER TABLE below runs in this single transaction. It commits only if
        // setTransactionSuccessful is reached before endTransaction.
        db.beginTransaction();
        try {
            // 检查是否有 id 这一列 如果没有则添加
            cursor = null;
            try {
                boolean exist = false;
                // Each check is a case-insensitive LIKE over the stored CREATE text, and "_" in a
                // LIKE pattern matches any single character. A name that appears anywhere in that
                // text passes, including as part of a longer name, unless the pattern includes the
                // quotes around the column name, as the _id and URL checks do. For example,
                // TYPE_ID contains "_ID".
                cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" + "'T_MUSIC' AND [sql] LIKE '%''_id''%' ", null);
                // An empty cursor leaves exist false, and the column is then added.
                if(cursor.moveToFirst()){
                    exist = cursor.getInt(cursor.getColumnIndex("count")) > 0;
                }
                if(!exist){
                    // The empty string adds nothing. The table name is unquoted here, while the
                    // new column name is single-quoted as in createTable.
                    String sql = "ALTER TABLE " + "" + "T_MUSIC" +" ADD COLUMN " + "'_id' " + "INTEGER" ;
                    db.execSQL(sql);
                }
            }catch (Exception e){
                e.printStackTrace();
                // From here on, each later check is skipped by its "if (!recreate)" guard, and the
                // finally block at the end drops and rebuilds the table.
                recreate = true;
            }finally {
                if (cursor != null){
                    cursor.close();
                }
            }

        // 检查是否有 URL 这一列 如果没有则添加
            if (!recreate) {
                cursor = null;
                try {
                    boolean exist = false;
                    // The pattern includes the quotes around the name, so SAMPLE_URL does not
                    // satisfy it.
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" + "'T_MUSIC' AND [sql] LIKE '%''URL''%' ", null);
                    if(cursor.moveToFirst()){
                        exist = cursor.getInt(cursor.getColumnIndex("count")) > 0;
                    }
                    if(!exist){
                        String sql = "ALTER TABLE " + "" + "T_MUSIC" +" ADD COLUMN " + "'URL' " + "TEXT" ;
                        db.execSQL(sql);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    recreate = true;
                }finally {
                    if (cursor != null){
                        cursor.close();
                    }
                }
            }

        // 检查是否有 SAMPLE_URL 这一列 如果没有则添加
            if (!recreate) {
                cursor = null;
                try {
                    boolean exist = false;
                    // Unlike the _id and URL checks, this pattern and all the ones after it have
                    // no quotes around the name, so the text matches anywhere in the stored CREATE
                    // statement.
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" + "'T_MUSIC' AND [sql] LIKE '%SAMPLE_URL%' ", null);
                    if(cursor.moveToFirst()){
                        exist = cursor.getInt(cursor.getColumnIndex("count")) > 0;
                    }
                    if(!exist){
                        // Columns added this way have no NOT NULL clause, unlike the same columns
                        // in createTable, so rows that already exist hold NULL in the new column.
                        String sql = "ALTER TABLE " + "" + "T_MUSIC" +" ADD COLUMN " + "'SAMPLE_URL' " + "TEXT" ;
                        db.execSQL(sql);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    recreate = true;
                }finally {
                    if (cursor != null){
                        cursor.close();
                    }
                }
            }

        // 检查是否有 PATH 这一列 如果没有则添加
            if (!recreate) {
                cursor = null;
                try {
                    boolean exist = false;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" + "'T_MUSIC' AND [sql] LIKE '%PATH%' ", null);
                    if(cursor.moveToFirst()){
                        exist = cursor.getInt(cursor.getColumnIndex("count")) > 0;
                    }
                    if(!exist){
                        String sql = "ALTER TABLE " + "" + "T_MUSIC" +" ADD COLUMN " + "'PATH' " + "TEXT" ;
                        db.execSQL(sql);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    recreate = true;
                }finally {
                    if (cursor != null){
                        cursor.close();
                    }
                }
            }

        // 检查是否有 NAME 这一列 如果没有则添加
            if (!recreate) {
                cursor = null;
                try {
                    boolean exist = false;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" + "'T_MUSIC' AND [sql] LIKE '%NAME%' ", null);
                    if(cursor.moveToFirst()){
                        exist = cursor.getInt(cursor.getColumnIndex("count")) > 0;
                    }
                    if(!exist){
                        String sql = "ALTER TABLE " + "" + "T_MUSIC" +" ADD COLUMN " + "'NAME' " + "TEXT" ;
                        db.execSQL(sql);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    recreate = true;
                }finally {
                    if (cursor != null){
                        cursor.close();
                    }
                }
            }

        // 检查是否有 THUMB 这一列 如果没有则添加
            if (!recreate) {
                cursor = null;
                try {
                    boolean exist = false;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" + "'T_MUSIC' AND [sql] LIKE '%THUMB%' ", null);
                    if(cursor.moveToFirst()){
                        exist = cursor.getInt(cursor.getColumnIndex("count")) > 0;
                    }
                    if(!exist){
                        String sql = "ALTER TABLE " + "" + "T_MUSIC" +" ADD COLUMN " + "'THUMB' " + "TEXT" ;
                        db.execSQL(sql);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    recreate = true;
                }finally {
                    if (cursor != null){
                        cursor.close();
                    }
                }
            }

        // 检查是否有 DURATION 这一列 如果没有则添加
            if (!recreate) {
                cursor = null;
                try {
                    boolean exist = false;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" + "'T_MUSIC' AND [sql] LIKE '%DURATION%' ", null);
                    if(cursor.moveToFirst()){
                        exist = cursor.getInt(cursor.getColumnIndex("count")) > 0;
                    }
                    if(!exist){
                        // Same as the TEXT columns: this INTEGER column is added without NOT NULL,
                        // so existing rows get NULL here rather than a number.
                        String sql = "ALTER TABLE " + "" + "T_MUSIC" +" ADD COLUMN " + "'DURATION' " + "INTEGER" ;
                        db.execSQL(sql);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    recreate = true;
                }finally {
                    if (cursor != null){
                        cursor.close();
                    }
                }
            }

        // 检查是否有 STATE 这一列 如果没有则添加
            if (!recreate) {
                cursor = null;
                try {
                    boolean exist = false;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" + "'T_MUSIC' AND [sql] LIKE '%STATE%' ", null);
                    if(cursor.moveToFirst()){
                        exist = cursor.getInt(cursor.getColumnIndex("count")) > 0;
                    }
                    if(!exist){
                        String sql = "ALTER TABLE " + "" + "T_MUSIC" +" ADD COLUMN " + "'STATE' " + "INTEGER" ;
                        db.execSQL(sql);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    recreate = true;
                }finally {
                    if (cursor != null){
                        cursor.close();
                    }
                }
            }

        // 检查是否有 PROGRESS 这一列 如果没有则添加
            if (!recreate) {
                cursor = null;
                try {
                    boolean exist = false;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" + "'T_MUSIC' AND [sql] LIKE '%PROGRESS%' ", null);
                    if(cursor.moveToFirst()){
                        exist = cursor.getInt(cursor.getColumnIndex("count")) > 0;
                    }
                    if(!exist){
                        String sql = "ALTER TABLE " + "" + "T_MUSIC" +" ADD COLUMN " + "'PROGRESS' " + "INTEGER" ;
                        db.execSQL(sql);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    recreate = true;
                }finally {
                    if (cursor != null){
                        cursor.close();
                    }
                }
            }

        // 检查是否有 MD5 这一列 如果没有则添加
            if (!recreate) {
                cursor = null;
                try {
                    boolean exist = false;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" + "'T_MUSIC' AND [sql] LIKE '%MD5%' ", null);
                    if(cursor.moveToFirst()){
                        exist = cursor.getInt(cursor.getColumnIndex("count")) > 0;
                    }
                    if(!exist){
                        String sql = "ALTER TABLE " + "" + "T_MUSIC" +" ADD COLUMN " + "'MD5' " + "TEXT" ;
                        db.execSQL(sql);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    recreate = true;
                }finally {
                    if (cursor != null){
                        cursor.close();
                    }
                }
            }

        // 检查是否有 DOWNLOAD_TIME 这一列 如果没有则添加
            if (!recreate) {
                cursor = null;
                try {
                    boolean exist = false;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" + "'T_MUSIC' AND [sql] LIKE '%DOWNLOAD_TIME%' ", null);
                    if(cursor.moveToFirst()){
                        exist = cursor.getInt(cursor.getColumnIndex("count")) > 0;
                    }
                    if(!exist){
                        String sql = "ALTER TABLE " + "" + "T_MUSIC" +" ADD COLUMN " + "'DOWNLOAD_TIME' " + "INTEGER" ;
                        db.execSQL(sql);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    recreate = true;
                }finally {
                    if (cursor != null){
                        cursor.close();
                    }
                }
            }

        // 检查是否有 AUTHOR 这一列 如果没有则添加
            if (!recreate) {
                cursor = null;
                try {
                    boolean exist = false;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" + "'T_MUSIC' AND [sql] LIKE '%AUTHOR%' ", null);
                    if(cursor.moveToFirst()){
                        exist = cursor.getInt(cursor.getColumnIndex("count")) > 0;
                    }
                    if(!exist){
                        String sql = "ALTER TABLE " + "" + "T_MUSIC" +" ADD COLUMN " + "'AUTHOR' " + "TEXT" ;
                        db.execSQL(sql);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    recreate = true;
                }finally {
                    if (cursor != null){
                        cursor.close();
                    }
                }
            }

        // 检查是否有 ALBUM 这一列 如果没有则添加
            if (!recreate) {
                cursor = null;
                try {
                    boolean exist = false;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" + "'T_MUSIC' AND [sql] LIKE '%ALBUM%' ", null);
                    if(cursor.moveToFirst()){
                        exist = cursor.getInt(cursor.getColumnIndex("count")) > 0;
                    }
                    if(!exist){
                        String sql = "ALTER TABLE " + "" + "T_MUSIC" +" ADD COLUMN " + "'ALBUM' " + "TEXT" ;
                        db.execSQL(sql);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    recreate = true;
                }finally {
                    if (cursor != null){
                        cursor.close();
                    }
                }
            }

        // 检查是否有 IS_RECOMMEND 这一列 如果没有则添加
            if (!recreate) {
                cursor = null;
                try {
                    boolean exist = false;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" + "'T_MUSIC' AND [sql] LIKE '%IS_RECOMMEND%' ", null);
                    if(cursor.moveToFirst()){
                        exist = cursor.getInt(cursor.getColumnIndex("count")) > 0;
                    }
                    if(!exist){
                        String sql = "ALTER TABLE " + "" + "T_MUSIC" +" ADD COLUMN " + "'IS_RECOMMEND' " + "INTEGER" ;
                        db.execSQL(sql);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    recreate = true;
                }finally {
                    if (cursor != null){
                        cursor.close();
                    }
                }
            }

        // 检查是否有 IS_NEW 这一列 如果没有则添加
            if (!recreate) {
                cursor = null;
                try {
                    boolean exist = false;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" + "'T_MUSIC' AND [sql] LIKE '%IS_NEW%' ", null);
                    if(cursor.moveToFirst()){
                        exist = cursor.getInt(cursor.getColumnIndex("count")) > 0;
                    }
                    if(!exist){
                        String sql = "ALTER TABLE " + "" + "T_MUSIC" +" ADD COLUMN " + "'IS_NEW' " + "INTEGER" ;
                        db.execSQL(sql);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    recreate = true;
                }finally {
                    if (cursor != null){
                        cursor.close();
                    }
                }
            }

        // 检查是否有 ORDER 这一列 如果没有则添加
            if (!recreate) {
                cursor = null;
                try {
                    boolean exist = false;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" + "'T_MUSIC' AND [sql] LIKE '%ORDER%' ", null);
                    if(cursor.moveToFirst()){
                        exist = cursor.getInt(cursor.getColumnIndex("count")) > 0;
                    }
                    if(!exist){
                        // The added column name is single-quoted. That keeps the keyword ORDER
                        // usable as a column name.
                        String sql = "ALTER TABLE " + "" + "T_MUSIC" +" ADD COLUMN " + "'ORDER' " + "INTEGER" ;
                        db.execSQL(sql);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    recreate = true;
                }finally {
                    if (cursor != null){
                        cursor.close();
                    }
                }
            }

        // 检查是否有 LANGUAGE 这一列 如果没有则添加
            if (!recreate) {
                cursor = null;
                try {
                    boolean exist = false;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" + "'T_MUSIC' AND [sql] LIKE '%LANGUAGE%' ", null);
                    if(cursor.moveToFirst()){
                        exist = cursor.getInt(cursor.getColumnIndex("count")) > 0;
                    }
                    if(!exist){
                        String sql = "ALTER TABLE " + "" + "T_MUSIC" +" ADD COLUMN " + "'LANGUAGE' " + "INTEGER" ;
                        db.execSQL(sql);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    recreate = true;
                }finally {
                    if (cursor != null){
                        cursor.close();
                    }
                }
            }

        // 检查是否有 IS_ASSETS 这一列 如果没有则添加
            if (!recreate) {
                cursor = null;
                try {
                    boolean exist = false;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" + "'T_MUSIC' AND [sql] LIKE '%IS_ASSETS%' ", null);
                    if(cursor.moveToFirst()){
                        exist = cursor.getInt(cursor.getColumnIndex("count")) > 0;
                    }
                    if(!exist){
                        String sql = "ALTER TABLE " + "" + "T_MUSIC" +" ADD COLUMN " + "'IS_ASSETS' " + "INTEGER" ;
                        db.execSQL(sql);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    recreate = true;
                }finally {
                    if (cursor != null){
                        cursor.close();
                    }
                }
            }

        // 检查是否有 TYPE_ID 这一列 如果没有则添加
            if (!recreate) {
                cursor = null;
                try {
                    boolean exist = false;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" + "'T_MUSIC' AND [sql] LIKE '%TYPE_ID%' ", null);
                    if(cursor.moveToFirst()){
                        exist = cursor.getInt(cursor.getColumnIndex("count")) > 0;
                    }
                    if(!exist){
                        // This is the last check. It runs only if all 18 earlier checks succeeded.
                        String sql = "ALTER TABLE " + "" + "T_MUSIC" +" ADD COLUMN " + "'TYPE_ID' " + "INTEGER" ;
                        db.execSQL(sql);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    recreate = true;
                }finally {
                    if (cursor != null){
                        cursor.close();
                    }
                }
            }
            // This line is reached even when an inner catch has set recreate. In that case the
            // columns added before the failure are committed, and the table is then dropped
            // anyway.
            db.setTransactionSuccessful();
        }
        catch (Exception e){
            // Catches failures outside the per-column blocks, such as from
            // setTransactionSuccessful. These also lead to a rebuild.
            e.printStackTrace();
            recreate = true;
        }
        finally {
            // Ends the transaction before any drop or create, so the rebuild below runs outside
            // it. A commit happens only if the transaction was marked successful; otherwise the
            // ALTERs are rolled back.
            db.endTransaction();
            if(recreate){
                // Drop followed by create leaves an empty T_MUSIC with the createTable schema.
                // Every existing row is lost.
                dropTable(db, ifExists);
                createTable(db, ifExists);
            }
        }
    }


    @Override
    protected void bindValues(SQLiteStatement stmt, MusicEntity entity) {
        // The statement is reused across entities. Without clearing, a null string field that is
        // skipped below would keep the previous entity's value instead of being NULL.
        stmt.clearBindings();
        // Bind slots start at 1, so each slot is the property ordinal plus one. For example, Id
        // (ordinal 0) goes to slot 1 and TypeId (ordinal 18) to slot 19. The id is bound on every
        // call.
        stmt.bindLong(1, entity.getId());
 
        String url = entity.getUrl();
        if (url != null) {
            // When url is null, slot 2 is not bound, and after clearBindings SQLite stores NULL
            // there. The same holds for each guarded string below.
            stmt.bindString(2, url);
        }
 
        String sampleUrl = entity.getSampleUrl();
        if (sampleUrl != null) {
            stmt.bindString(3, sampleUrl);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(6, thumb);
        }
        // Bound through bindLong, with the int value widened to long.
        stmt.bindLong(7, entity.getDuration());
        stmt.bindLong(8, entity.getState());
        stmt.bindLong(9, entity.getProgress());
 
        String MD5 = entity.getMD5();
        if (MD5 != null) {
            stmt.bindString(10, MD5);
        }
        // This long column is bound directly, with no conversion.
        stmt.bindLong(11, entity.getDownloadTime());
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(12, author);
        }
 
        String album = entity.getAlbum();
        if (album != null) {
            stmt.bindString(13, album);
        }
        // Booleans become 1L or 0L, matching the INTEGER columns. readEntity turns any nonzero
        // value back into true.
        stmt.bindLong(14, entity.getIsRecommend() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsNew() ? 1L: 0L);
        stmt.bindLong(16, entity.getOrder());
        stmt.bindLong(17, entity.getLanguage());
        stmt.bindLong(18, entity.getIsAssets() ? 1L: 0L);
        stmt.bindLong(19, entity.getTypeId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. offset lets these columns start after
        // others in a wider cursor; for example, with offset 5 the id is read from index 5.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public MusicEntity readEntity(Cursor cursor, int offset) {
        // The arguments follow the MusicEntity constructor order, and each offset equals the
        // property ordinal. String columns check isNull first so that NULL becomes a Java null.
        // Boolean columns compare getShort with 0, so a stored 2 also reads as true.
        MusicEntity entity = new MusicEntity( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sampleUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // thumb
            cursor.getInt(offset + 6), // duration
            cursor.getInt(offset + 7), // state
            cursor.getInt(offset + 8), // progress
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // MD5
            cursor.getLong(offset + 10), // downloadTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // author
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // album
            cursor.getShort(offset + 13) != 0, // isRecommend
            cursor.getShort(offset + 14) != 0, // isNew
            cursor.getInt(offset + 15), // order
            cursor.getInt(offset + 16), // language
            cursor.getShort(offset + 17) != 0, // isAssets
            cursor.getLong(offset + 18) // typeId
        );
        // A new instance is returned on each call. The overload below fills an existing object
        // instead.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MusicEntity entity, int offset) {
        // Overwrites every field of the given entity using the same offsets and NULL handling as
        // the constructor version, so the two must stay in step if a column is added.
        entity.setId(cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSampleUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setThumb(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDuration(cursor.getInt(offset + 6));
        entity.setState(cursor.getInt(offset + 7));
        entity.setProgress(cursor.getInt(offset + 8));
        entity.setMD5(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDownloadTime(cursor.getLong(offset + 10));
        entity.setAuthor(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAlbum(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsRecommend(cursor.getShort(offset + 13) != 0);
        entity.setIsNew(cursor.getShort(offset + 14) != 0);
        entity.setOrder(cursor.getInt(offset + 15));
        entity.setLanguage(cursor.getInt(offset + 16));
        entity.setIsAssets(cursor.getShort(offset + 17) != 0);
        entity.setTypeId(cursor.getLong(offset + 18));
     }
    
    @Override
    protected Long updateKeyAfterInsert(MusicEntity entity, long rowId) {
        // After an insert, the entity's id is set to the rowid SQLite returned. Because _id is an
        // INTEGER PRIMARY KEY, the rowid is the _id value.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MusicEntity entity) {
        // A null entity yields a null key instead of a NullPointerException. Otherwise the
        // primitive id is boxed into a Long.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that MusicEntity rows may be updated in place.
        return true;
    }
    
    /** Internal query to resolve the "musicList" to-many relationship of MusicTypeEntity. */
    public List<MusicEntity> _queryMusicTypeEntity_MusicList(long typeId) {
        // The lock covers only the lazy build, so two threads calling at the same time cannot each
        // build and store a separate query.
        synchronized (this) {
            if (musicTypeEntity_MusicListQuery == null) {
                QueryBuilder<MusicEntity> queryBuilder = queryBuilder();
                // The eq condition gives the query one parameter at index 0. Its value is set on
                // each call below.
                queryBuilder.where(Properties.TypeId.eq(null));
                musicTypeEntity_MusicListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance tied to the calling thread, so setParameter
        // here does not change the parameter another thread is using.
        Query<MusicEntity> query = musicTypeEntity_MusicListQuery.forCurrentThread();
        // Fills parameter 0 with the caller's typeId. For example, typeId 3 runs as TYPE_ID = 3.
        query.setParameter(0, typeId);
        // Runs the query and returns all rows whose TYPE_ID equals typeId. The list is empty when
        // no row matches.
        return query.list();
    }

}
