/*
 * Maps SubtitleEntity objects to rows of the T_SUBTITLE table and back, on top of the greenDAO
 * AbstractDao base class. The static methods create, drop or upgrade the table. The instance
 * methods bind an entity's twenty fields to statement parameters 1 to 20 and read them back from
 * cursor columns in the same order, so the Properties ordinals, the CREATE statement, bindValues
 * and both readEntity methods must stay in step. The "deep" methods join each subtitle to its
 * T_TEXT_BUBBLE row through BUBBLE_ID and need the DaoSession given to the two-argument
 * constructor. A cached query built once per DAO loads the subtitles of one project by PROJECT_ID.
 */
package com.renvozo.airvid.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "T_SUBTITLE".
 */
public class SubtitleEntityDao extends AbstractDao<SubtitleEntity, Long> {

    /**
     * Table name; the SQL strings below spell 'T_SUBTITLE' out literally, so renaming the table
     * means changing those strings as well as this constant.
     */
    public static final String TABLENAME = "T_SUBTITLE";

    /**
     * Properties of entity SubtitleEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its ordinal, and it equals the cursor column
         * index readEntity uses (offset + ordinal) and the bind index in bindValues minus one.
         * Only Id is marked as primary key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        /**
         * START, DURATION and ORDER are held as primitive long, so they can never be null in an
         * entity and are declared NOT NULL in createTable.
         */
        public final static Property Start = new Property(2, long.class, "start", false, "START");
        public final static Property Duration = new Property(3, long.class, "duration", false, "DURATION");
        /**
         * The column name ORDER is also an SQL keyword; the single quotes around column names in
         * the SQL strings let it be used as an identifier.
         */
        public final static Property Order = new Property(4, long.class, "order", false, "ORDER");
        public final static Property TextSize = new Property(5, float.class, "textSize", false, "TEXT_SIZE");
        public final static Property TextColor = new Property(6, int.class, "textColor", false, "TEXT_COLOR");
        public final static Property FontName = new Property(7, String.class, "fontName", false, "FONT_NAME");
        public final static Property FontPath = new Property(8, String.class, "fontPath", false, "FONT_PATH");
        public final static Property Degree = new Property(9, float.class, "degree", false, "DEGREE");
        public final static Property TextImagePath = new Property(10, String.class, "textImagePath", false, "TEXT_IMAGE_PATH");
        public final static Property TextPadding = new Property(11, int.class, "textPadding", false, "TEXT_PADDING");
        public final static Property Width = new Property(12, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(13, int.class, "height", false, "HEIGHT");
        public final static Property RelativeCenterX = new Property(14, float.class, "relativeCenterX", false, "RELATIVE_CENTER_X");
        public final static Property RelativeCenterY = new Property(15, float.class, "relativeCenterY", false, "RELATIVE_CENTER_Y");
        public final static Property AutoLocate = new Property(16, int.class, "autoLocate", false, "AUTO_LOCATE");
        public final static Property BubbleScale = new Property(17, float.class, "bubbleScale", false, "BUBBLE_SCALE");
        /**
         * BUBBLE_ID is the foreign key that getSelectDeep joins against the _id column of
         * T_TEXT_BUBBLE.
         */
        public final static Property BubbleId = new Property(18, long.class, "bubbleId", false, "BUBBLE_ID");
        /**
         * PROJECT_ID is the column that _queryProjectEntity_SubtitleList filters on to resolve one
         * project's subtitle list.
         */
        public final static Property ProjectId = new Property(19, long.class, "projectId", false, "PROJECT_ID");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity, getSelectDeep,
     * loadCurrentDeep and therefore every deep load read it.
     */
    private DaoSession daoSession;


    public SubtitleEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Use this constructor whenever entities must reach related DAOs or deep loading is needed,
     * since it is the only place daoSession is stored.
     */
    public SubtitleEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here matches the Properties ordinals, so cursor column n of a full-table
        // select is the field with ordinal n. _id is an INTEGER PRIMARY KEY, so SQLite makes it
        // the rowid and AUTOINCREMENT fills it when no id is bound; every primitive field is NOT
        // NULL, while the String fields may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "'T_SUBTITLE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'CONTENT' TEXT," + // 1: content
                "'START' INTEGER NOT NULL ," + // 2: start
                "'DURATION' INTEGER NOT NULL ," + // 3: duration
                "'ORDER' INTEGER NOT NULL ," + // 4: order
                "'TEXT_SIZE' REAL NOT NULL ," + // 5: textSize
                "'TEXT_COLOR' INTEGER NOT NULL ," + // 6: textColor
                "'FONT_NAME' TEXT," + // 7: fontName
                "'FONT_PATH' TEXT," + // 8: fontPath
                "'DEGREE' REAL NOT NULL ," + // 9: degree
                "'TEXT_IMAGE_PATH' TEXT," + // 10: textImagePath
                "'TEXT_PADDING' INTEGER NOT NULL ," + // 11: textPadding
                "'WIDTH' INTEGER NOT NULL ," + // 12: width
                "'HEIGHT' INTEGER NOT NULL ," + // 13: height
                "'RELATIVE_CENTER_X' REAL NOT NULL ," + // 14: relativeCenterX
                "'RELATIVE_CENTER_Y' REAL NOT NULL ," + // 15: relativeCenterY
                "'AUTO_LOCATE' INTEGER NOT NULL ," + // 16: autoLocate
                "'BUBBLE_SCALE' REAL NOT NULL ," + // 17: bubbleScale
                "'BUBBLE_ID' INTEGER NOT NULL ," + // 18: bubbleId
                "'PROJECT_ID' INTEGER NOT NULL );"); // 19: projectId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table deletes every row it holds; upgradeTable relies on this, followed by
        // createTable, when it falls back to recreating the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_SUBTITLE'";
        db.execSQL(sql);
    }

    /**
     * Creates the table if missing, otherwise adds missing columns. If a column check fails,
     * the remaining checks are skipped and the table is dropped and recreated.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        // The cursor variable is reused by all later column checks; each check sets it to null
        // before querying so its finally block never closes a cursor twice.
        Cursor cursor = null;
        int count = 0;
        try {
            // Counts tables named T_SUBTITLE in sqlite_master, giving 1 if the table exists and 0
            // if not.
            cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='T_SUBTITLE'", null);
            // If the query fails or returns no row, count stays 0 and the method takes the
            // create-only path below.
            count = (cursor != null && cursor.moveToFirst()) ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        // A missing table needs no column checks: it is created with the full current schema and
        // the method returns at once.
        if (count == 0) {
            createTable(db, ifExists);
            return;
        }


        // needRecreate marks a failure outside the per-column checks; needAppendDefaultValue marks
        // a failed column check. Either one makes the finally block drop and rebuild the table.
        boolean needRecreate = false;
        boolean needAppendDefaultValue = false;
        // All ALTER TABLE statements run in one transaction, which commits at endTransaction only
        // if setTransactionSuccessful was reached.
        db.beginTransaction();
        try {

            try {
                cursor = null;
                // Each check counts the sqlite_master rows for this table whose stored CREATE text
                // matches the column name as a LIKE pattern; a count of 0 means the name was not
                // found and the column gets added.
                cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_SUBTITLE' AND [sql] LIKE '%_id%' ", null);
                int exists = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                if (exists == 0) {
                    // An added column has no NOT NULL clause, so the ALTER succeeds on a table
                    // that already holds rows; those rows get NULL in the new column.
                    db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "T_SUBTITLE ADD COLUMN '_id' INTEGER");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // After any failed check the flag stops the remaining checks, and the table is
                // rebuilt in the finally block at the end.
                needAppendDefaultValue = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Every later block repeats the same pattern for the next column in schema order, so
            // adding a column to the entity means adding one such block here with the matching SQL
            // type.
            if(!needAppendDefaultValue){
                try {
                    cursor = null;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_SUBTITLE' AND [sql] LIKE '%CONTENT%' ", null);
                    int exists = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                    if (exists == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "T_SUBTITLE ADD COLUMN 'CONTENT' TEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needAppendDefaultValue = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            if(!needAppendDefaultValue){
                try {
                    cursor = null;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_SUBTITLE' AND [sql] LIKE '%START%' ", null);
                    int exists = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                    if (exists == 0) {
                        // Example: for a table whose stored CREATE text lacks START, the count is
                        // 0 and this adds START as INTEGER; the checks then go on with DURATION.
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "T_SUBTITLE ADD COLUMN 'START' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needAppendDefaultValue = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            if(!needAppendDefaultValue){
                try {
                    cursor = null;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_SUBTITLE' AND [sql] LIKE '%DURATION%' ", null);
                    int exists = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                    if (exists == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "T_SUBTITLE ADD COLUMN 'DURATION' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needAppendDefaultValue = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            if(!needAppendDefaultValue){
                try {
                    cursor = null;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_SUBTITLE' AND [sql] LIKE '%ORDER%' ", null);
                    int exists = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                    if (exists == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "T_SUBTITLE ADD COLUMN 'ORDER' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needAppendDefaultValue = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            if(!needAppendDefaultValue){
                try {
                    cursor = null;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_SUBTITLE' AND [sql] LIKE '%TEXT_SIZE%' ", null);
                    int exists = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                    if (exists == 0) {
                        // REAL is used for the float fields (text size, degree, centre, bubble
                        // scale) and INTEGER for the int and long fields, matching the types in
                        // createTable.
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "T_SUBTITLE ADD COLUMN 'TEXT_SIZE' REAL");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needAppendDefaultValue = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            if(!needAppendDefaultValue){
                try {
                    cursor = null;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_SUBTITLE' AND [sql] LIKE '%TEXT_COLOR%' ", null);
                    int exists = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                    if (exists == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "T_SUBTITLE ADD COLUMN 'TEXT_COLOR' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needAppendDefaultValue = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            if(!needAppendDefaultValue){
                try {
                    cursor = null;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_SUBTITLE' AND [sql] LIKE '%FONT_NAME%' ", null);
                    int exists = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                    if (exists == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "T_SUBTITLE ADD COLUMN 'FONT_NAME' TEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needAppendDefaultValue = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            if(!needAppendDefaultValue){
                try {
                    cursor = null;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_SUBTITLE' AND [sql] LIKE '%FONT_PATH%' ", null);
                    int exists = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                    if (exists == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "T_SUBTITLE ADD COLUMN 'FONT_PATH' TEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needAppendDefaultValue = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            if(!needAppendDefaultValue){
                try {
                    cursor = null;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_SUBTITLE' AND [sql] LIKE '%DEGREE%' ", null);
                    int exists = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                    if (exists == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "T_SUBTITLE ADD COLUMN 'DEGREE' REAL");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needAppendDefaultValue = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            if(!needAppendDefaultValue){
                try {
                    cursor = null;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_SUBTITLE' AND [sql] LIKE '%TEXT_IMAGE_PATH%' ", null);
                    int exists = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                    if (exists == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "T_SUBTITLE ADD COLUMN 'TEXT_IMAGE_PATH' TEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needAppendDefaultValue = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            if(!needAppendDefaultValue){
                try {
                    cursor = null;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_SUBTITLE' AND [sql] LIKE '%TEXT_PADDING%' ", null);
                    int exists = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                    if (exists == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "T_SUBTITLE ADD COLUMN 'TEXT_PADDING' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needAppendDefaultValue = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            if(!needAppendDefaultValue){
                try {
                    cursor = null;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_SUBTITLE' AND [sql] LIKE '%WIDTH%' ", null);
                    int exists = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                    if (exists == 0) {
                        // Same check-and-add step as above, here for the WIDTH column stored as
                        // INTEGER.
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "T_SUBTITLE ADD COLUMN 'WIDTH' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needAppendDefaultValue = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            if(!needAppendDefaultValue){
                try {
                    cursor = null;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_SUBTITLE' AND [sql] LIKE '%HEIGHT%' ", null);
                    int exists = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                    if (exists == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "T_SUBTITLE ADD COLUMN 'HEIGHT' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needAppendDefaultValue = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            if(!needAppendDefaultValue){
                try {
                    cursor = null;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_SUBTITLE' AND [sql] LIKE '%RELATIVE_CENTER_X%' ", null);
                    int exists = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                    if (exists == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "T_SUBTITLE ADD COLUMN 'RELATIVE_CENTER_X' REAL");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needAppendDefaultValue = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            if(!needAppendDefaultValue){
                try {
                    cursor = null;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_SUBTITLE' AND [sql] LIKE '%RELATIVE_CENTER_Y%' ", null);
                    int exists = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                    if (exists == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "T_SUBTITLE ADD COLUMN 'RELATIVE_CENTER_Y' REAL");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needAppendDefaultValue = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            if(!needAppendDefaultValue){
                try {
                    cursor = null;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_SUBTITLE' AND [sql] LIKE '%AUTO_LOCATE%' ", null);
                    int exists = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                    if (exists == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "T_SUBTITLE ADD COLUMN 'AUTO_LOCATE' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needAppendDefaultValue = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            if(!needAppendDefaultValue){
                try {
                    cursor = null;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_SUBTITLE' AND [sql] LIKE '%BUBBLE_SCALE%' ", null);
                    int exists = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                    if (exists == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "T_SUBTITLE ADD COLUMN 'BUBBLE_SCALE' REAL");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needAppendDefaultValue = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            if(!needAppendDefaultValue){
                try {
                    cursor = null;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_SUBTITLE' AND [sql] LIKE '%BUBBLE_ID%' ", null);
                    int exists = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                    if (exists == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "T_SUBTITLE ADD COLUMN 'BUBBLE_ID' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needAppendDefaultValue = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            if (!needAppendDefaultValue) {
                try {
                    cursor = null;
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='T_SUBTITLE' AND [sql] LIKE '%PROJECT_ID%' ", null);
                    int exists = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                    if (exists == 0) {
                        // PROJECT_ID is the last column checked; once this block finishes without
                        // error, every column of the current schema has been looked for.
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "T_SUBTITLE ADD COLUMN 'PROJECT_ID' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needAppendDefaultValue = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            // Reached even when a column check failed, since those errors are caught inside each
            // check; the flag then decides what happens after the commit.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // Anything thrown outside the per-column try blocks lands here, leaves the transaction
            // without the success mark so its changes roll back, and triggers the rebuild below.
            needRecreate = true;
        } finally {
            // The transaction is ended before any drop, so the drop and recreate run outside it.
            db.endTransaction();
            // The rebuild deletes all existing subtitle rows and leaves an empty table with the
            // full current schema.
            if (needRecreate || needAppendDefaultValue) {
                dropTable(db, ifExists);
                createTable(db, ifExists);
            }
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SubtitleEntity entity) {
        // Clearing first means a parameter left unbound below, for a null id or a null String,
        // holds NULL rather than a value from the statement's previous use.
        stmt.clearBindings();
 
        // With a null id no value goes into parameter 1, so SQLite assigns the next rowid on
        // insert and updateKeyAfterInsert writes it back to the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        // Parameter n carries the field with ordinal n - 1. The int fields widen to long for
        // bindLong and the float fields widen to double for bindDouble, matching the INTEGER and
        // REAL column types.
        stmt.bindLong(3, entity.getStart());
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getOrder());
        stmt.bindDouble(6, entity.getTextSize());
        // textColor is an int and binds as a 64-bit long; a negative color value keeps its sign
        // and readEntity reads it back with getInt.
        stmt.bindLong(7, entity.getTextColor());
 
        String fontName = entity.getFontName();
        if (fontName != null) {
            stmt.bindString(8, fontName);
        }
 
        String fontPath = entity.getFontPath();
        if (fontPath != null) {
            stmt.bindString(9, fontPath);
        }
        stmt.bindDouble(10, entity.getDegree());
 
        String textImagePath = entity.getTextImagePath();
        if (textImagePath != null) {
            stmt.bindString(11, textImagePath);
        }
        stmt.bindLong(12, entity.getTextPadding());
        stmt.bindLong(13, entity.getWidth());
        stmt.bindLong(14, entity.getHeight());
        stmt.bindDouble(15, entity.getRelativeCenterX());
        stmt.bindDouble(16, entity.getRelativeCenterY());
        stmt.bindLong(17, entity.getAutoLocate());
        stmt.bindDouble(18, entity.getBubbleScale());
        stmt.bindLong(19, entity.getBubbleId());
        stmt.bindLong(20, entity.getProjectId());
    }

    @Override
    protected void attachEntity(SubtitleEntity entity) {
        // Lets the base class register the entity first; the session is then handed to the entity
        // so it can resolve its related objects.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key at column offset + 0 and returns null when that column is
        // NULL, for example a row whose id was never set.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SubtitleEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the twenty columns starting at offset; deep loads pass offset 0
        // for the subtitle and use the columns after it for the bubble. Only id and the four
        // String fields are checked for NULL, and the primitive fields are read straight from the
        // cursor.
        SubtitleEntity entity = new SubtitleEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.getLong(offset + 2), // start
            cursor.getLong(offset + 3), // duration
            cursor.getLong(offset + 4), // order
            cursor.getFloat(offset + 5), // textSize
            cursor.getInt(offset + 6), // textColor
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fontName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fontPath
            cursor.getFloat(offset + 9), // degree
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // textImagePath
            cursor.getInt(offset + 11), // textPadding
            cursor.getInt(offset + 12), // width
            cursor.getInt(offset + 13), // height
            cursor.getFloat(offset + 14), // relativeCenterX
            cursor.getFloat(offset + 15), // relativeCenterY
            cursor.getInt(offset + 16), // autoLocate
            cursor.getFloat(offset + 17), // bubbleScale
            cursor.getLong(offset + 18), // bubbleId
            cursor.getLong(offset + 19) // projectId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SubtitleEntity entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor-based
        // readEntity, so the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStart(cursor.getLong(offset + 2));
        entity.setDuration(cursor.getLong(offset + 3));
        entity.setOrder(cursor.getLong(offset + 4));
        entity.setTextSize(cursor.getFloat(offset + 5));
        entity.setTextColor(cursor.getInt(offset + 6));
        entity.setFontName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFontPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDegree(cursor.getFloat(offset + 9));
        entity.setTextImagePath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTextPadding(cursor.getInt(offset + 11));
        entity.setWidth(cursor.getInt(offset + 12));
        entity.setHeight(cursor.getInt(offset + 13));
        entity.setRelativeCenterX(cursor.getFloat(offset + 14));
        entity.setRelativeCenterY(cursor.getFloat(offset + 15));
        entity.setAutoLocate(cursor.getInt(offset + 16));
        entity.setBubbleScale(cursor.getFloat(offset + 17));
        entity.setBubbleId(cursor.getLong(offset + 18));
        entity.setProjectId(cursor.getLong(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SubtitleEntity entity, long rowId) {
        // Since _id is an INTEGER PRIMARY KEY it equals the SQLite rowid, so the rowid returned by
        // the insert is the entity's new primary key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SubtitleEntity entity) {
        // Returns null both for a null entity and for one not yet inserted, whose id is still
        // null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update operations on this table, since every row has a primary
        // key.
        return true;
    }
    
    /**
     * Cached SELECT prefix for deep loads, built on first use by getSelectDeep and then reused for
     * each deep query of this DAO.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        // The prefix is built once; the column lists come from both DAOs, so it stays valid as
        // long as those column lists do not change.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Bubble columns follow the twenty subtitle columns under alias T0, so in every result
            // row they start at index 20, which is the offset loadCurrentDeep uses.
            SqlUtils.appendColumns(builder, "T0", daoSession.getTextBubbleEntityDao().getAllColumns());
            builder.append(" FROM T_SUBTITLE T");
            // A LEFT JOIN keeps subtitles whose BUBBLE_ID matches no bubble row; for those rows
            // the T0 columns are all NULL. The trailing space lets callers append a WHERE clause
            // directly.
            builder.append(" LEFT JOIN T_TEXT_BUBBLE T0 ON T.'BUBBLE_ID'=T0.'_id'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected SubtitleEntity loadCurrentDeep(Cursor cursor, boolean lock) {
        // Loads the subtitle from columns 0 to 19 of the current row; lock says whether the
        // identity scope must be locked for this single row.
        SubtitleEntity entity = loadCurrent(cursor, 0, lock);
        // The subtitle column count, 20 here, is where the joined bubble columns begin.
        int offset = getAllColumns().length;

        // The bubble is attached only when one was loaded, so for an unmatched LEFT JOIN row the
        // entity keeps whatever bubble reference it already had.
        TextBubbleEntity textBubbleEntity = loadCurrentOther(daoSession.getTextBubbleEntityDao(), cursor, offset);
        if(textBubbleEntity != null) {
            entity.setTextBubbleEntity(textBubbleEntity);
        }

        return entity;    
    }

    public SubtitleEntity loadDeep(Long key) {
        // Deep loading by key needs exactly one primary key column; _id is this table's only one.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test with a ? placeholder for each primary key column of alias T,
        // here only T._id, giving "... WHERE T._id=?".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string bind argument to fill the ? placeholder; SQLite compares
        // it against the integer _id column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // More than one row for a single primary key is treated as an error, and the row
                // count is put into the message.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // A single row is loaded with lock true, since no batch lock is held here.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new SubtitleEntity objects. */
    public List<SubtitleEntity> loadAllDeepFromCursor(Cursor cursor) {
        // The row count sizes the list; an empty cursor skips the loop and returns an empty list
        // without touching the identity scope.
        int count = cursor.getCount();
        List<SubtitleEntity> list = new ArrayList<SubtitleEntity>(count);
        
        if (cursor.moveToFirst()) {
            // Locking once for the whole batch avoids one lock per row, and reserveRoom prepares
            // the scope for count new entries.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            // The try/finally makes sure identityScope.unlock() runs even if loading a row throws,
            // pairing it with the calls made before the loop.
            try {
                do {
                    // lock is false because the batch lock taken above already covers every row in
                    // this loop.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }

        }
        return list;
    }
    
    protected List<SubtitleEntity> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Closes the cursor whether loading succeeds or throws, so callers of this method
            // never need to close it.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<SubtitleEntity> queryDeep(String where, String... selectionArg) {
        // The where text is appended straight after the cached prefix, so it must begin with WHERE
        // (or another clause such as ORDER BY) and refer to columns through the aliases T and T0;
        // selectionArg fills its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    
    /**
     * Shared query for one project's subtitles, built once under the DAO's monitor and then reused
     * with a new parameter on each call.
     */
    private Query<SubtitleEntity> projectEntity_SubtitleListQuery;
    
    /** Internal query to resolve the "subtitleList" to-many relationship of ProjectEntity. */
    public List<SubtitleEntity> _queryProjectEntity_SubtitleList(long projectId) {
        synchronized (this) {
            // The synchronized block ensures only one thread builds the shared query; later calls
            // skip building.
            if (projectEntity_SubtitleListQuery == null) {
                QueryBuilder<SubtitleEntity> queryBuilder = queryBuilder();
                // eq(null) only sets up a parameter slot for PROJECT_ID; the real value is put
                // into slot 0 on each call.
                queryBuilder.where(Properties.ProjectId.eq(null));
                projectEntity_SubtitleListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter here
        // cannot change a query another thread is running.
        Query<SubtitleEntity> query = projectEntity_SubtitleListQuery.forCurrentThread();
        // Example: projectId 7 puts 7 into parameter 0, and list returns every subtitle row with
        // PROJECT_ID = 7, or an empty list when there are none.
        query.setParameter(0, Long.valueOf(projectId));
        return query.list();
    }

}
