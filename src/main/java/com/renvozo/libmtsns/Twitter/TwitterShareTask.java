/*
 * Holds a prepared status update and its share action so the upload can run as a Runnable on
 * another thread; run hands both to the platform's onStatusUpdated, which does the work.
 */
package com.renvozo.libmtsns.Twitter;

import twitter4j.StatusUpdate;

/** Runs a status upload off the caller's thread. */
class TwitterShareTask implements Runnable {
    private final PlatformTwitter platform;
    private final StatusUpdate update;
    private final TwitterShareAction action;

    TwitterShareTask(PlatformTwitter platform, StatusUpdate update, TwitterShareAction action) {
        this.platform = platform;
        this.update = update;
        this.action = action;
    }

    @Override
    public void run() {
        platform.onStatusUpdated(update, action);
    }
}
