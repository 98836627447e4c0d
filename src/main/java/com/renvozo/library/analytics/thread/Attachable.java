/*
 * Lets a holder of queued work hand it over to another executor.
 */
package com.renvozo.library.analytics.thread;

interface Attachable {
    void attach(Executor executor);
}
