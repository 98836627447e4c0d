package com.renvozo.webview.download;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The downloads this process started: download id to its URL, and to the file it is saved to. */
public final class DownloadRecords {
    public static Map<Long, String> pendingDownloads = new ConcurrentHashMap<>();
    public static Map<Long, String> downloadPaths = new ConcurrentHashMap<>();

    private DownloadRecords() {
    }
}
