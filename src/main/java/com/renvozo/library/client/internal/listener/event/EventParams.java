/*
 * Gives the public API its own name for BaseEvent.Param; the subclass adds nothing and passes key
 * and value straight up.
 */
package com.renvozo.library.client.internal.listener.event;

import com.renvozo.library.client.support.data.event.BaseEvent;

/** Event parameters of the public API. */
public class EventParams {
    public static class Param extends BaseEvent.Param {
        public Param(String key, String value) {
            super(key, value);
        }
    }
}
