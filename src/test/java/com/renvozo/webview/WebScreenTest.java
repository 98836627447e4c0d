/*
 * Robolectric tests for the in-app web screen and for downloads. CommonWebViewActivity is started
 * from its createIntent and checked through the static CommonWebView.instance and its top bar.
 * Downloads registered with DownloadRegistry are finished by sending the DownloadManager
 * completion broadcast with their id, and the main looper is idled so the receiver runs before the
 * asserts.
 */
package com.renvozo.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.download.DownloadRecords;
import com.renvozo.webview.download.DownloadRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class WebScreenTest extends AppTestBase {

    @Test
    public void webScreenLoadsItsLink() {
        String url = "http://127.0.0.1:9/page.html";
        CommonWebViewActivity a = Robolectric.buildActivity(CommonWebViewActivity.class,
                CommonWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), url)).setup().get();
        assertEquals(url, shadowOf(CommonWebView.instance).getLastLoadedUrl());
        // Child 1 of the top bar must show the URL itself as its text.
        assertEquals(url, ((TextView) a.topBar.getChildAt(1)).getText().toString());
    }

    @Test
    public void recreatedWebScreenShowsOnePage() {
        ActivityController<CommonWebViewActivity> screen = Robolectric.buildActivity(CommonWebViewActivity.class,
                CommonWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/page.html")).setup();
        screen.recreate();
        // After recreate, the restored activity must hold exactly one fragment; a count of 2 would
        // mean a new page fragment was added on top of the restored one.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void completedApkDownloadGoesToTheInstaller() {
        Application app = RuntimeEnvironment.getApplication();
        long id = DownloadRegistry.download("http://127.0.0.1:9/update.apk", null);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        // The install request is read as the next activity the application started, and its data
        // path must end in the file name taken from the download URL.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("update.apk", install.getData().getLastPathSegment());
    }

    @Test
    public void completedPictureDownloadStaysWhereTheToastSays() throws Exception {
        long id = DownloadRegistry.downloadImage("http://127.0.0.1:9/cat.png");
        // downloadPaths maps the download id to the picture's save path, and that path is what the
        // toast must name.
        File picture = new File(DownloadRecords.downloadPaths.get(id));
        assertTrue(picture.createNewFile()); // what the download manager wrote
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved at " + picture.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(picture.exists());
    }
}
