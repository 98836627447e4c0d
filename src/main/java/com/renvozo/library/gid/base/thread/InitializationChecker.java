/*
 * Base for components whose callers may block until setup is done; initialize releases a one-shot
 * latch that awaitInitialization waits on.
 */
package com.renvozo.library.gid.base.thread;

import com.renvozo.library.gid.base.Logger;

import java.util.concurrent.CountDownLatch;

public abstract class InitializationChecker implements Initializable {
    private final static String TAG = "InitializerChecker";

    private CountDownLatch initLatch = new CountDownLatch(1);

    @Override
    public void initialize() {
        initLatch.countDown();
    }

    /**
     * Returns at once when isInitialized reports true. Otherwise it logs and blocks until
     * initialize is called, and an interrupt becomes an IllegalAccessError.
     */
    protected void awaitInitialization() {
        if (isInitialized()) {
            return;
        }
        final String clz = getClass().getName();
        Logger.warn(TAG, "Current %s not initialization.", clz);
        try {
            initLatch.await();
        } catch (InterruptedException e) {
            Logger.warn(TAG, "Await %s initialization error.", clz);
            throw new IllegalAccessError("You need call startInitialization() method. " + clz);
        }
    }
}
