package com.renvozo.libmtsns.Twitter.base;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.libmtsns.Twitter.PlatformTwitter;
import com.renvozo.libmtsns.framwork.PlatformLoader;

/**
 * Trades the redirect's verifier for the access token (a network call) off the main thread, then
 * closes the login screen; with keepOpen the screen stays.
 */
class TwitterAuthTask extends Thread {
    private final Activity activity;
    private final Activity owner;
    private final boolean keepOpen;
    private final String redirect;

    TwitterAuthTask(Activity activity, Activity owner, boolean keepOpen, String redirect) {
        this.activity = activity;
        this.owner = owner;
        this.keepOpen = keepOpen;
        this.redirect = redirect;
    }

    @Override
    public void run() {
        PlatformTwitter platform = (PlatformTwitter) PlatformLoader.getPlatform(activity, PlatformTwitter.class);
        platform.handleOAuthCallback(Uri.parse(redirect));
        if (!keepOpen) {
            owner.finish();
        }
    }
}
