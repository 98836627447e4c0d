/*
 * Holds one gid record: the server-assigned id, its status, the update time and the format
 * version, together with the device identifiers captured when the record was made. One constructor
 * decodes a stored Base64 JSON string; the other snapshots identifiers from ServiceManager and
 * GidHelper's customGid to build a request. encode produces the string that the decoding
 * constructor reads back.
 */
package com.renvozo.library.gid;

import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.library.core.base.contract.GidProvider;
import com.renvozo.library.core.base.storage.PrefKeys;
import com.renvozo.library.core.base.storage.ServiceManager;
import com.renvozo.library.core.base.util.JsonHelper;
import com.renvozo.library.analytics.sdk.content.AnalyticsContext;

import org.json.JSONObject;

public class GidInfo implements GidProvider.Info {


    public static final int CURRENT_VERSION = 1;

    /**
     * GidHelper.postGidRequest stores OK and PENDING, retries SERVER_ERROR once, and wipes the
     * stored record on CLEARED.
     */
    public static final short STATUS_OK = 1;
    public static final short STATUS_PENDING = 2;
    public static final short STATUS_SERVER_ERROR = 100;
    public static final short STATUS_CLEARED = 202;

    /**
     * keys.
     */
    static final String KEY_ID = "Id";
    static final String KEY_STATUS = "Status";
    static final String KEY_UPDATE_AT = "UpdateAt";
    static final String KEY_IMEI = "Imei";
    static final String KEY_ICC_ID = "IccId";
    static final String KEY_MAC = "Mac";
    static final String KEY_ANDROID_ID = "AndroidId";
    static final String KEY_ADS_ID = "AdsId";
    static final String KEY_VERSION = "Ver";

    private String mId;
    private int mStatus;
    private long mUpdateAt;
    /**
     * The default of 1 holds for empty input and for request snapshots. A decoded record without a
     * "Ver" key gets 0 instead.
     */
    private int mVersion = CURRENT_VERSION;
    final String imei;
    final String iccId;
    final String mac;
    final String androidId;
    final String adsId;

    /**
     * Null or empty input leaves id null, status 0, updateAt 0 and version 1. The final fields
     * must be assigned on every path, which is why they are set to null before the early return.
     */
    GidInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            imei = null;
            iccId = null;
            mac = null;
            androidId = null;
            adsId = null;
            return;
        }

        // Decodes the text with Base64.DEFAULT. The decoded bytes become a String in the platform
        // default charset, the same charset encode uses through getBytes.
        final JsonHelper.Reader reader = JsonHelper.parse(new String(Base64.decode(json, Base64.DEFAULT)));
        mId = reader.getString(KEY_ID, null);
        mStatus = reader.getInt(KEY_STATUS, 0);
        mUpdateAt = reader.getLong(KEY_UPDATE_AT, 0);

        imei = reader.getString(KEY_IMEI, null);
        iccId = reader.getString(KEY_ICC_ID, null);
        mac = reader.getString(KEY_MAC, null);
        androidId = reader.getString(KEY_ANDROID_ID, null);
        adsId = reader.getString(KEY_ADS_ID, null);

        mVersion = reader.getInt(KEY_VERSION, 0);
    }

    @Override
    public int getStatus() {
        return mStatus;
    }

    /**
     * Also stamps the current time and resets the version to CURRENT_VERSION.
     */
    public void update(String id, int status) {
        this.mId = id;
        this.mStatus = status;
        this.mUpdateAt = System.currentTimeMillis();
        this.mVersion = GidInfo.CURRENT_VERSION;
    }

    public long getUpdateAt() {
        return mUpdateAt;
    }

    public int getVersion() {
        return mVersion;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String toString() {
        return "GidInfo{" +
                "mId='" + mId + '\'' +
                ", mStatus=" + mStatus +
                ", mUpdateAt=" + mUpdateAt +
                ", mVersion=" + mVersion +
                ", mImei='" + imei + '\'' +
                ", mIccId='" + iccId + '\'' +
                ", mMac='" + mac + '\'' +
                ", mAndroidId='" + androidId + '\'' +
                ", mAdsId='" + adsId + '\'' +
                '}';
    }

    /**
     * Builds the JSON through JsonHelper's wrapper and Base64-encodes it with DEFAULT flags, which
     * insert line breaks that the DEFAULT decoder accepts. Feeding the result to GidInfo(String)
     * restores every field.
     */
    public String encode() {
        final JSONObject object = JsonHelper.wrap(new JSONObject())
                .put(KEY_ID, mId)
                .put(KEY_STATUS, mStatus)
                .put(KEY_UPDATE_AT, mUpdateAt)
                .put(KEY_IMEI, imei)
                .put(KEY_ICC_ID, iccId)
                .put(KEY_MAC, mac)
                .put(KEY_ANDROID_ID, androidId)
                .put(KEY_ADS_ID, adsId)
                .put(KEY_VERSION, mVersion)
                .get();

        return Base64.encodeToString(object.toString().getBytes(), Base64.DEFAULT);
    }

    /**
     * Request snapshot: id null, status 0, updateAt 0. adsId is whatever customGid holds at
     * construction time.
     */
    GidInfo(AnalyticsContext context) {
        final ServiceManager serviceManager = context.getServiceManager();

        imei = serviceManager.getValue(PrefKeys.IMEI_KEY);
        iccId = serviceManager.getValue(PrefKeys.ICC_ID_KEY);
        mac = serviceManager.getValue(PrefKeys.MAC_KEY);
        androidId = serviceManager.getValue(PrefKeys.ANDROID_ID_KEY);
        adsId = GidHelper.getCustomGid();
    }
}
