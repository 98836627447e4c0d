package com.renvozo.webview.listener;

/** The host's hooks into a CommonWebView. */
public interface CommonWebViewListener {
    /** Returns true when the host has handled the download itself. */
    boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
