/*
 * Runnable that initializes the given component and then runs an optional follow-up task. It skips
 * both when the component already reports itself initialized, and with a null task it only
 * initializes.
 */
package com.renvozo.library.gid.base.thread;

import com.renvozo.library.analytics.thread.Initializable;

public class InitializeAwareRunnable implements Runnable {

    private final Initializable initializable;
    private final Runnable task;

    public InitializeAwareRunnable(Initializable initializable, Runnable task) {
        this.initializable = initializable;
        this.task = task;
    }

    @Override
    public void run() {
        if (initializable.isInitialized()) {
            return;
        }
        initializable.initialize();
        if (task != null) {
            task.run();
        }
    }
}
