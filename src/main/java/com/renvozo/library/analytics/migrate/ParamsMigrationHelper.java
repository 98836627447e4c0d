/*
 * Moves values from an older storage layout into the current KeyValueStore, once. migrate stops
 * early when the store flag or a legacy IsMigrated preference is set. Otherwise it copies device
 * identifiers from an external static.data file. It takes the last upload time from the old
 * preferences, or failing that from a per-app-key data file. It also marks first launch false when
 * old preferences exist. Each file is read whole, passed through xorTransform and parsed as JSON,
 * and any failure makes that source null so it is skipped.
 */
package com.renvozo.library.analytics.migrate;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.analytics.core.log.Logger;
import com.renvozo.library.analytics.core.storage.KeyValueStore;
import com.renvozo.library.analytics.core.storage.StoreKeys;
import com.renvozo.library.analytics.core.utils.StaticDataReader;
import com.renvozo.library.analytics.core.utils.StreamUtils;
import com.renvozo.library.analytics.migrate.upload.UploadRequest;
import com.renvozo.library.analytics.sdk.content.AnalyticsContext;
import com.renvozo.library.analytics.sdk.content.TeemoConfig;

import java.io.File;
import java.io.FileInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONObject;

/**
 * 新老版本SP文件迁移方法。
 */
final class ParamsMigrationHelper {
    private static final String TAG = "ParamsMigrationHelper";

    private static final String APK_FIRST_LAUNCH_KEY = "ApkFirstLaunch";

    static void migrate(AnalyticsContext analyticsContext) {
        KeyValueStore keyValueStore = analyticsContext.getServiceManager();
        // Fast path: the current store already records that migration ran.
        if (keyValueStore.get(StoreKeys.MIGRATED_KEY)) {
            return;
        }
        SharedPreferences newPreferences = keyValueStore.getPreferences();
        // The legacy flag in the same preferences also counts as done; copying it into the store
        // makes later calls take the fast path above.
        boolean isMigrated = newPreferences.getBoolean("IsMigrated", false);
        if (isMigrated) {
            keyValueStore.put(StoreKeys.MIGRATED_KEY, true);
            return;
        }
        Logger.info(TAG, "Migrated SP Start");
        // The editor is used only for the first-launch flag further down.
        SharedPreferences.Editor editor = newPreferences.edit();

        // Identifiers come only from the shared static.data file; a missing root, file or readable
        // JSON leaves them unwritten.
        StaticDataReader.StaticData staticData = readStaticData();
        if (staticData != null) {
            migrateParams(staticData, keyValueStore);
        }

        String appKey = analyticsContext.getAppKey();

        SharedPreferences oldPreferences = TeemoConfig.StoragePaths
                .getExistingPreferences(analyticsContext.getContext(), appKey);
        // The second source for the last upload time is the external file named after the app key.
        StaticDataReader.StaticData oldSdData = readDataFile(appKey);
        migrateUploadTime(oldPreferences, oldSdData, keyValueStore);

        if (oldPreferences != null) {
            // When old preferences exist the app has run before, so first launch is stored as
            // false; apply writes asynchronously.
            editor.putBoolean(APK_FIRST_LAUNCH_KEY, false).apply();
            Logger.info(TAG, "Migrated SP STORE_LAUNCH_APK_FIRST is False[OldSP is Exists]");
        }

        // Written last, so if any step above throws, the whole migration runs again on the next
        // event.
        keyValueStore.put(StoreKeys.MIGRATED_KEY, true);
    }

    @Nullable
    private static StaticDataReader.StaticData readStaticData() {
        String dataRoot = TeemoConfig.StoragePaths.externalRoot;
        if (TextUtils.isEmpty(dataRoot)) {
            return null;
        }
        // The path is fixed under the external root, for example <root>/.analytics/static.data.
        File dataFile = new File(dataRoot, ".analytics/static.data");
        if (!dataFile.exists()) {
            return null;
        }
        JSONObject rawData = readJsonFile(dataFile);
        if(rawData == null) {
            return null;
        }
        return StaticDataReader.parse(rawData);
    }

    @Nullable
    private static StaticDataReader.StaticData readDataFile(String key) {

        String dataRoot = TeemoConfig.StoragePaths.externalRoot;
        if (TextUtils.isEmpty(dataRoot)) {
            return null;
        }
        // For example, app key abc reads <root>/.analytics/abc.data, and a null key gives the name
        // null.data.
        File dataFile = new File(dataRoot, ".analytics/" + key + ".data");
        if (!dataFile.exists()) {
            return null;
        }
        JSONObject rawData = readJsonFile(dataFile);
        if(rawData == null) {
            return null;
        }
        return StaticDataReader.parse(rawData);
    }

