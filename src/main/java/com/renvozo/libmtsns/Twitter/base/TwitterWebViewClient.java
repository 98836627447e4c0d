package com.renvozo.libmtsns.Twitter.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Catches the redirect that ends the authorization and hands it to the auth task. */
class TwitterWebViewClient extends WebViewClient {
    private final TwitterLoginActivity activity;

    TwitterWebViewClient(TwitterLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (activity.isActive() && activity.isRedirectUrl(url)) {
            activity.startAuthTask(url);
            return true;
        }
        return false;
    }
}
