package com.renvozo.libmtsns.Tumblr.base;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.libmtsns.Tumblr.PlatformTumblr;
import com.renvozo.libmtsns.framwork.PlatformLoader;

/**
 * Trades the redirect's verifier for the access token (a network call) off the main thread, then
 * closes the login screen; with keepOpen the screen stays.
 */
class TumblrCallbackTask extends Thread {
    private final Activity activity;
    private final Activity owner;
    private final boolean keepOpen;
    private final String redirect;

    TumblrCallbackTask(Activity activity, Activity owner, boolean keepOpen, String redirect) {
        this.activity = activity;
        this.owner = owner;
        this.keepOpen = keepOpen;
        this.redirect = redirect;
    }

    void launch() {
        start();
    }

    @Override
    public void run() {
        PlatformTumblr platform = (PlatformTumblr) PlatformLoader.getPlatform(activity, PlatformTumblr.class);
        platform.handleOAuthCallback(Uri.parse(redirect));
        if (!keepOpen) {
            owner.finish();
        }
    }
}
