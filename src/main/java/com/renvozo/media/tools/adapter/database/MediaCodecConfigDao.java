/*
 * Maps MediaCodecConfig entities to and from rows of the MEDIA_CODEC_CONFIG table for greenDAO.
 * The Properties ordinals fix the column order that every method here shares: a statement
 * parameter index is the ordinal plus one, and a cursor column is the caller's offset plus the
 * ordinal. Writes go through the two bindValues overloads, which hold the same logic for two
 * statement types. Reads go through readKey and the two readEntity forms. A null wrapper field is
 * stored as SQL NULL by leaving its parameter unbound, and booleans are stored as 1 or 0.
 */
package com.renvozo.media.tools.adapter.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class MediaCodecConfigDao extends AbstractDao<MediaCodecConfig, Long> {

    public static final String TABLENAME = "MEDIA_CODEC_CONFIG";

    /**
     * Properties of entity MediaCodecConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The id property is the primary key and maps to the "_id" column. Its ordinal 0 puts it
         * first in every bind and every read.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property deviceTitle = new Property(1, String.class, "device_title", false, "DEVICE_TITLE");
        public final static Property colorFormat = new Property(2, Integer.class, "color_format", false, "COLOR_FORMAT");
        public final static Property colorFormatReal = new Property(3, Integer.class, "color_format_real", false, "COLOR_FORMAT_REAL");
        /**
         * Boolean properties from here on are held in integer columns. They are written as 1 or 0
         * and read back as true for any nonzero value.
         */
        public final static Property drawInvert = new Property(4, Boolean.class, "draw_invert", false, "DRAW_INVERT");
        public final static Property hwEncoderSupport = new Property(5, Boolean.class, "hw_encoder_support", false, "HW_ENCODER_SUPPORT");
        public final static Property hwDecoderSupport = new Property(6, Boolean.class, "hw_decoder_support", false, "HW_DECODER_SUPPORT");
        public final static Property rotateVideo = new Property(7, Boolean.class, "rotate_video", false, "ROTATE_VIDEO");
        public final static Property hwSave = new Property(8, Boolean.class, "hw_save", false, "HW_SAVE");
    }


    protected MediaCodecConfigDao() {
        super(null, null);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MediaCodecConfig entity) {
        // The statement can be reused, and a null field is skipped rather than bound. Without
        // clearing first, the previous entity's value would stay bound; after clearing, an unbound
        // parameter is NULL.
        stmt.clearBindings();

        // Example of the index rule: id (ordinal 0) binds to parameter 1, and hwSave (ordinal 8)
        // binds to parameter 9.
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
            // Example: true binds 1 to parameter 5, false binds 0, and null leaves the parameter
            // NULL.
            stmt.bindLong(5, drawInvert ? 1L: 0L);
        }

        Boolean hwEncoderSupport = entity.getHwEncoderSupport();
        if (hwEncoderSupport != null) {
            stmt.bindLong(6, hwEncoderSupport ? 1L: 0L);
        }
 
        Boolean hwDecoderSupport = entity.getHwDecoderSupport();
        if (hwDecoderSupport != null) {
            stmt.bindLong(7, hwDecoderSupport ? 1L: 0L);
        }

        Boolean rotateVideo = entity.getRotateVideo();
        if (rotateVideo != null) {
            stmt.bindLong(8, rotateVideo ? 1L: 0L);
        }
 
        Boolean hwSave = entity.getHwSave();
        if (hwSave != null) {
            stmt.bindLong(9, hwSave ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaCodecConfig entity) {
        // Same binding sequence as the DatabaseStatement overload, here for the platform
        // SQLiteStatement type. Any column change must be made in both overloads.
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
            stmt.bindLong(5, drawInvert ? 1L: 0L);
        }
 
        Boolean hwEncoderSupport = entity.getHwEncoderSupport();
        if (hwEncoderSupport != null) {
            stmt.bindLong(6, hwEncoderSupport ? 1L: 0L);
        }
 
        Boolean hwDecoderSupport = entity.getHwDecoderSupport();
        if (hwDecoderSupport != null) {
            stmt.bindLong(7, hwDecoderSupport ? 1L: 0L);
        }
 
        Boolean rotateVideo = entity.getRotateVideo();
        if (rotateVideo != null) {
            stmt.bindLong(8, rotateVideo ? 1L: 0L);
        }
 
        Boolean hwSave = entity.getHwSave();
        if (hwSave != null) {
            stmt.bindLong(9, hwSave ? 1L: 0L);
        }
    }
 
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row slice that starts at offset. A NULL there gives a
        // null key rather than being read as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
 
    /** @inheritdoc */
    @Override
    public MediaCodecConfig readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the columns starting at offset, in Properties ordinal order.
        // Each nullable column is checked with isNull first, so NULL stays null instead of
        // becoming 0 or false. Example: with offset 2, hwSave is read from column 10.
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
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MediaCodecConfig entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructing form,
        // overwriting every field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceTitle(cursor.getString(offset + 1));
        entity.setColorFormat(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setColorFormatReal(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDrawInvert(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setHwEncoderSupport(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setHwDecoderSupport(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setRotateVideo(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setHwSave(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MediaCodecConfig entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MediaCodecConfig entity) {
        // Unlike getKey, this dereferences the entity, so it needs a non-null argument.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MediaCodecConfig entity, long rowId) {
        // The row ID produced by the insert becomes the entity's id, so the object carries the key
        // of the row just written.
        entity.setId(rowId);
        return rowId;
    }
    
}
