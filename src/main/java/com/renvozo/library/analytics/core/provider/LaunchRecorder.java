/*
 * Contract for recording app start and end events, with each call returning the long result of
 * storing the event.
 */
package com.renvozo.library.analytics.core.provider;

import android.content.ContentValues;

interface LaunchRecorder {
    long recordAppStart(boolean appFirstLaunch, boolean firstStart, long time, String startSource, String source, ContentValues contentValues);

    long recordAppEnd(boolean appFirstLaunch, long time, String exitType, ContentValues contentValues);

}
