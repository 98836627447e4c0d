/*
 * Builds a refresh request from two GidInfo snapshots: build turns the app key, the held GID and
 * the device ids into JSON bytes, and parse wraps the server's reply in a new GidInfo.
 */
package com.renvozo.library.gid;

import com.renvozo.library.analytics.sdk.content.AnalyticsContext;
import com.renvozo.library.core.base.util.JsonHelper;

/** GID refresh request: body and reply. */
class GidRequest {
    private final AnalyticsContext context;
    private final GidInfo requestInfo;
    /**
     * localInfo may be null, and then a null gid is put in the body.
     */
    private final GidInfo localInfo;

    GidRequest(AnalyticsContext context, GidInfo requestInfo, GidInfo localInfo) {
        this.context = context;
        this.requestInfo = requestInfo;
        this.localInfo = localInfo;
    }

    /** JSON body: app key, the current GID and the device ids. */
    byte[] build() {
        // The bytes use the platform default charset, and parse decodes replies with it too.
        return JsonHelper.wrap(new org.json.JSONObject())
                .put("app_key", context.getAppKey())
                .put("gid", localInfo == null ? null : localInfo.getId())
                .put("imei", requestInfo.imei)
                .put("iccid", requestInfo.iccId)
                .put("mac", requestInfo.mac)
                .put("android_id", requestInfo.androidId)
                .put("ads", requestInfo.adsId)
                .get().toString().getBytes();
    }

    /** Reply {"gid": id, "status": n} gives the request's device ids with that GID. */
    GidInfo parse(byte[] data) {
        JsonHelper.Reader reader = JsonHelper.parse(new String(data));
        GidInfo info = new GidInfo(requestInfo.encode());
        // A missing gid field yields null and a missing status yields 0.
        info.update(reader.getString("gid", null), reader.getInt("status", 0));
        return info;
    }

    /**
     * Only the five device ids are compared, with null equal to null; a new gid or status alone
     * does not count as a change.
     */
    static boolean isChanged(GidInfo a, GidInfo b) {
        return !eq(a.imei, b.imei) || !eq(a.iccId, b.iccId) || !eq(a.mac, b.mac) || !eq(a.androidId, b.androidId) || !eq(a.adsId, b.adsId);
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
