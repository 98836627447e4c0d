/*
 * Records app start and end as analytics events in the event database. recordAppStart decides
 * cold-start first launch from a one-time shared-preferences flag and resolves a launch source,
 * parsing the serialized intent when none is passed. It stamps the previous launch time into the
 * event before storing the new one, and recordAppEnd measures duration against that stored time.
 * The in-memory launch time is loaded lazily from the service manager's config, falling back to
 * shared preferences, and is written back on every start. SourceParser turns attribution query
 * parameters of a data link into a separator-joined source string.
 */
package com.renvozo.library.analytics.core.provider;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.content.AnalyticsContext;
import com.renvozo.library.analytics.sdk.db.EventDatabase;
import com.renvozo.library.analytics.event.EventInfo;
import com.renvozo.library.client.sdk.log.DebugLog;
import com.renvozo.library.client.sdk.storage.ConfigKeys;
import com.renvozo.library.client.sdk.utils.ParamUtils;

import java.util.Map;

public class AppLaunchCollector implements LaunchRecorder {
    private static final String LOG_TAG = "LaunchCollector";
    private static final String FIRST_LAUNCH_KEY = "ApkFirstLaunch";

    /**
     * -1 marks the value as not yet loaded; getLaunchStartTime replaces it on first read, and
     * setLaunchStartTime replaces it on each recorded start.
     */
    private long launchStartTime = -1L;

    @Override
    public long recordAppStart(boolean isColdStart, boolean isFirstStart, long time, String startSource, String source, ContentValues contentValues) {
        // The && short-circuits, so the one-time first-launch flag is read and cleared only on a
        // cold start; a warm start never consumes it.
        boolean appFirstLaunch = isColdStart && checkApkFirstLaunch();

        // 如果没有传入启动来源信息，则自己解析 Intent 分析来源
        if (source == null) {
            source = parseLaunchSource(startSource);
            DebugLog.log(LOG_TAG, "SourceBuild: [%s] to [%s]", startSource, source);
        } else {
            DebugLog.log(LOG_TAG, "SourceBuild: [%s]", source);
        }
        final EventInfo info = new EventInfo.Builder()
                .setEventId("app_start")
                .setTime(time)
                .setEventType(1)
                .setEventSource(1)
                .putContentValues(contentValues)
                .putParam("first_start", isFirstStart ? "1" : "0")
                .putParam("first_launch", appFirstLaunch ? "1" : "0")
                .putParam("launch_type", isColdStart ? "0" : "1")
                .putParam("last_upload_time", String.valueOf(getLaunchStartTime()))
                .putParam("$launch_source", source)
                .build();
        // This must follow the build above; calling it earlier would make last_upload_time equal
        // the current start time.
        setLaunchStartTime(time);
        return EventDatabase.insertEvent(AnalyticsContext.getInstance().getContext(), info);
    }

    private long getLaunchStartTime() {
        // The value is loaded only once: after the first read the field is no longer -1, even when
        // both sources gave 0, so later calls return the cached value.
        if (launchStartTime == -1L) {
            launchStartTime = AnalyticsContext.getInstance().getServiceManager().getValue(ConfigKeys.LAUNCH_START_TIME).longValue();
            if (launchStartTime == 0L) {
                launchStartTime = AnalyticsContext.getInstance().getServiceManager().getSharedPreferences().getLong("LastLaunchStartTime", 0L);
            }
        }
        return launchStartTime;
    }

    private boolean checkApkFirstLaunch() {
        SharedPreferences sharedPreferences = AnalyticsContext.getInstance().getServiceManager().getSharedPreferences();
        // Defaults to true when the key is absent; the first true read writes false, so only the
        // first call after install returns true.
        boolean firstLaunch = sharedPreferences.getBoolean(FIRST_LAUNCH_KEY, true);
        if (firstLaunch) {
            sharedPreferences.edit().putBoolean(FIRST_LAUNCH_KEY, false).apply();
        }
        return firstLaunch;
    }

