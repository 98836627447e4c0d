/*
 * Maps TimelineEntity objects to rows of the SQLite table T_TIMELINE through greenDAO's
 * AbstractDao, keyed by a Long _id. One fixed column order is shared by four places that must stay
 * in step: the ordinals in Properties, the column list in createTable, the 1-based bind slots in
 * bindValues, and the cursor offsets in both readEntity methods. upgradeTable brings an existing
 * table up to this column set by appending any column it cannot find. When one of those steps
 * throws, it drops and recreates the table instead. _queryProjectEntity_TimelineList loads the
 * rows of one project through a query that is built once and then reused on every call.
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
* DAO for table "T_TIMELINE".
*/
public class TimelineEntityDao extends AbstractDao<TimelineEntity, Long> {

    /**
     * The SQL in createTable, dropTable and upgradeTable spells the table name out literally
     * instead of reading this constant, so renaming the table means changing every one of those
     * strings as well.
     */
    public static final String TABLENAME = "T_TIMELINE";

    /**
     * Properties of entity TimelineEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal, which equals the column's position in createTable,
         * its cursor offset in readEntity and its bind slot minus one in bindValues. Only Id is
         * flagged as the primary key, and its column is named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property ImportPath = new Property(3, String.class, "importPath", false, "IMPORT_PATH");
        public final static Property ThumbUri = new Property(4, String.class, "thumbUri", false, "THUMB_URI");
        /**
         * Start, Duration and the other long properties map to INTEGER columns, which SQLite
         * stores as integers of up to 64 bits, so long values keep their full range.
         */
        public final static Property Start = new Property(5, long.class, "start", false, "START");
        public final static Property Duration = new Property(6, long.class, "duration", false, "DURATION");
        /**
         * Volume and Speed are float in Java but REAL in SQLite. They are written with bindDouble
         * and read back with getFloat, so the stored value is the float widened to double.
         */
        public final static Property Volume = new Property(7, float.class, "volume", false, "VOLUME");
        public final static Property Width = new Property(8, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(9, int.class, "height", false, "HEIGHT");
        public final static Property VideoTotalDuration = new Property(10, long.class, "videoTotalDuration", false, "VIDEO_TOTAL_DURATION");
        public final static Property OrderID = new Property(11, int.class, "orderID", false, "ORDER_ID");
        public final static Property Speed = new Property(12, float.class, "speed", false, "SPEED");
        public final static Property RawStart = new Property(13, long.class, "rawStart", false, "RAW_START");
        public final static Property RawDuration = new Property(14, long.class, "rawDuration", false, "RAW_DURATION");
        /**
         * ProjectId is the column that _queryProjectEntity_TimelineList filters on to collect the
         * rows of one project.
         */
        public final static Property ProjectId = new Property(15, long.class, "projectId", false, "PROJECT_ID");
        public final static Property CutStart = new Property(16, long.class, "cutStart", false, "CUT_START");
        public final static Property CutEnd = new Property(17, long.class, "cutEnd", false, "CUT_END");
        /**
         * Bitrate holds ordinal 18, the last of 19 columns. A further property would take ordinal
         * 19, bind slot 20 and cursor offset offset + 19.
         */
        public final static Property Bitrate = new Property(18, int.class, "bitrate", false, "BITRATE");
    }

    /**
     * Shared query template for the per-project lookup. It stays null until the first call, is
     * built under synchronized (this), and is never rebuilt afterwards.
     */
    private Query<TimelineEntity> projectEntity_TimelineListQuery;

