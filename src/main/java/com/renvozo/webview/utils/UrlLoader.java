/*
 * Downloads a zip over HTTP and unpacks it into a folder under the app's private files directory,
 * working on a thread of its own. loadModular reports 1003 before any work starts. It then reports
 * 1004 with clearCache true once unzip returns, or 1005 with false when unzip throws an
 * IOException. Every callback runs on that worker thread.
 */
package com.renvozo.webview.utils;

import com.renvozo.library.application.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches a page's script module (a zip) and unpacks it into the app's files under the module's
 * folder name, telling the listener 1003 (unpacking), then 1004 (done) or 1005 (failed).
 */
public final class UrlLoader {

    public interface UncompressListener {
        void onUncompressStatus(int code, boolean clearCache);
    }

    private UrlLoader() {
    }

    public static void loadModular(final String url, final String folderName, final UncompressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onUncompressStatus(1003, false);
                // A null folderName falls back to the folder "modular"; for example, folderName
                // "chat" unpacks into filesDir/chat.
                File dir = new File(BaseApplication.getApplication().getFilesDir(), folderName == null ? "modular" : folderName);
                try {
                    unzip(url, dir);
                    listener.onUncompressStatus(1004, true);
                } catch (IOException e) {
                    DownloadUtils.logError("UrlLoader", "modular failed: " + e);
                    listener.onUncompressStatus(1005, false);
                }
            }
        }, "UrlLoader").start();
    }

    private static void unzip(String url, File dir) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buffer = new byte[8192];
            String base = dir.getCanonicalPath();
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File out = new File(dir, entry.getName());
                String path = out.getCanonicalPath();
                // The entry's canonical path must be the folder itself or lie under base plus a
                // separator, otherwise the load ends with 1005. The separator stops a sibling such
                // as filesDir/chat2 from passing a startsWith test against filesDir/chat. An entry
                // named ../x resolves to filesDir/x and throws.
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    throw new IOException("Entry outside module folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Creates any missing parent folders, because a zip may list a file before its
                // folder's entry, or without one.
                out.getParentFile().mkdirs();
                try (FileOutputStream file = new FileOutputStream(out)) {
                    // For each entry, read returns -1 at the end of that entry, which ends this
                    // copy before the next getNextEntry call.
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        file.write(buffer, 0, n);
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