    private void setLaunchStartTime(long time) {
        launchStartTime = time;
        AnalyticsContext.getInstance().getServiceManager().putValue(ConfigKeys.LAUNCH_START_TIME, Long.valueOf(time));
    }

    @NonNull
    private String parseLaunchSource(String intent) {
        if (TextUtils.isEmpty(intent)) {
            return "";
        }
        // The argument is a serialized intent string that ParamUtils splits into key/value pairs;
        // an empty map gives an empty source.
        Map<String, String> intentParams = ParamUtils.parseParams(intent);
        if (intentParams.size() == 0) {
            return "";
        }
        // 从 data 链接的参数中解析来源
        String data = intentParams.get("data");
        if (!TextUtils.isEmpty(data)) {
            // A data link with complete attribution parameters decides the source; when no data
            // link yields one, the result is an empty string.
            String source = SourceParser.parseSourceUri(Uri.parse(data));
            if (!TextUtils.isEmpty(source)) {
                return source;
            }
        }

        final String action = intentParams.get("action");
        if (TextUtils.isEmpty(action)) {
            return "";
        }
        // 普通启动入口
        final boolean isNormalLaunch = Intent.ACTION_MAIN.equals(action)
                && intentParams.get("categories") != null
                && intentParams.get("categories").contains(Intent.CATEGORY_LAUNCHER);
        if (isNormalLaunch) {
            return "";
        }

        // 其他主 Activity 启动
        if (Intent.ACTION_MAIN.equals(action)) {
            return "";
        }
        return "";
    }

    @Override
    public long recordAppEnd(boolean appFirstLaunch, long time, String exitType, ContentValues contentValues) {
        final EventInfo info = new EventInfo.Builder()
                .setEventId("app_end")
                .setDuration(time - launchStartTime)
                .setTime(time)
                .setEventType(1)
                .setEventSource(1)
                .putContentValues(contentValues)
                .putParam("end_type", "0")
                .build();
        return EventDatabase.insertEvent(AnalyticsContext.getInstance().getContext(), info);
    }

    public static final class SourceParser {

        private static final char SEPARATOR = 0x07;
        private static final String KEY_SOURCE_TYPE = "source_type";
        private static final String KEY_ORIGIN_APP_KEY = "origin_app_key";
        private static final String KEY_POSITION_ID = "position_id";
        private static final String KEY_CREATIVE_ID = "creative_id";
        static final String EMPTY_PART_B = "";
        static final String EMPTY_PART_C = "";

        public static String buildSource(String sourceType, String originAppKey, String positionId, String creativeId) {
            // An empty or null sourceType becomes "0", and the four parts are joined with
            // SEPARATOR, e.g. (null, a, p, c) gives 0, a, p and c separated by that character.
            return (sourceType == null || sourceType.length() == 0 ? "0" : sourceType) + SEPARATOR + originAppKey + SEPARATOR + positionId + SEPARATOR + creativeId;
        }

        public static String parseSourceUri(Uri uri) {
            if (uri == null) {
                return null;
            }

            // part A
            final String sourceType = uri.getQueryParameter(KEY_SOURCE_TYPE);
            // part B
            final String originAppKey = uri.getQueryParameter(KEY_ORIGIN_APP_KEY);
            // part C
            final String positionId = uri.getQueryParameter(KEY_POSITION_ID);
            // part D
            final String creativeId = uri.getQueryParameter(KEY_CREATIVE_ID);

            // origin_app_key, position_id and creative_id must all be present and non-empty; only
            // source_type is optional, and it defaults to "0".
            if (TextUtils.isEmpty(originAppKey) || TextUtils.isEmpty(positionId) || TextUtils.isEmpty(creativeId)) {
                return null;
            }
            return buildSource(TextUtils.isEmpty(sourceType) ? "0" : sourceType, originAppKey, positionId, creativeId);
        }

    }

}
