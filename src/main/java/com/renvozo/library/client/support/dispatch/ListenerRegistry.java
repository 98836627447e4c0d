/*
 * Accepts custom events through a single add method.
 */
package com.renvozo.library.client.support.dispatch;

import com.renvozo.library.client.CustomEvent;

/** Takes custom events. */
public interface ListenerRegistry {
    void add(CustomEvent event);
}
