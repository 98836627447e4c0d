/*
 * Reacts to the system's download-complete broadcast for downloads recorded in the shared
 * DownloadRecords maps. When the finished id is pending, it clears that id from both maps, then
 * hands an APK path to the installer or shows a toast with the saved path.
 */
package com.renvozo.webview.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvozo.library.util.app.AppUtils;
import com.renvozo.webview.R;
import com.renvozo.webview.utils.DownloadUtils;

public class DownloadCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Ids missing from the pending map, including downloads other apps queued, are
            // ignored.
            if (DownloadRecords.pendingDownloads == null || !DownloadRecords.pendingDownloads.containsKey(downloadId)) {
                return;
            }
            // Removing the id first makes a repeated broadcast for it return early above.
            DownloadRecords.pendingDownloads.remove(downloadId);
            String filePath = null;
            if (DownloadRecords.downloadPaths != null) {
                filePath = DownloadRecords.downloadPaths.get(downloadId);
                DownloadRecords.downloadPaths.remove(downloadId);
            }
            // A pending id with no recorded path ends here with nothing shown.
            if (filePath != null) {
                if (DownloadUtils.isApk(filePath)) {
                    AppUtils.installOrUpdateApk(filePath);
                } else {
                    DownloadUtils.showToast(context.getString(R.string.meitu_webview_pic_save_at) + " " + filePath);
                }
            }
        }
    }
}
