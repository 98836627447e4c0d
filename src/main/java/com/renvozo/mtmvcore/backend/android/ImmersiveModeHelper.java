/*
 * Keeps immersive mode on: it registers a listener on the host window's decor view that, whenever
 * system UI visibility changes, posts a task to the host's handler that turns immersive mode back
 * on. If registering fails, the error is logged and nothing else happens.
 */
package com.renvozo.mtmvcore.backend.android;

import android.view.View;

public class ImmersiveModeHelper {

    public void installImmersiveListener(final AndroidApplicationHost host) {
        try {
            host.getWindow2().getDecorView().
                    setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // Posting defers setImmersiveMode until the visibility callback has
                            // returned.
                            host.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    host.setImmersiveMode(true);
                                }
                            });
                        }
                    });
        } catch (Throwable t) {
            host.log("AndroidApplication",
                    "Can't create OnSystemUiVisibilityChangeListener, " +
                            "unable to use immersive mode.", t);
        }


    }
}
