package com.renvozo.libmtsns.Renren.base;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the login page's loading progress in the screen's progress bar. */
class RenrenWebChromeClient extends WebChromeClient {
    private final RenrenLoginActivity activity;

    RenrenWebChromeClient(RenrenLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.setProgress(newProgress * 100);
    }
}
