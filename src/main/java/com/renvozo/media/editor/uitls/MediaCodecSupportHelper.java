/*
 * Keeps a per-device table of video codec settings in an SQLite database, seeded from an XML
 * resource when the database is first created or its version changes. onCreate builds the table
 * and inserts one row per device element inside a single transaction, and onUpgrade drops
 * everything and reruns onCreate. insert adds rows at runtime, while searchConfigWithDeviceName
 * and isDeviceSupport look rows up by exact device title and fill absent columns with defaults.
 * MediaCodecConfigs is the in-memory form of a row that insert writes and the search returns. Each
 * public method opens and closes its own database handle.
 */
package com.renvozo.media.editor.uitls;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.renvozo.mtmvcore.R;
import com.renvozo.utils.system.SystemUtils;

import java.security.InvalidParameterException;

import org.xmlpull.v1.XmlPullParser;

/**
 * 检测机型是否支持mediacodec
 * 检测机型编码是否可以直接处理绘制颜色
 *
 */

public class MediaCodecSupportHelper extends SQLiteOpenHelper {
    private static final String TAG = "MediaCodecSupportHelper";

    private static final String DATABASE_NAME = "db_media_support";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, which
     * discards every stored row, including ones added through insert, and reseeds from the
     * resource.
     */
    private static final int DATABASE_VERSION = 6;
    private static final String TABLE_NAME = "codec_configs";

    /**
     * Column names shared by onCreate, insert and both lookups; the XML attribute names differ
     * from these, for example hwDecodeSupport fills hw_decoder_support and invert fills
     * draw_invert.
     */
    static final String DEVICE_TITLE = "device_title";
    static final String DEVICE_SUPPORT = "device_support";
    static final String HW_DECODER_SUPPORT = "hw_decoder_support";
    static final String COLOR_FORMAT = "color_format";
    static final String COLOR_FORMAT_REAL = "color_format_real";
    static final String DRAW_INVERT = "draw_invert";
    static final String ROTATE_VIDEO = "rotate_video";

    /**
     * Used only by onCreate to load the device XML resource.
     */
    private final Context mContext;

    public MediaCodecSupportHelper(Context context) {
        this(context, null, DATABASE_VERSION, null);
    }

