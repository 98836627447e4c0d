package com.renvozo.webview.download;

/** Told when a page starts a download through the system download manager. */
public interface DownloadApkListener {
    void onStartDownload(String url);
}
