/*
 * greenDAO data-access class mapping MediaCodecConfig objects to rows of the MEDIA_CODEC_CONFIG
 * table. Each field's ordinal in Properties is both its cursor column offset and, plus one, its
 * statement bind index, so createTable, bindValues and readEntity must keep the same column order.
 * Unset Integer and Boolean fields are written as NULL and read back as null, and booleans are
 * stored as 0 or 1. After an insert, the generated row id is written back into the entity.
 */
package com.renvozo.flymedia.android.mediacodecadapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MediaCodecConfigDao extends AbstractDao<MediaCodecConfig, Long> {

    public static final String TABLENAME = "MEDIA_CODEC_CONFIG";

    /**
     * Properties of entity MediaCodecConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks id as the primary key, stored in the _id column.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property deviceTitle = new Property(1, String.class, "device_title", false, "DEVICE_TITLE");
        public final static Property colorFormat = new Property(2, Integer.class, "color_format", false, "COLOR_FORMAT");
        public final static Property colorFormatReal = new Property(3, Integer.class, "color_format_real", false, "COLOR_FORMAT_REAL");
        public final static Property drawInvert = new Property(4, Boolean.class, "draw_invert", false, "DRAW_INVERT");
        public final static Property hwEncoderSupport = new Property(5, Boolean.class, "hw_encoder_support", false, "HW_ENCODER_SUPPORT");
        public final static Property hwDecoderSupport = new Property(6, Boolean.class, "hw_decoder_support", false, "HW_DECODER_SUPPORT");
        public final static Property rotateVideo = new Property(7, Boolean.class, "rotate_video", false, "ROTATE_VIDEO");
        public final static Property hwSave = new Property(8, Boolean.class, "hw_save", false, "HW_SAVE");
    }


    public MediaCodecConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, running this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEDIA_CODEC_CONFIG\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DEVICE_TITLE\" TEXT NOT NULL ," + // 1: deviceTitle
                "\"COLOR_FORMAT\" INTEGER," + // 2: colorFormat
                "\"COLOR_FORMAT_REAL\" INTEGER," + // 3: colorFormatReal
                "\"DRAW_INVERT\" INTEGER," + // 4: drawInvert
                "\"HW_ENCODER_SUPPORT\" INTEGER," + // 5: hwEncoderSupport
                "\"HW_DECODER_SUPPORT\" INTEGER," + // 6: hwDecoderSupport
                "\"ROTATE_VIDEO\" INTEGER," + // 7: rotateVideo
                "\"HW_SAVE\" INTEGER);"); // 8: hwSave
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDIA_CODEC_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MediaCodecConfig entity) {
        // Clears values from an earlier bind, so that if the statement is reused, a null field
        // here becomes NULL rather than keeping another entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound id inserts NULL into the INTEGER PRIMARY KEY column, so SQLite assigns the
        // row id, which updateKeyAfterInsert then stores.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check, matching the NOT NULL column, so deviceTitle must be set
        // before insert.
        stmt.bindString(2, entity.getDeviceTitle());

        Integer colorFormat = entity.getColorFormat();
        if (colorFormat != null) {
            stmt.bindLong(3, colorFormat);
        }

        Integer colorFormatReal = entity.getColorFormatReal();
        if (colorFormatReal != null) {
            stmt.bindLong(4, colorFormatReal);
        }

        Boolean drawInvert = entity.getDrawInvert();
        if (drawInvert != null) {
            // Booleans become 1 or 0 in the INTEGER column; readEntity turns any non-zero value
            // back into true.
            stmt.bindLong(5, drawInvert ? 1L : 0L);
        }

        Boolean hwEncoderSupport = entity.getHwEncoderSupport();
        if (hwEncoderSupport != null) {
            stmt.bindLong(6, hwEncoderSupport ? 1L : 0L);
        }

        Boolean hwDecoderSupport = entity.getHwDecoderSupport();
        if (hwDecoderSupport != null) {
            stmt.bindLong(7, hwDecoderSupport ? 1L : 0L);
        }

        Boolean rotateVideo = entity.getRotateVideo();
        if (rotateVideo != null) {
            stmt.bindLong(8, rotateVideo ? 1L : 0L);
        }

        Boolean hwSave = entity.getHwSave();
        if (hwSave != null) {
            stmt.bindLong(9, hwSave ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaCodecConfig entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement; the
        // two overloads must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getDeviceTitle());

        Integer colorFormat = entity.getColorFormat();
        if (colorFormat != null) {
            stmt.bindLong(3, colorFormat);
        }

        Integer colorFormatReal = entity.getColorFormatReal();
        if (colorFormatReal != null) {
            stmt.bindLong(4, colorFormatReal);
        }

        Boolean drawInvert = entity.getDrawInvert();
        if (drawInvert != null) {
            stmt.bindLong(5, drawInvert ? 1L : 0L);
        }

        Boolean hwEncoderSupport = entity.getHwEncoderSupport();
        if (hwEncoderSupport != null) {
            stmt.bindLong(6, hwEncoderSupport ? 1L : 0L);
        }

        Boolean hwDecoderSupport = entity.getHwDecoderSupport();
        if (hwDecoderSupport != null) {
            stmt.bindLong(7, hwDecoderSupport ? 1L : 0L);
        }

        Boolean rotateVideo = entity.getRotateVideo();
        if (rotateVideo != null) {
            stmt.bindLong(8, rotateVideo ? 1L : 0L);
        }

        Boolean hwSave = entity.getHwSave();
        if (hwSave != null) {
            stmt.bindLong(9, hwSave ? 1L : 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the same code works when
        // they do not start at column zero.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MediaCodecConfig readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, so NULL becomes null rather than 0 or
        // false; deviceTitle is read directly because its column is NOT NULL.
        MediaCodecConfig entity = new MediaCodecConfig( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // deviceTitle
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // colorFormat
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // colorFormatReal
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // drawInvert
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // hwEncoderSupport
                cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // hwDecoderSupport
                cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // rotateVideo
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // hwSave
        );
        return entity;
    }

    @Override
    protected final Long updateKeyAfterInsert(MediaCodecConfig entity, long rowId) {
        // Stores the SQLite row id, which for an INTEGER PRIMARY KEY table is the _id value
        // itself, so later updates and deletes find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final void readEntity(Cursor cursor, MediaCodecConfig entity, int offset) {
        // Reads into a fresh object and then copies every field, so the caller's existing instance
        // is refreshed rather than replaced.
        MediaCodecConfig read = readEntity(cursor, offset);
        entity.setId(read.getId());
        entity.setDeviceTitle(read.getDeviceTitle());
        entity.setColorFormat(read.getColorFormat());
        entity.setColorFormatReal(read.getColorFormatReal());
        entity.setDrawInvert(read.getDrawInvert());
        entity.setHwEncoderSupport(read.getHwEncoderSupport());
        entity.setHwDecoderSupport(read.getHwDecoderSupport());
        entity.setRotateVideo(read.getRotateVideo());
        entity.setHwSave(read.getHwSave());
    }

    @Override
    public Long getKey(MediaCodecConfig entity) {
        // Returns null for a null entity or for one not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MediaCodecConfig entity) {
        // Expects a non-null entity; a null id means it has not been stored yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
