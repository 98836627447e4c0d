/*
 * Answers a page's file input by launching the system picker for a result and keeping the page's
 * callback until that result arrives. The host activity must pass its onActivityResult on to this
 * client; otherwise the page never gets an answer. Only one request is pending at a time.
 */
package com.renvozo.webview.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The chrome client of a CommonWebView: a page's file input opens the system picker. */
public class CommonWebChromeClient extends WebChromeClient {

    static final int REQUEST_FILE = 3001;

    protected CommonWebView commonWebView;
    private ValueCallback<Uri[]> filePathCallback;

    public void setCommonWebView(CommonWebView commonWebView) {
        this.commonWebView = commonWebView;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // Without an activity there is nothing to start the picker from. Returning false tells the
        // WebView that no chooser was shown.
        if (!(webView.getContext() instanceof Activity)) {
            return false;
        }
        // Replaces any earlier pending callback, which then never gets a value.
        filePathCallback = callback;
        ((Activity) webView.getContext()).startActivityForResult(params.createIntent(), REQUEST_FILE);
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or with no pending request, are ignored.
        if (requestCode != REQUEST_FILE || filePathCallback == null) {
            return;
        }
        // parseResult yields null when the picker was cancelled, which the page reads as no file
        // chosen.
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        // Cleared so each callback receives exactly one value.
        filePathCallback = null;
    }
}
