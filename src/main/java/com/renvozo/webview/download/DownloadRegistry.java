/*
 * Enqueues a URL with the system DownloadManager into the app's external files directory of a
 * given type: downloads for general files and pictures for images. It records the returned id
 * against both the URL and the saved file path in DownloadRecords, so code elsewhere can match the
 * download later. download also tells an optional listener once the request is queued.
 */
package com.renvozo.webview.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import com.renvozo.library.application.BaseApplication;

import java.io.File;

/** Hands a page's downloads to the system download manager and records them. */
public final class DownloadRegistry {

    private DownloadRegistry() {
    }

    public static long download(String url, DownloadApkListener listener) {
        // The listener hears of the download only after it has been queued and given an id.
        long id = enqueue(url, Environment.DIRECTORY_DOWNLOADS);
        if (listener != null) {
            listener.onStartDownload(url);
        }
        return id;
    }

    public static long downloadImage(String url) {
        return enqueue(url, Environment.DIRECTORY_PICTURES);
    }

    private static long enqueue(String url, String dirType) {
        Context context = BaseApplication.getApplication();
        // With no content disposition or MIME type, the file name is guessed from the URL alone,
        // e.g. "a.apk" for a URL whose path ends in /a.apk.
        String name = URLUtil.guessFileName(url, null, null);
        // The app-specific external directory needs no storage permission. Two URLs that guess the
        // same name map to the same file.
        File file = new File(context.getExternalFilesDir(dirType), name);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setDestinationUri(Uri.fromFile(file))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(request);
        // Both records are keyed by the manager's id, so a completed download can be traced back
        // to its URL and file.
        DownloadRecords.pendingDownloads.put(id, url);
        DownloadRecords.downloadPaths.put(id, file.getPath());
        return id;
    }
}
