package com.renvozo.webview.core;

import android.webkit.ValueCallback;
import android.webkit.WebView;

/** Runs scripts whose result is wanted; after release, results still arriving are dropped. */
public class JavascriptExecutor {

    private boolean released;

    public void execute(WebView webView, String script, final JavascriptCallback callback) {
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (!released) {
                    callback.onReceiveValue(value);
                }
            }
        });
    }

    public void release() {
        released = true;
    }
}
