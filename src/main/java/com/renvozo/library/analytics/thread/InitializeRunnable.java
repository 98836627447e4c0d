/*
 * Task that initializes a component unless it already reports itself initialized, then runs an
 * optional callback; the callback runs only on the run that did the initialization.
 */
package com.renvozo.library.analytics.thread;

public class InitializeRunnable implements Runnable {
    private final Runnable callback;
    private final Initializable initializer;

    public InitializeRunnable(Initializable initializer, Runnable callback) {
        this.initializer = initializer;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (initializer.isInitialized()) {
            return;
        }

        initializer.initialize();
        final Runnable task = callback;
        if (task != null) {
            task.run();
        }
    }
}