    /**
     * The version passed here is compared with the stored one to decide whether onCreate or
     * onUpgrade runs when the database is first opened.
     */
    public MediaCodecSupportHelper(Context context, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler handler) {
        super(context, DATABASE_NAME, factory, version, handler);

        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // When a column is left out of an insert, device_support becomes 1 and hw_decoder_support
        // becomes 0; the other setting columns stay NULL.
        StringBuilder builder = new StringBuilder(256);
        builder.append("CREATE TABLE ").append(TABLE_NAME);
        builder.append(" (").append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        builder.append(',').append(DEVICE_TITLE).append(' ').append("TEXT").append(" NOT NULL");
        builder.append(',').append(DEVICE_SUPPORT).append(' ').append("INTEGER").append(" NOT NULL DEFAULT 1");
        builder.append(',').append(HW_DECODER_SUPPORT).append(' ').append("INTEGER").append(" NOT NULL DEFAULT 0");
        builder.append(',').append(COLOR_FORMAT).append(' ').append("INTEGER");
        builder.append(',').append(COLOR_FORMAT_REAL).append(' ').append("INTEGER");
        builder.append(',').append(DRAW_INVERT).append(' ').append("INTEGER");
        builder.append(',').append(ROTATE_VIDEO).append(' ').append("INTEGER");
        builder.append(");");
        db.execSQL(builder.toString());

        // One ContentValues is reused for every device element and cleared before each, so an
        // attribute set on one device never carries into the next row.
        ContentValues values = new ContentValues(2);
        // Only the row inserts run inside this transaction; the CREATE TABLE above has already
        // executed, so the table exists even if seeding is rolled back.
        db.beginTransaction();
        XmlResourceParser resourceParser = null;
        try {
            resourceParser = mContext.getResources().getXml(R.xml.devices);
            // Walks every parser event until the end of the document; only start tags named device
            // produce rows, and all other tags are stepped over.
            while (resourceParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (resourceParser.getEventType() == XmlPullParser.START_TAG) {
                    if (resourceParser.getName().equals("device")) {
                        final String deviceName = resourceParser.getAttributeValue(null, "name");
                        final String supportAttr = resourceParser.getAttributeValue(null, "support");
                        final String hwDecoderSupportAttr = resourceParser.getAttributeValue(null, "hwDecodeSupport");
                        final String colorFormatAttr = resourceParser.getAttributeValue(null, "colorFormat");
                        final String colorFormatRealAttr = resourceParser.getAttributeValue(null, "colorFormatReal");
                        final String invertDrawAttr = resourceParser.getAttributeValue(null, "invert");
                        final String rotateVideoAttr = resourceParser.getAttributeValue(null, "rotate_video");
                        values.clear();
                        if (deviceName == null) {
                            // The throw is caught below, which stops the loop before
                            // setTransactionSuccessful, so none of the seeded rows are committed.
                            throw new InvalidParameterException("Device title must not be null!");
                        } else {
                            values.put(DEVICE_TITLE, deviceName);
                        }
                        if (supportAttr != null) {
                            // Boolean.valueOf yields true only for "true" in any letter case; "1"
                            // or "yes" stores 0.
                            values.put(DEVICE_SUPPORT, Boolean.valueOf(supportAttr) ? 1 : 0);
                        }
                        if (hwDecoderSupportAttr != null) {
                            values.put(HW_DECODER_SUPPORT, Boolean.valueOf(hwDecoderSupportAttr) ? 1 : 0);
                        }
                        if (colorFormatAttr != null) {
                            // A non-numeric value throws NumberFormatException here, with the same
                            // effect as a missing name: the loop ends and no seeded rows are
                            // committed.
                            values.put(COLOR_FORMAT, Integer.valueOf(colorFormatAttr));
                        }
                        if (colorFormatRealAttr != null) {
                            values.put(COLOR_FORMAT_REAL, Integer.valueOf(colorFormatRealAttr));
                        }
                        if (invertDrawAttr != null) {
                            values.put(DRAW_INVERT, Boolean.valueOf(invertDrawAttr) ? 1 : 0);
                        }
                        if (rotateVideoAttr != null) {
                            values.put(ROTATE_VIDEO, Boolean.valueOf(rotateVideoAttr) ? 1 : 0);
                        }

                        final long index = db.insert(TABLE_NAME, null, values);
                        // A single failed row is only logged; the loop continues and the remaining
                        // rows are still committed.
                        if (index < 0) {
                            Log.e(TAG, "Insert device values fail!");
                        }
                    }
                }
                resourceParser.next();
            }
            // Reached only after the whole document has been read without an exception.
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            Log.e(TAG, "Request fail: " + e.toString());
        } finally {
            // Commits if the transaction was marked successful and rolls back otherwise; the
            // parser is closed either way.
            db.endTransaction();
            if (resourceParser != null) {
                resourceParser.close();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database, which will destroy all old data");

        // oldVersion and newVersion are not consulted: any version change rebuilds the table
        // purely from the resource.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * insert配置
     *
     * @param configs 要插入的配置
     */
    public boolean insert(MediaCodecConfigs configs) {
        // Stays false for a null config, a null or empty title, a null database, or a failed
        // insert.
        boolean toBeReturn = false;
        if (configs != null && configs.deviceTitle != null && !configs.deviceTitle.isEmpty()) {
            android.util.Log.e(TAG, "Insert Device Config " + configs.deviceTitle);
            ContentValues values = new ContentValues(2);
            values.put(DEVICE_TITLE, configs.deviceTitle);
            values.put(DEVICE_SUPPORT, configs.deviceSupport);
            values.put(HW_DECODER_SUPPORT, configs.hardwareDecodeSupport);
            values.put(COLOR_FORMAT, configs.colorFormat);
            values.put(DRAW_INVERT, configs.invert);
            values.put(ROTATE_VIDEO, configs.rotateVideo);
            // A value of 0 or less leaves the column NULL, which the search reads back as
            // colorFormat; for example colorFormat 21 with the default -1 comes back as
            // colorFormatReal 21.
            if (configs.colorFormatReal > 0) {
                values.put(COLOR_FORMAT_REAL, configs.colorFormatReal);
            }
            final SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                final long rowId = db.insert(TABLE_NAME, null, values);
                // The handle is closed after each call, so the next call reopens the database.
                db.close();
                toBeReturn = rowId >= 0;
            }
        } else {
            Log.e(TAG, "Insert a null config ! Please Check what happen !!");
        }
        return toBeReturn;
    }

    /**
     * 检索配置
     *
     * @param deviceName 要检索的device name
     * @return 检索到的{@link MediaCodecConfigs}，如果未搜到则为null
     */
    public MediaCodecConfigs searchConfigWithDeviceName(String deviceName) {
        MediaCodecConfigs configs = null;
        if (deviceName != null && !deviceName.isEmpty()) {
            // Rows are matched by exact equality on the title.
            final String DEVICE_TITLE_SELECTION = DEVICE_TITLE + "=?";
            final String[] columns = {
                    DEVICE_TITLE, COLOR_FORMAT,
                    COLOR_FORMAT_REAL, DRAW_INVERT,
                    DEVICE_SUPPORT, HW_DECODER_SUPPORT,
                    ROTATE_VIDEO
            };
            final String[] selectArgs = {deviceName};
            final SQLiteDatabase db = getReadableDatabase();
            if (db != null) {
                // Only the first returned row is read; insert does not check for existing titles,
                // and when several rows share one, ordering by the title does not decide which
                // comes first.
                final Cursor cursor = db.query(TABLE_NAME, columns, DEVICE_TITLE_SELECTION, selectArgs, null, null, DEVICE_TITLE);
                if (cursor.moveToNext()) {
                    configs = new MediaCodecConfigs();
                    configs.deviceTitle = cursor.getString(0);
                    configs.colorFormat = cursor.getInt(1);
                    // A NULL real color format falls back to colorFormat, and NULL invert or
                    // support columns are read as true.
                    configs.colorFormatReal = cursor.isNull(2) ? configs.colorFormat : cursor.getInt(2);
                    configs.invert = cursor.isNull(3) || cursor.getInt(3) != 0;
                    configs.deviceSupport = cursor.isNull(4) || cursor.getInt(4) != 0;
                    // When the column is NULL, the field keeps its constructor default, which is
                    // true on API 18 and above.
                    if (!cursor.isNull(5)) {
                        configs.hardwareDecodeSupport = cursor.getInt(5) != 0;
                    }
                    if (!cursor.isNull(6)) {
                        configs.rotateVideo = (cursor.getInt(6) != 0);
                    }
                }
                cursor.close();
                db.close();
            }
        } else {
            Log.w(TAG, "Device name for search is null or empty!");
        }
        return configs;
    }

    /**
     * Returns true for a null or empty name without touching the database, the stored flag for a
     * matching row, the value of SystemUtils.f when no row matches, and false if no database
     * handle is obtained.
     */
    public boolean isDeviceSupport(final String deviceName) {
        boolean toBeReturn = false;
        if (deviceName != null && !deviceName.isEmpty()) {
            final String DEVICE_TITLE_SELECTION = MediaCodecSupportHelper.DEVICE_TITLE + "=?";
            final String[] columns = {
                    MediaCodecSupportHelper.DEVICE_SUPPORT
            };
            final String[] selectArgs = {deviceName};
            // Read before the query but used only when no row matches.
            final boolean defaultSupport = SystemUtils.f;
            final SQLiteDatabase db = getReadableDatabase();
            if (db != null) {
                final Cursor cursor = db.query(MediaCodecSupportHelper.TABLE_NAME, columns,
                        DEVICE_TITLE_SELECTION, selectArgs, null, null, MediaCodecSupportHelper.DEVICE_TITLE);
                if (cursor.moveToNext()) {
                    // A NULL column counts as supported; 0 and negative values count as
                    // unsupported.
                    toBeReturn = cursor.isNull(0) || cursor.getInt(0) > 0;
                } else {
                    // unknown devices fall back to the system default
                    toBeReturn = defaultSupport;
                }
                cursor.close();
                db.close();
            }
        } else {
            Log.w(TAG, "Device name for search is null or empty!");
            toBeReturn = true;
        }
        return toBeReturn;
    }

    /**
     * Plain mutable holder whose field initializers are the defaults the search keeps for columns
     * it does not override.
     */
    public static class MediaCodecConfigs {
        public String deviceTitle;
        public boolean deviceSupport = true;
        /**
         * Evaluated per instance when it is constructed: true on API 18 and above.
         */
        public boolean hardwareDecodeSupport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        public int colorFormat = 0;
        /**
         * -1 means no separate value; insert then leaves the column NULL.
         */
        public int colorFormatReal = -1;
        public boolean supportNoMultipleOf16 = false;
        public boolean invert = true;
        public boolean rotateVideo = false;

        /**
         * Package-private, so code outside this package obtains instances through
         * createWithColorFormat or the search.
         */
        MediaCodecConfigs() {
        }

        /**
         * Returns null for a null or empty title; otherwise both color formats get the given
         * value.
         */
        public static MediaCodecConfigs createWithColorFormat(String DEVICE_TITLE, final int colorFormat) {
            MediaCodecConfigs configs = null;
            if (DEVICE_TITLE != null && !DEVICE_TITLE.isEmpty()) {
                configs = new MediaCodecConfigs();
                configs.deviceTitle = DEVICE_TITLE;
                configs.colorFormat = colorFormat;
                configs.colorFormatReal = colorFormat;

                // invert becomes false on API 17 and on API 21 and above, and true elsewhere; for
                // example API 19 gives true and API 23 gives false.
                if (Build.VERSION.SDK_INT == 17 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    configs.invert = false;
                } else {
                    configs.invert = true;
                }
            }
            return configs;
        }
    }
}
