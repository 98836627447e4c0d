/*
 * Receives named events with parameters, split into updates and tracked events.
 */
package com.renvozo.library.client.support.dispatch;

import com.renvozo.library.client.support.data.event.BaseEvent;

/** Takes user-property and tracked events. */
public interface EventDispatcher {
    void updateEvent(String event, BaseEvent.Param... params);

    void trackEvent(String event, BaseEvent.Param... params);
}
