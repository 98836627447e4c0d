/*
 * Runnable that starts a Twitter sign-in. It asks the platform for the authorization URL and opens
 * TwitterLoginActivity with it under oauth_url, or reports a login failure.
 */
package com.renvozo.libmtsns.Twitter;

import android.content.Intent;

import com.renvozo.libmtsns.ShareStringIds;
import com.renvozo.libmtsns.Twitter.base.TwitterLoginActivity;
import com.renvozo.libmtsns.framwork.error.SnsError;

/** Gets the authorization page (a network call) and opens the login screen on it. */
class TwitterLoginTask implements Runnable {
    private final PlatformTwitter platform;

    TwitterLoginTask(PlatformTwitter platform) {
        this.platform = platform;
    }

    @Override
    public void run() {
        String url = platform.getAuthorizationUrl();
        // A null URL becomes a -1006 error with the login_fail text under code 65537, and no
        // screen opens.
        if (url == null) {
            platform.callback(65537, new SnsError(-1006, platform.getContext().getString(ShareStringIds.login_fail)));
            return;
        }
        platform.getContext().startActivity(new Intent(platform.getContext(), TwitterLoginActivity.class).putExtra("oauth_url", url));
    }
}