    private static void migrateUploadTime(@Nullable SharedPreferences oldPreferences, @Nullable StaticDataReader.StaticData staticData, KeyValueStore keyValueStore) {
        // -1 means not found; the preferences win, so the file is read only when the preferences
        // are null or lack the key.
        long lastUploadTime = -1;
        if (oldPreferences != null) {
            lastUploadTime = oldPreferences.getLong(UploadRequest.LAST_UPLOAD_TIME_KEY, -1);
        }
        if (lastUploadTime == -1) {
            if (staticData != null) {
                lastUploadTime = staticData.getLong(UploadRequest.LAST_UPLOAD_TIME_KEY, -1);
                if (lastUploadTime != -1) {
                    Logger.info(TAG, "Migrated SP lastUploadTimeWithOldSD[%s]", lastUploadTime);
                }
            }
        } else {
            Logger.info(TAG, "Migrated SP lastUploadTimeWithOldSP[%s]", lastUploadTime);
        }
        // A stored value of exactly -1 in either source looks the same as a missing one and is not
        // written.
        if (lastUploadTime != -1) {
            keyValueStore.put(StoreKeys.LAST_UPLOAD_TIME_KEY, lastUploadTime);
        }
    }

    private static void migrateParams(StaticDataReader.StaticData staticData, KeyValueStore keyValueStore) {
        if (staticData == null) {
            return;
        }
        String imei = staticData.getString(UploadRequest.IMEI_KEY, null);
        // Each identifier is put even when absent, in which case put gets null for that key.
        keyValueStore.put(StoreKeys.IMEI_KEY, imei);

        String iccid = staticData.getString(UploadRequest.ICCID_KEY, null);
        keyValueStore.put(StoreKeys.ICCID_KEY, iccid);

        String androidId = staticData.getString(UploadRequest.ANDROID_ID_KEY, null);
        keyValueStore.put(StoreKeys.ANDROID_ID_KEY, androidId);

        String ads = staticData.getString(UploadRequest.ADVERTISING_ID_KEY, null);
        keyValueStore.put(StoreKeys.ADVERTISING_ID_KEY, ads);

        Logger.info(TAG, "Migrated Params imei[%s] iccid[%s] androidId[%s] ads[%s]", imei, iccid, androidId, ads);
    }

    private static JSONObject readJsonFile(File jsonFile) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(jsonFile);
            // The file length is taken from available() and filled by one read call; an empty file
            // gives null.
            int totalSize = in.available();
            if (totalSize <= 0) {
                return null;
            }
            byte[] buffer = new byte[totalSize];
            if (in.read(buffer) == -1) {
                return null;
            }
            // Reverses the XOR encoding in place before the bytes are decoded as UTF-8.
            buffer = xorTransform(buffer);
            if (buffer == null) {
                return null;
            }
            String jsonStr = new String(buffer, "UTF-8");
            return new JSONObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path, including the early null returns.
            StreamUtils.close(in);
        }
    }

    /**
     * XORs the buffer in place with a fixed 32-bit key and returns the same array; applying it
     * twice gives back the input, so one method serves both ways.
     */
    static byte[] xorTransform(byte[] buffer) {
        int keyInt = 0x3AB9347C;

        // Example: 10 bytes give 2 full 4-byte words and a 2-byte tail.
        int quotient = buffer.length / 4; //商
        int remainder = buffer.length % 4; //余数

        int i = 0;
        // The 4-byte scratch buffer is little-endian, so array byte 0 meets the key's lowest byte
        // and each word's bytes are XORed with 7C 34 B9 3A in that order.
        ByteBuffer buf = ByteBuffer.wrap(new byte[4]);
        buf.order(ByteOrder.LITTLE_ENDIAN);

        while (i < quotient) {
            ((Buffer) buf).mark();
            buf.put(buffer, i * 4, 4);
            ((Buffer) buf).reset();
            int org = buf.getInt();
            int transform = org ^ keyInt;
            ((Buffer) buf).reset();
            buf.putInt(transform);
            // Copies the transformed word back over the same 4 input bytes.
            System.arraycopy(buf.array(), 0, buffer, i * 4, 4);
            ((Buffer) buf).clear();

            ++i;
        }

        if (remainder > 0) {
            int endIndex = quotient * 4;
            ((Buffer) buf).clear();
            ((Buffer) buf).mark();
            buf.put(buffer, endIndex, remainder);
            ((Buffer) buf).reset();

            if (1 == remainder) {
                byte org = buf.get();
                // A single tail byte is XORed with the key's top byte, 3A.
                byte dec = (byte) (keyInt >> 24 & 0xFFFFFFFF);
                byte transform = (byte) (org ^ dec);
                ((Buffer) buf).reset();
                buf.put(transform);
            } else if (2 == remainder) {
                // Two tail bytes are read as a little-endian short and XORed with the key's upper
                // 16 bits, so the first byte gets B9 and the second 3A.
                short org = buf.getShort();
                short dec = (short) (keyInt >> 16 & 0xFFFFFFFF);
                short transform = (short) (org ^ dec);
                ((Buffer) buf).reset();
                buf.putShort(transform);
            } else if (3 == remainder) {
                // For three tail bytes, the first two are handled as in the two-byte case and the
                // third is XORed again with the top byte 3A.
                short orgShort = buf.getShort();
                byte org = buf.get();
                short dec = (short) (keyInt >> 16 & 0xFFFFFFFF);
                byte decb = (byte) (keyInt >> 24 & 0xFFFFFFFF);

                ((Buffer) buf).reset();
                buf.putShort((short) (orgShort ^ dec));
                buf.put((byte) (org ^ decb));
            }
            // Only the tail bytes are copied back; the rest of the scratch array is ignored.
            System.arraycopy(buf.array(), 0, buffer, endIndex, remainder);
            ((Buffer) buf).clear();
        }

        return buffer;
    }
}
