/*
 * Custom event built on BaseEvent. The short constructor fixes BaseEvent's first two arguments at
 * 1 and 0; the long one passes the caller's type and level through.
 */
package com.renvozo.library.client;

import com.renvozo.library.client.support.data.event.BaseEvent;

/**
 * 自定义事件
 */
public final class CustomEvent extends BaseEvent {

    public CustomEvent(String event, long duration, int priority, Param... params) {
        super(1, 0, event, duration, priority, params);
    }

    public CustomEvent(int type, int level, String event, long duration, int priority, Param... params) {
        super(type, level, event, duration, priority, params);
    }
}
