/*
 * Shared constants for activity-task records: levels, status values, numbered codes, and string
 * keys for events, lifecycle names and state fields. It also provides a helper that builds content
 * URIs for the app's activity-task provider. The authority comes from the host package name and is
 * cached in a static field, so every URI built afterwards uses the authority of the first context
 * passed in.
 */
package com.renvozo.library.analytics.core.provider;

import android.content.Context;

public final class ActivityTaskContract {

    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_FIRST = 1;
    public static final int LEVEL_SECOND = 2;
    public static final int STATUS_OK = 0;
    public static final int STATUS_INVALID = -1;
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;
    public static final String KEY = "key";
    public static final String TIME = "time";
    public static final String EVENT = "event";
    public static final String CREATE = "create";
    public static final String DESTROY = "destroy";
    public static final String RETURN = "return";
    public static final String START = "start";
    public static final String STOP = "stop";
    public static final String CRASH = "crash";
    public static final String SET_START_SOURCE = "setStartSource";
    public static final String SET_AUTO_EVENT_PARAMS = "setAutoEventParams";
    public static final String NAME = "name";
    public static final String INTENT = "intent";
    public static final String START_SOURCE = "startSource";
    public static final String APP_CHANGED = "appChanged";
    public static final String SESSION_ID = "sessionId";
    public static final String SUMMARY = "summary";
    public static final String DETAIL = "detail";
    public static final String NOTIFY = "notify";
    public static final String PREV_STATE = "prevState";
    public static final String NOW_STATE = "nowState";
    public static final String PREV_SIZE = "prevSize";
    public static final String NOW_SIZE = "nowSize";
    // Constants for ContentProvider
    private static final String CONTENT_URI_FORMAT = "content://%s/%s";
    /**
     * Lazily filled by getAuthority; null means it has not been computed yet.
     */
    private static String sAuthority;

    static String getAuthority(Context context) {
        if (sAuthority != null) {
            return sAuthority;
        }
        // The authority is the package name plus a fixed suffix, e.g. package com.example.app
        // gives com.example.app.analytics.activityTaskProvider.
        sAuthority = context.getPackageName() + ".analytics.activityTaskProvider";
        return sAuthority;
    }

    public static String buildContentUri(Context context, String path) {
        return String.format(CONTENT_URI_FORMAT, getAuthority(context), path);
    }


}
