/*
 * Runnable that starts a Tumblr OAuth sign-in through twitter4j. It asks for a request token with
 * the configured redirect as its callback, keeps that token in platform.requestToken and opens
 * TumblrLoginActivity on the token's authorization URL.
 */
package com.renvozo.libmtsns.Tumblr;

import android.content.Intent;

import com.renvozo.libmtsns.ShareStringIds;
import com.renvozo.libmtsns.Tumblr.base.TumblrLoginActivity;
import com.renvozo.libmtsns.framwork.error.SnsError;

import twitter4j.TwitterException;

/** Gets the request token (a network call) and opens the login screen on its authorization page. */
class TumblrLoginTask implements Runnable {
    private final PlatformTumblr platform;

    TumblrLoginTask(PlatformTumblr platform) {
        this.platform = platform;
    }

    @Override
    public void run() {
        try {
            String callback = ((PlatformTumblrConfig) platform.getPlatformConfig()).getRediretUrl();
            platform.requestToken = platform.oAuthAuthorization.getOAuthRequestToken(callback);
            platform.getContext().startActivity(new Intent(platform.getContext(), TumblrLoginActivity.class)
                    .putExtra("login_url", platform.requestToken.getAuthorizationURL()));
        } catch (TwitterException e) {
            // On failure the listener is cleared before the login_fail error goes out under code
            // 65537.
            platform.listener = null;
            platform.callback(65537, new SnsError(-1006, platform.getContext().getString(ShareStringIds.login_fail)));
        }
    }
}
