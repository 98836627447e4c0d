/*
 * Base for initializable components that let callers block until initialize() has run, using a
 * one-shot latch released by initialize().
 */
package com.renvozo.library.analytics.thread;

import com.renvozo.library.analytics.sdk.logging.Logger;

import java.util.concurrent.CountDownLatch;

public abstract class InitializationChecker implements Initializable {
    private static final String TAG = "InitializerChecker";
    private CountDownLatch initLatch = new CountDownLatch(1);

    @Override
    public void initialize() {
        // Subclasses that override initialize() must call this, or threads waiting in
        // awaitInitialization() stay blocked.
        initLatch.countDown();
    }

    protected void awaitInitialization() {
        if (isInitialized()) {
            return;
        }

        final String className = getClass().getName();
        Logger.logWarn(TAG, "Current %s not initialization.", className);
        try {
            // Returns once initialize() counts the latch down; an interrupt is turned into an
            // IllegalAccessError.
            initLatch.await();
        } catch (InterruptedException e) {
            Logger.logWarn(TAG, "Await %s initialization error.", className);
            throw new IllegalAccessError("You need call startInitialization() method. " + className);
        }
    }
}
