/*
 * Starts the app against a local ContentServer serving stubs/content, with AnalyticsRoutes
 * recording the GIDs issued and the event bodies uploaded. One test checks that the GID issued
 * last is stored by ApplicationConfig and reported by Teemo. The other checks that a screen's
 * start and end events are uploaded. The "airvid.server" system property points the app at the
 * server for the whole class, and its earlier value is put back afterwards.
 */
package com.renvozo.airvid.gid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.StartupActivity;
import com.renvozo.airvid.utils.sp.ApplicationConfig;
import com.renvozo.contentserver.AnalyticsRoutes;
import com.renvozo.contentserver.ContentServer;
import com.renvozo.library.client.Teemo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

/** The app starts against the local server, which hands out GIDs and takes event uploads. */
public class GidAnalyticsTest extends AppTestBase {
    private static ContentServer server;
    private static AnalyticsRoutes routes;
    private static String saved;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ContentServer(new File("stubs/content"));
        server.start();
        routes = AnalyticsRoutes.register(server);
        // setProperty returns the earlier value or null, which stopServer restores or clears.
        saved = System.setProperty("airvid.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        if (saved == null) {
            System.clearProperty("airvid.server");
        } else {
            System.setProperty("airvid.server", saved);
        }
    }

    /**
     * Up to 200 rounds of 50 ms, about 10 s, then fails unless the condition holds.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    /** Once the analytics SDK watches the app-state notify, the network is allowed and a screen starts. */
    private static ActivityController<StartupActivity> startScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri notify = Uri.parse("content://" + app.getPackageName() + ".analytics.activityTaskProvider/notify");
        await(() -> !shadowOf(app.getContentResolver()).getContentObservers(notify).isEmpty());
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        return Robolectric.buildActivity(StartupActivity.class).setup();
    }

    @Test
    public void startStoresTheGidTheServerIssued() throws Exception {
        startScreen();
        await(() -> !ApplicationConfig.getOverseaGid().isEmpty());
        // The routes outlive each test, so only the most recent GID is compared.
        List<String> gids = routes.gids();
        assertEquals(gids.get(gids.size() - 1), ApplicationConfig.getOverseaGid());
        assertEquals(ApplicationConfig.getOverseaGid(), Teemo.getGid());
    }

    @Test
    public void eventsOfAScreenAreUploadedOnForegroundAndBackground() throws Exception {
        // Uploads accumulate across tests, so only those after this index are searched.
        int before = routes.uploads().size();
        ActivityController<StartupActivity> screen = startScreen();
        await(() -> sentSince(before).contains("\"app_start\""));
        int started = routes.uploads().size();
        // Pausing and stopping the only screen sends the app to the background, which must upload
        // app_end.
        screen.pause().stop();
        await(() -> sentSince(started).contains("\"app_end\""));
    }

    /**
     * Joins the uploads from the index onward into one string; callers search it for a quoted
     * event name.
     */
    private static String sentSince(int index) {
        List<String> uploads = routes.uploads();
        return String.join("", uploads.subList(index, uploads.size()));
    }
}
