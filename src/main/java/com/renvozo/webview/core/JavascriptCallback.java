package com.renvozo.webview.core;

/** Receives the value a script run in a CommonWebView returns. */
public interface JavascriptCallback {
    void onReceiveValue(String value);
}
