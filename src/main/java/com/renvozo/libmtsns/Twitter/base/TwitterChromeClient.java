package com.renvozo.libmtsns.Twitter.base;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the login page's loading progress in the screen's progress bar. */
class TwitterChromeClient extends WebChromeClient {
    private final TwitterLoginActivity activity;

    TwitterChromeClient(TwitterLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.setProgress(newProgress * 100);
    }
}
