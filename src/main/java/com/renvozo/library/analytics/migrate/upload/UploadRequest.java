/*
 * Holds the settings for one upload of old analytics data and runs it through OldDbUploader. The
 * constructor stores app, device and session values, then creates a DataStore bound to this
 * request. The last upload time and the user id are read from that DataStore each time they are
 * asked for. The static isOldDataUploaded check lets MigrationHelper skip the thread entirely, and
 * upload is marked for a worker thread. The public key constants are also the field names
 * ParamsMigrationHelper reads from the old data files.
 */
package com.renvozo.library.analytics.migrate.upload;

import android.content.Context;
import android.support.annotation.WorkerThread;

import com.renvozo.library.analytics.core.device.DeviceInfo;
import com.renvozo.library.analytics.core.storage.KeyValueStore;
import com.renvozo.library.analytics.migrate.legacy.data.store.DataStore;
import com.renvozo.library.analytics.migration.OldDbUploader;
import com.renvozo.library.analytics.sdk.content.AnalyticsContext;

public class UploadRequest {
    /**
     * DataStore key for the user id; only this class reads it.
     */
    private static final String USER_ID_KEY = "uid";
    /**
     * Shared with ParamsMigrationHelper, which looks for this key in old preferences and data
     * files.
     */
    public static final String LAST_UPLOAD_TIME_KEY = "last_upload_data_time";
    public static final String IMEI_KEY = "static_imei";
    public static final String ICCID_KEY = "static_iccid";
    public static final String ANDROID_ID_KEY = "static_android_id";
    public static final String ADVERTISING_ID_KEY = "static_advertising_id";

    private final String appKey;
    private final String channel;
    private final String appId;
    private final int versionCode;
    private final String sessionId;
    private final int uploadInterval;

    private final DeviceInfo deviceInfo;
    private final DataStore dataStore;
    private final Context context;

    private final boolean testMode;
    /**
     * Set from the constructor argument and only returned by isDebuggable.
     */
    private final boolean isDebuggable;

    /**
     * 是否已完成老数据上传
     */
    public static boolean isOldDataUploaded(AnalyticsContext analyticsContext) {
        // A fresh KeyValueStore is built on each call, and OldDbUploader decides whether the
        // upload is complete.
        KeyValueStore store = new KeyValueStore(analyticsContext);
        return OldDbUploader.isUploadComplete(store);
    }

    public UploadRequest(Context context,
                         String appKey,
                         String channel,
                         String appId,
                         int versionCode,
                         boolean isDebuggable, boolean testMode,
                         DeviceInfo deviceInfo,
                         String sessionId, int uploadInterval
    ) {
        this.context = context;
        this.appKey = appKey;
        this.channel = channel;
        this.appId = appId;
        this.versionCode = versionCode;
        this.isDebuggable = isDebuggable;
        this.testMode = testMode;
        this.deviceInfo = deviceInfo;
        this.sessionId = sessionId;
        this.uploadInterval = uploadInterval;

        // This comes last so that every other field is already assigned when DataStore receives
        // this still-constructing request.
        dataStore = new DataStore(this);
    }

    public String getAppKey() {
        return appKey;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getUploadInterval() {
        return uploadInterval;
    }

    public long getLastUploadTime() {// the time when latest upload is uploaded
        // Returns 0 when nothing is stored, unlike the -1 marker used during migration.
        return dataStore.getLong(LAST_UPLOAD_TIME_KEY, 0);
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        // A missing user id yields null through UNSET_STRING.
        return dataStore.getString(USER_ID_KEY, PlatformConstants.UNSET_STRING);
    }

    public String getUploadUrl() {
        // testMode selects the plain-HTTP test endpoint; otherwise the HTTPS endpoint is used.
        return testMode ? "http://test.analytics.example/plain" : "https://analytics.example/plain";
    }

    public boolean isCompressed() {
        // Reports no compression for every request.
        return false;
    }

    public boolean isDebuggable() {
        return isDebuggable;
    }

    @WorkerThread
    public void upload() {
        // A new uploader is built for each call and given this request.
        OldDbUploader uploader = new OldDbUploader(this);
        uploader.uploadOldData();
    }

    public Context getContext() {
        return context;
    }
}
