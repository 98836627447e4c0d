/*
 * Declares what the analytics client offers: switcher updates and queries, identity, channel and
 * ads setters, extra params and key lists, location, URI handling, raw and tracked events, custom
 * event listeners, and the session number.
 */
package com.renvozo.library.client.sync;

import android.net.Uri;

import com.renvozo.library.analytics.sdk.content.Switcher;
import com.renvozo.library.client.CustomEvent;
import com.renvozo.library.client.support.data.event.BaseEvent;

import java.util.HashMap;

/** The analytics client behind AnalyticsSdk. */
public interface Client {
    void onSwitchersUpdated(boolean enable, Switcher... flags);

    void onSwitchersChanged(boolean enable, Switcher... flags);

    boolean isEnabled(Switcher switcher);

    void setAbCode(String value);

    void setChannel(String channel);

    void setUid(String uid);

    void setAds(String ads);

    String getDeviceId();

    void setExtraParams(HashMap<String, String> extra);

    void setKeyList(String[] list);

    void reset();

    void setLocation(double latitude, double longitude);

    void handleUri(Uri uri);

    /**
     * The event time arrives as strings, in milliseconds and nanoseconds, not as numbers.
     */
    void onEvent(String event, String extra, String timeMillis, String timeNano);

    void addEventListener(CustomEvent event);

    int getSessionNumber();

    void presetAutoEventParams(String eventId, BaseEvent.Param... extra);

    void trackEvent(String event, BaseEvent.Param... extra);

    void updateEvent(String event, BaseEvent.Param... extra);
}
