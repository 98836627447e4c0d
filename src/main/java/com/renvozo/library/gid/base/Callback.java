/*
 * A single no-argument action that CallbackList runs in bulk.
 */
package com.renvozo.library.gid.base;

public interface Callback {
    void run();
}
