package com.renvozo.webview.core;

import android.webkit.WebViewClient;

/** The web view client of a CommonWebView; pages load inside the view. */
public class CommonWebViewClient extends WebViewClient {

    protected CommonWebView commonWebView;

    public void setCommonWebView(CommonWebView commonWebView) {
        this.commonWebView = commonWebView;
    }
}
