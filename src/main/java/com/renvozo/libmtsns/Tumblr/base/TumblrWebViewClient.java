package com.renvozo.libmtsns.Tumblr.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Catches the redirect that ends the authorization: with a verifier it signs in, else cancels. */
class TumblrWebViewClient extends WebViewClient {
    private final TumblrLoginActivity activity;

    TumblrWebViewClient(TumblrLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!activity.isNotFinishing() || !activity.matchesRedirect(url)) {
            return false;
        }
        if (activity.isOAuthVerifierUrl(url)) {
            activity.processUrl(url);
        } else {
            activity.cancelLogin();
        }
        return true;
    }
}