    /**
     * Builds the DAO with only the table config and no session.
     */
    public TimelineEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO as a member of a DaoSession, which is passed on to the base class together
     * with the config.
     */
    public TimelineEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from _id, only PATH, IMPORT_PATH and THUMB_URI lack NOT NULL. A NULL written to
        // _id makes SQLite assign the next rowid, and AUTOINCREMENT keeps a rowid from a deleted
        // row from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "'T_TIMELINE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'TYPE' INTEGER NOT NULL ," + // 1: type
                "'PATH' TEXT," + // 2: path
                "'IMPORT_PATH' TEXT," + // 3: importPath
                "'THUMB_URI' TEXT," + // 4: thumbUri
                "'START' INTEGER NOT NULL ," + // 5: start
                "'DURATION' INTEGER NOT NULL ," + // 6: duration
                "'VOLUME' REAL NOT NULL ," + // 7: volume
                "'WIDTH' INTEGER NOT NULL ," + // 8: width
                "'HEIGHT' INTEGER NOT NULL ," + // 9: height
                "'VIDEO_TOTAL_DURATION' INTEGER NOT NULL ," + // 10: videoTotalDuration
                "'ORDER_ID' INTEGER NOT NULL ," + // 11: orderID
                "'SPEED' REAL NOT NULL ," + // 12: speed
                "'RAW_START' INTEGER NOT NULL ," + // 13: rawStart
                "'RAW_DURATION' INTEGER NOT NULL ," + // 14: rawDuration
                "'PROJECT_ID' INTEGER NOT NULL ," + // 15: projectId
                "'CUT_START' INTEGER NOT NULL ," + // 16: cutStart
                "'CUT_END' INTEGER NOT NULL ," + // 17: cutEnd
                "'BITRATE' INTEGER NOT NULL );"); // 18: bitrate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws SQLException when the table is absent. With ifExists
        // true, dropping a missing table is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_TIMELINE'";
        db.execSQL(sql);
    }

    /**
     * Creates the table if it does not exist, otherwise adds missing columns;
     * drops and recreates the table when a check fails.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifNotExists) {
        // needRecreate becomes true only inside a catch block. Once it is set, every later column
        // check is skipped.
        boolean needRecreate = false;//是否需要重建表
        boolean hasTable = false;//数据库是否建立了这张表
        // A single cursor variable is reused by the existence query and by every column check
        // below. Each block closes it in its own finally.
        Cursor c = null;
        try {
            // sqlite_master holds one row per schema object, so the count is 1 when T_TIMELINE
            // exists and 0 when it does not.
            String sql = "SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='T_TIMELINE'";
            c = db.rawQuery( sql,null);
            int count = 0 ;
            if (null != c && c.moveToFirst() ){
                count = c.getInt(c.getColumnIndex("count"));//查询是否建表了
            }
            hasTable = count>0;
        }catch (Exception e){
            // If this query throws, hasTable stays false and the method goes on to createTable.
            // With ifNotExists true, an existing table is then left untouched.
            e.printStackTrace();
        }finally {
            if (null != c){
                c.close();
            }
        }
        if (!hasTable){//没有表的时候新建
            // A table created here already has every column, so none of the column checks are
            // needed. The early return also skips the transaction entirely.
            createTable(db,ifNotExists);
            return;
        }
        // All ALTER TABLE statements from this pass run inside one transaction, so they take
        // effect together when endTransaction commits.
        db.beginTransaction();//开启一个同步事务
        try {
            //逐个检查字段，缺失则添加；检查出错时删除表重新建
            try {
                // Each column check counts rows in sqlite_master for this table whose stored
                // CREATE text contains the column name anywhere. %% in the format becomes a
                // literal %, so the pattern is '%NAME%'. Any substring hit counts the column as
                // present. START and DURATION also appear inside RAW_START, CUT_START,
                // RAW_DURATION and VIDEO_TOTAL_DURATION, so those two checks use GLOB and require
                // a character that cannot be part of a name on both sides.
                String sql = String.format("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='%sT_TIMELINE' AND [sql] LIKE '%%%s%%' ", "", "_id");
                c = db.rawQuery(sql,null);
                int count = 0 ;
                if (c.moveToFirst()){
                    count = c.getInt(c.getColumnIndex("count"));//是否包含有 _id 字段
                }
                // Example: for a table made by createTable, the stored CREATE text contains the
                // name, the count is 1 and nothing changes. For an older table whose CREATE text
                // lacks the name, the count is 0 and the column is appended.
                if (count == 0){//没有该id字段
                    // ADD COLUMN here gives the column a type but no NOT NULL and no default, so
                    // rows that already exist hold NULL in it. The first %s is filled with an
                    // empty string, which leaves just the table name.
                    db.execSQL(String.format("ALTER TABLE %s%s ADD COLUMN '%s' INTEGER", "", "T_TIMELINE", "_id"));
                }
            }catch (Exception e){
                e.printStackTrace();
                // Any failure in a check or an ALTER marks the table for rebuilding instead of
                // aborting. The exception is swallowed so that the outer transaction still reaches
                // setTransactionSuccessful.
                needRecreate = true;
            }finally {
                if (null != c){
                    c.close();
                }
            }
            // Each block below runs only while no earlier block has failed, so the checks form a
            // chain that stops at the first error.
            if (!needRecreate) {
                try {
                    String sql = String.format("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='%sT_TIMELINE' AND [sql] LIKE '%%%s%%' ", "", "TYPE");
                    c = db.rawQuery(sql,null);
                    int count = 0 ;
                    if (c.moveToFirst()){
                        count = c.getInt(c.getColumnIndex("count"));//是否包含有 TYPE 字段
                    }
                    if (count == 0){//没有该TYPE字段
                        db.execSQL(String.format("ALTER TABLE %s%s ADD COLUMN '%s' INTEGER", "", "T_TIMELINE", "TYPE"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    needRecreate = true;
                }finally {
                    if (null != c){
                        c.close();
                    }
                }
            }
            if (!needRecreate) {
                try {
                    String sql = String.format("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='%sT_TIMELINE' AND [sql] LIKE '%%%s%%' ", "", "PATH");
                    c = db.rawQuery(sql,null);
                    int count = 0 ;
                    if (c.moveToFirst()){
                        count = c.getInt(c.getColumnIndex("count"));//是否包含有 PATH 字段
                    }
                    if (count == 0){//没有该PATH字段
                        // PATH, IMPORT_PATH and THUMB_URI are appended as TEXT, which gives them
                        // the same type and nullability they have in createTable.
                        db.execSQL(String.format("ALTER TABLE %s%s ADD COLUMN '%s' TEXT", "", "T_TIMELINE", "PATH"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    needRecreate = true;
                }finally {
                    if (null != c){
                        c.close();
                    }
                }
            }
            if (!needRecreate) {
                try {
                    String sql = String.format("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='%sT_TIMELINE' AND [sql] LIKE '%%%s%%' ", "", "IMPORT_PATH");
                    c = db.rawQuery(sql,null);
                    int count = 0 ;
                    if (c.moveToFirst()){
                        count = c.getInt(c.getColumnIndex("count"));//是否包含有 IMPORT_PATH 字段
                    }
                    if (count == 0){//没有该IMPORT_PATH字段
                        db.execSQL(String.format("ALTER TABLE %s%s ADD COLUMN '%s' TEXT", "", "T_TIMELINE", "IMPORT_PATH"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    needRecreate = true;
                }finally {
                    if (null != c){
                        c.close();
                    }
                }
            }
            if (!needRecreate) {
                try {
                    String sql = String.format("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='%sT_TIMELINE' AND [sql] LIKE '%%%s%%' ", "", "THUMB_URI");
                    c = db.rawQuery(sql,null);
                    int count = 0 ;
                    if (c.moveToFirst()){
                        count = c.getInt(c.getColumnIndex("count"));//是否包含有 THUMB_URI 字段
                    }
                    if (count == 0){//没有该THUMB_URI字段
                        db.execSQL(String.format("ALTER TABLE %s%s ADD COLUMN '%s' TEXT", "", "T_TIMELINE", "THUMB_URI"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    needRecreate = true;
                }finally {
                    if (null != c){
                        c.close();
                    }
                }
            }
            if (!needRecreate) {
                try {
                    // Example: in "'START' INTEGER NOT NULL" the name sits between two quote
                    // characters, so the pattern matches. In "'RAW_START'" the character before
                    // START is an underscore, which the class [^A-Za-z0-9_] rejects. GLOB is also
                    // case-sensitive, unlike LIKE.
                    String sql = String.format("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='%sT_TIMELINE' AND [sql] GLOB '*[^A-Za-z0-9_]%s[^A-Za-z0-9_]*' ", "", "START");
                    c = db.rawQuery(sql,null);
                    int count = 0 ;
                    if (c.moveToFirst()){
                        count = c.getInt(c.getColumnIndex("count"));//是否包含有 START 字段
                    }
                    if (count == 0){//没有该START字段
                        db.execSQL(String.format("ALTER TABLE %s%s ADD COLUMN '%s' INTEGER", "", "T_TIMELINE", "START"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    needRecreate = true;
                }finally {
                    if (null != c){
                        c.close();
                    }
                }
            }
            if (!needRecreate) {
                try {
                    // "'DURATION' INTEGER" matches through its quotes, while in "'RAW_DURATION'"
                    // and "'VIDEO_TOTAL_DURATION'" the underscore before DURATION blocks the
                    // match.
                    String sql = String.format("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='%sT_TIMELINE' AND [sql] GLOB '*[^A-Za-z0-9_]%s[^A-Za-z0-9_]*' ", "", "DURATION");
                    c = db.rawQuery(sql,null);
                    int count = 0 ;
                    if (c.moveToFirst()){
                        count = c.getInt(c.getColumnIndex("count"));//是否包含有 DURATION 字段
                    }
                    if (count == 0){//没有该DURATION字段
                        db.execSQL(String.format("ALTER TABLE %s%s ADD COLUMN '%s' INTEGER", "", "T_TIMELINE", "DURATION"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    needRecreate = true;
                }finally {
                    if (null != c){
                        c.close();
                    }
                }
            }
            if (!needRecreate) {
                try {
                    String sql = String.format("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='%sT_TIMELINE' AND [sql] LIKE '%%%s%%' ", "", "VOLUME");
                    c = db.rawQuery(sql,null);
                    int count = 0 ;
                    if (c.moveToFirst()){
                        count = c.getInt(c.getColumnIndex("count"));//是否包含有 VOLUME 字段
                    }
                    if (count == 0){//没有该VOLUME字段
                        // VOLUME and SPEED are appended as REAL, matching how createTable declares
                        // the two float properties.
                        db.execSQL(String.format("ALTER TABLE %s%s ADD COLUMN '%s' REAL", "", "T_TIMELINE", "VOLUME"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    needRecreate = true;
                }finally {
                    if (null != c){
                        c.close();
                    }
                }
            }
            if (!needRecreate) {
                try {
                    String sql = String.format("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='%sT_TIMELINE' AND [sql] LIKE '%%%s%%' ", "", "WIDTH");
                    c = db.rawQuery(sql,null);
                    int count = 0 ;
                    if (c.moveToFirst()){
                        count = c.getInt(c.getColumnIndex("count"));//是否包含有 WIDTH 字段
                    }
                    if (count == 0){//没有该WIDTH字段
                        db.execSQL(String.format("ALTER TABLE %s%s ADD COLUMN '%s' INTEGER", "", "T_TIMELINE", "WIDTH"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    needRecreate = true;
                }finally {
                    if (null != c){
                        c.close();
                    }
                }
            }
            if (!needRecreate) {
                try {
                    String sql = String.format("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='%sT_TIMELINE' AND [sql] LIKE '%%%s%%' ", "", "HEIGHT");
                    c = db.rawQuery(sql,null);
                    int count = 0 ;
                    if (c.moveToFirst()){
                        count = c.getInt(c.getColumnIndex("count"));//是否包含有 HEIGHT 字段
                    }
                    if (count == 0){//没有该HEIGHT字段
                        db.execSQL(String.format("ALTER TABLE %s%s ADD COLUMN '%s' INTEGER", "", "T_TIMELINE", "HEIGHT"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    needRecreate = true;
                }finally {
                    if (null != c){
                        c.close();
                    }
                }
            }
            if (!needRecreate) {
                try {
                    String sql = String.format("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='%sT_TIMELINE' AND [sql] LIKE '%%%s%%' ", "", "VIDEO_TOTAL_DURATION");
                    c = db.rawQuery(sql,null);
                    int count = 0 ;
                    if (c.moveToFirst()){
                        count = c.getInt(c.getColumnIndex("count"));//是否包含有 VIDEO_TOTAL_DURATION 字段
                    }
                    if (count == 0){//没有该VIDEO_TOTAL_DURATION字段
                        db.execSQL(String.format("ALTER TABLE %s%s ADD COLUMN '%s' INTEGER", "", "T_TIMELINE", "VIDEO_TOTAL_DURATION"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    needRecreate = true;
                }finally {
                    if (null != c){
                        c.close();
                    }
                }
            }
            if (!needRecreate) {
                try {
                    String sql = String.format("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='%sT_TIMELINE' AND [sql] LIKE '%%%s%%' ", "", "ORDER_ID");
                    c = db.rawQuery(sql,null);
                    int count = 0 ;
                    if (c.moveToFirst()){
                        count = c.getInt(c.getColumnIndex("count"));//是否包含有 ORDER_ID 字段
                    }
                    if (count == 0){//没有该ORDER_ID字段
                        db.execSQL(String.format("ALTER TABLE %s%s ADD COLUMN '%s' INTEGER", "", "T_TIMELINE", "ORDER_ID"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    needRecreate = true;
                }finally {
                    if (null != c){
                        c.close();
                    }
                }
            }
            if (!needRecreate) {
                try {
                    String sql = String.format("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='%sT_TIMELINE' AND [sql] LIKE '%%%s%%' ", "", "SPEED");
                    c = db.rawQuery(sql,null);
                    int count = 0 ;
                    if (c.moveToFirst()){
                        count = c.getInt(c.getColumnIndex("count"));//是否包含有 SPEED 字段
                    }
                    if (count == 0){//没有该SPEED字段
                        db.execSQL(String.format("ALTER TABLE %s%s ADD COLUMN '%s' REAL", "", "T_TIMELINE", "SPEED"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    needRecreate = true;
                }finally {
                    if (null != c){
                        c.close();
                    }
                }
            }
            if (!needRecreate) {
                try {
                    String sql = String.format("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='%sT_TIMELINE' AND [sql] LIKE '%%%s%%' ", "", "RAW_START");
                    c = db.rawQuery(sql,null);
                    int count = 0 ;
                    if (c.moveToFirst()){
                        count = c.getInt(c.getColumnIndex("count"));//是否包含有 RAW_START 字段
                    }
                    if (count == 0){//没有该RAW_START字段
                        db.execSQL(String.format("ALTER TABLE %s%s ADD COLUMN '%s' INTEGER", "", "T_TIMELINE", "RAW_START"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    needRecreate = true;
                }finally {
                    if (null != c){
                        c.close();
                    }
                }
            }
            if (!needRecreate) {
                try {
                    String sql = String.format("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='%sT_TIMELINE' AND [sql] LIKE '%%%s%%' ", "", "RAW_DURATION");
                    c = db.rawQuery(sql,null);
                    int count = 0 ;
                    if (c.moveToFirst()){
                        count = c.getInt(c.getColumnIndex("count"));//是否包含有 RAW_DURATION 字段
                    }
                    if (count == 0){//没有该RAW_DURATION字段
                        db.execSQL(String.format("ALTER TABLE %s%s ADD COLUMN '%s' INTEGER", "", "T_TIMELINE", "RAW_DURATION"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    needRecreate = true;
                }finally {
                    if (null != c){
                        c.close();
                    }
                }
            }
            if (!needRecreate) {
                try {
                    String sql = String.format("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='%sT_TIMELINE' AND [sql] LIKE '%%%s%%' ", "", "PROJECT_ID");
                    c = db.rawQuery(sql,null);
                    int count = 0 ;
                    if (c.moveToFirst()){
                        count = c.getInt(c.getColumnIndex("count"));//是否包含有 PROJECT_ID 字段
                    }
                    if (count == 0){//没有该PROJECT_ID字段
                        // Rows that exist before this column is added hold NULL in PROJECT_ID. The
                        // per-project query compares PROJECT_ID = ?, which is never true for NULL,
                        // so those rows are not returned for any project.
                        db.execSQL(String.format("ALTER TABLE %s%s ADD COLUMN '%s' INTEGER", "", "T_TIMELINE", "PROJECT_ID"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    needRecreate = true;
                }finally {
                    if (null != c){
                        c.close();
                    }
                }
            }
            if (!needRecreate) {
                try {
                    String sql = String.format("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='%sT_TIMELINE' AND [sql] LIKE '%%%s%%' ", "", "CUT_START");
                    c = db.rawQuery(sql,null);
                    int count = 0 ;
                    if (c.moveToFirst()){
                        count = c.getInt(c.getColumnIndex("count"));//是否包含有 CUT_START 字段
                    }
                    if (count == 0){//没有该CUT_START字段
                        db.execSQL(String.format("ALTER TABLE %s%s ADD COLUMN '%s' INTEGER", "", "T_TIMELINE", "CUT_START"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    needRecreate = true;
                }finally {
                    if (null != c){
                        c.close();
                    }
                }
            }
            if (!needRecreate) {
                try {
                    String sql = String.format("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='%sT_TIMELINE' AND [sql] LIKE '%%%s%%' ", "", "CUT_END");
                    c = db.rawQuery(sql,null);
                    int count = 0 ;
                    if (c.moveToFirst()){
                        count = c.getInt(c.getColumnIndex("count"));//是否包含有 CUT_END 字段
                    }
                    if (count == 0){//没有该CUT_END字段
                        db.execSQL(String.format("ALTER TABLE %s%s ADD COLUMN '%s' INTEGER", "", "T_TIMELINE", "CUT_END"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    needRecreate = true;
                }finally {
                    if (null != c){
                        c.close();
                    }
                }
            }
            if (!needRecreate) {
                try {
                    String sql = String.format("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='%sT_TIMELINE' AND [sql] LIKE '%%%s%%' ", "", "BITRATE");
                    c = db.rawQuery(sql,null);
                    int count = 0 ;
                    if (c.moveToFirst()){
                        count = c.getInt(c.getColumnIndex("count"));//是否包含有 BITRATE 字段
                    }
                    if (count == 0){//没有该BITRATE字段
                        db.execSQL(String.format("ALTER TABLE %s%s ADD COLUMN '%s' INTEGER", "", "T_TIMELINE", "BITRATE"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    needRecreate = true;
                }finally {
                    if (null != c){
                        c.close();
                    }
                }
            }
            // This line is reached even when a block has set needRecreate, because each block
            // catches its own exception. Any ALTER TABLE that ran before the failure is therefore
            // committed before the table is dropped.
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            // Only an exception thrown outside the per-column try blocks lands here. It also
            // forces a rebuild.
            needRecreate = true;
        }finally {
            // endTransaction commits if setTransactionSuccessful ran and rolls back otherwise. It
            // runs before dropTable, so the drop and the recreate execute outside this
            // transaction.
            db.endTransaction();
        }

        if (needRecreate){//删除后创建
            // Rebuilding deletes every row of T_TIMELINE, and createTable then supplies the full
            // column set. The ifNotExists flag is reused as the IF EXISTS flag of dropTable.
            dropTable(db,ifNotExists);
            createTable(db,ifNotExists);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TimelineEntity entity) {
        // Clearing all bindings first means any slot this method skips holds NULL. Without it, a
        // value from an earlier use of the same statement could remain in that slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving _id unbound inserts NULL, and INTEGER PRIMARY KEY AUTOINCREMENT then assigns a
        // new rowid. TimelineEntity keeps its id as a primitive, where 0 means none yet.
        if (id != null && id != 0) {
            // Example: an entity with id 42 is written with _id 42. An entity with id null or 0
            // leaves slot 1 unbound, so it gets a fresh rowid, such as 43 if 42 is the highest
            // ever used.
            stmt.bindLong(1, id);
        }
        // From here on, each slot is the property ordinal plus one, because SQLiteStatement bind
        // indexes start at 1. For example, TYPE has ordinal 1 and goes to slot 2, and SPEED has
        // ordinal 12 and goes to slot 13.
        stmt.bindLong(2, entity.getType());
 
        String path = entity.getPath();
        // Only the three text columns get a null check, since they are the only nullable columns
        // besides _id. Skipping the bind stores NULL.
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        String importPath = entity.getImportPath();
        if (importPath != null) {
            stmt.bindString(4, importPath);
        }
 
        String thumbUri = entity.getThumbUri();
        if (thumbUri != null) {
            stmt.bindString(5, thumbUri);
        }
        stmt.bindLong(6, entity.getStart());
        stmt.bindLong(7, entity.getDuration());
        // The float volume is widened to double for bindDouble. SPEED in slot 13 is handled the
        // same way.
        stmt.bindDouble(8, entity.getVolume());
        stmt.bindLong(9, entity.getWidth());
        stmt.bindLong(10, entity.getHeight());
        stmt.bindLong(11, entity.getVideoTotalDuration());
        stmt.bindLong(12, entity.getOrderID());
        stmt.bindDouble(13, entity.getSpeed());
        stmt.bindLong(14, entity.getRawStart());
        stmt.bindLong(15, entity.getRawDuration());
        stmt.bindLong(16, entity.getProjectId());
        stmt.bindLong(17, entity.getCutStart());
        stmt.bindLong(18, entity.getCutEnd());
        // Slot 19 is the last one, matching the 19 columns declared in createTable.
        stmt.bindLong(19, entity.getBitrate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 of the row is _id. A NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TimelineEntity readEntity(Cursor cursor, int offset) {
        // offset marks where this entity's columns start in the cursor row, and each column is
        // read at offset plus its ordinal. Example: with offset 0, speed comes from column 12, and
        // with offset 19 it comes from column 31. Only the three text columns and id are checked
        // for NULL.
        TimelineEntity entity = new TimelineEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // importPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // thumbUri
            cursor.getLong(offset + 5), // start
            cursor.getLong(offset + 6), // duration
            cursor.getFloat(offset + 7), // volume
            cursor.getInt(offset + 8), // width
            cursor.getInt(offset + 9), // height
            cursor.getLong(offset + 10), // videoTotalDuration
            cursor.getInt(offset + 11), // orderID
            cursor.getFloat(offset + 12), // speed
            cursor.getLong(offset + 13), // rawStart
            cursor.getLong(offset + 14), // rawDuration
            cursor.getLong(offset + 15), // projectId
            cursor.getLong(offset + 16), // cutStart
            cursor.getLong(offset + 17), // cutEnd
            cursor.getInt(offset + 18) // bitrate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TimelineEntity entity, int offset) {
        // Fills an existing instance using the same column layout as the factory readEntity above,
        // so any change to the layout has to be made in both methods.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Columns without an isNull check are read directly. Under the Cursor contract, reading
        // NULL through getInt, getLong or getFloat is implementation-defined, and such a NULL can
        // occur in a column that upgradeTable appended.
        entity.setType(cursor.getInt(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImportPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThumbUri(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStart(cursor.getLong(offset + 5));
        entity.setDuration(cursor.getLong(offset + 6));
        entity.setVolume(cursor.getFloat(offset + 7));
        entity.setWidth(cursor.getInt(offset + 8));
        entity.setHeight(cursor.getInt(offset + 9));
        entity.setVideoTotalDuration(cursor.getLong(offset + 10));
        entity.setOrderID(cursor.getInt(offset + 11));
        entity.setSpeed(cursor.getFloat(offset + 12));
        entity.setRawStart(cursor.getLong(offset + 13));
        entity.setRawDuration(cursor.getLong(offset + 14));
        entity.setProjectId(cursor.getLong(offset + 15));
        entity.setCutStart(cursor.getLong(offset + 16));
        entity.setCutEnd(cursor.getLong(offset + 17));
        entity.setBitrate(cursor.getInt(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TimelineEntity entity, long rowId) {
        // rowId is the rowid SQLite assigned to the inserted row, which for an INTEGER PRIMARY KEY
        // table equals _id. Writing it back keeps the entity in step with its row, and the same
        // value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TimelineEntity entity) {
        // A null entity yields a null key instead of throwing a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that TimelineEntity is mutable. This is consistent
        // with the setters called in updateKeyAfterInsert and in the in-place readEntity.
        return true;
    }
    
    /** Internal query to resolve the "timelineList" to-many relationship of ProjectEntity. */
    public List<TimelineEntity> _queryProjectEntity_TimelineList(long projectId) {
        // The lock on this DAO ensures only one thread builds the template. Without it, two first
        // callers could each build one and assign different instances.
        synchronized (this) {
            if (projectEntity_TimelineListQuery == null) {
                QueryBuilder<TimelineEntity> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 as the placeholder for PROJECT_ID = ?. The
                // actual project id is set on each call below.
                queryBuilder.where(Properties.ProjectId.eq(null));
                projectEntity_TimelineListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy bound to the calling thread. Setting its parameter
        // therefore cannot change a query that another thread is running at the same moment.
        Query<TimelineEntity> query = projectEntity_TimelineListQuery.forCurrentThread();
        // Parameter 0 is the placeholder created by eq above. Example: projectId 7 selects every
        // row whose PROJECT_ID is 7, and the order of the rows is not fixed because the query has
        // no orderBy.
        query.setParameter(0, projectId);
        // A project with no rows yields an empty list.
        return query.list();
    }
}
