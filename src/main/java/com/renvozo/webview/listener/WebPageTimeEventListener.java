package com.renvozo.webview.listener;

/** A page event listener a host may set on a CommonWebView. */
public interface WebPageTimeEventListener {
}
