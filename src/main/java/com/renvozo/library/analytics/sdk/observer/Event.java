/*
 * Carries one data value to observers by handing it to DataEvent.
 */
package com.renvozo.library.analytics.sdk.observer;

import com.renvozo.library.analytics.core.observer.DataEvent;

/** An observer event. */
public class Event<T> extends DataEvent<T> {
    public Event(T data) {
        super(data);
    }
}
