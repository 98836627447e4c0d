/*
 * Describes one tracked activity by id and name, holding its latest Intent and two device-info
 * strings for the start and the end.
 */
package com.renvozo.library.core.base.state.page;

import android.content.Intent;

import com.renvozo.library.analytics.sdk.observer.activity.ActivityInfo;

/** A tracked page (activity). */
public class PageInfo extends ActivityInfo {
    public final int id;
    public final String name;
    /**
     * updateIntent replaces this value, so getIntentString always reflects the most recent intent.
     */
    private Intent intent;
    public String startDeviceInfo;
    public String endDeviceInfo;

    public PageInfo(int id, String name, Intent intent) {
        this.id = id;
        this.name = name;
        this.intent = intent;
    }

    public void updateIntent(Intent intent) {
        this.intent = intent;
    }

    public String getIntentString() {
        // toUri(0) gives the form that Intent.parseUri with flags 0, as used by
        // ParamUtils.parseParams, reads back.
        return intent == null ? null : intent.toUri(0);
    }
}
