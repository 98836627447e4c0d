/*
 * Checks the app's start-up material sync and the Downloader against the local content server.
 * snapshot() serializes the music, frame, filter, transition, font and text-template tables into
 * one JSON string. That string can be searched for m_id entries and compared between starts.
 * Download tests register an observer through observe() before starting a task, and last() drains
 * its queue until the task's EndCause arrives. One test also feeds HttpHelper broken responses
 * from a handler added to the server.
 */
package com.renvozo.airvid.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.renvozo.airvid.AirVidApplication;
import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.Downloader;
import com.renvozo.airvid.db.draft.ProjectManager;
import com.renvozo.airvid.db.filter.FilterDataManager;
import com.renvozo.airvid.db.frame.FrameRepository;
import com.renvozo.airvid.db.music.MusicManager;
import com.renvozo.airvid.db.text.FontRepository;
import com.renvozo.airvid.db.text.TextTemplateRepository;
import com.renvozo.airvid.db.tran.TranDataManager;
import com.renvozo.airvid.edit.EditActivity;
import com.renvozo.airvid.edit.EditActivityTest;
import com.renvozo.airvid.entity.BaseDownloadEntity;
import com.renvozo.airvid.entity.draft.ProjectDaoEntity;
import com.renvozo.airvid.entity.filter.FilterMaterialEntity;
import com.renvozo.airvid.utils.sp.ApplicationConfig;
import com.renvozo.contentserver.ContentServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The start's material sync and the downloads, against the local content server. */
public class SyncTest extends AppTestBase {
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = startContentServer();
    }

    @AfterClass
    public static void stopServer() {
        stopContentServer(server);
    }

    @Test
    public void startFillsTheTablesAndASecondStartWithTheSameHashesChangesNothing() throws Exception {
        awaitIdle();
        String first = snapshot();
        // Each id must appear as an m_id value; the request log is added to the failure message.
        for (String id : new String[] {"M0001", "B0101", "F0011", "B0001", "TF001", "TTB0001"}) {
            assertTrue(id + server.requests(), first.contains("\"m_id\":\"" + id + "\""));
        }
        assertTrue(first.contains("F0001")); // the seeded filter stays
        String hash = ApplicationConfig.getFilterMaterialsUpdateHash();
        // The stored filter hash is 32 characters, and the second start must send it back as its
        // update parameter.
        assertEquals(32, hash.length());

        int before = server.requests().size();
        // Clearing the process statics and calling onCreate again runs a second start inside the
        // same test. Only the requests logged after before belong to that start.
        clearProcessStatics();
        ((AirVidApplication) RuntimeEnvironment.getApplication()).onCreate();
        awaitIdle();
        List<String> again = server.requests().subList(before, server.requests().size());
        assertTrue(again.toString(), again.stream().anyMatch(r -> r.startsWith("/v1/material_filter_v?") && r.contains("update=" + hash)));
        // The unchanged snapshot shows that a start sending the current hash stores nothing new.
        assertEquals(first, snapshot());
    }

    @Test
    public void aChosenFilterDownloadsUnpacksAndIsStoredAndABadArchiveIsAnError() throws Exception {
        awaitIdle();
        FilterMaterialEntity filter = filter("F0011");
        assertNotNull(server.requests().toString(), filter);
        // The observer is registered before start so no event of this task can be missed.
        BlockingQueue<Object> events = observe();
        Downloader.INSTANCE.start(filter);
        List<Object> seen = new ArrayList<>();
        assertEquals(EndCause.COMPLETED, last(events, seen));
        // Progress events arrive in the queue as Integers and end causes as EndCause, so at least
        // one progress report must precede the end.
        assertTrue(seen.toString(), seen.stream().anyMatch(e -> e instanceof Integer));
        FilterMaterialEntity stored = filter("F0011");
        assertEquals("filter.png", stored.getConfigEntity().getFilename());
        assertTrue(new File(stored.getUpZipPath(), "filter.png").isFile());
        // After a completed download the archive itself is gone and only the unpacked folder
        // remains.
        assertTrue(!filter.getSaveFile().exists());

        FilterMaterialEntity bad = filter("F0011");
        // Each bad case gets its own mId, and neither F0012 nor F0013 may end up among the stored
        // filters.
        bad.setMId("F0012");
        bad.setFile(server.baseUrl() + "/files/music.zip"); // a zip without config.json
        Downloader.INSTANCE.start(bad);
        assertEquals(EndCause.ERROR, last(observe(), new ArrayList<>()));
        assertNull(bad.getUpZipPath());
        bad.setMId("F0013");
        bad.setFile(server.baseUrl() + "/files/missing.zip");
        awaitIdle(); // the ended task leaves Downloader's list only after its observers heard the end
        Downloader.INSTANCE.start(bad);
        assertEquals(EndCause.ERROR, last(observe(), new ArrayList<>()));
        assertNull(filter("F0012"));
        assertNull(filter("F0013"));
    }

    @Test
    public void aTransitionFromTheServerIsDownloadedFromTheEditorsPanelThenApplied() throws Exception {
        awaitIdle();
        EditActivity a = EditActivityTest.open().get();
        EditActivityTest.tapTransition(a, "B0000");
        ProjectDaoEntity project = ProjectManager.Companion.getInstance().getCurProject();
        // Polls up to 250 times with 20 ms pauses, about 5 s, running main-looper work each time,
        // until the project's transition is set; getTran() stays null before that.
        for (int i = 0; i < 250 && project.getTran() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String lua = project.getTran().getTransitionPathList()[0];
        // The first transition path is the run.lua under B0000/B0001, and it is the only
        // transition the editor applies.
        assertTrue(lua, lua.endsWith("/B0000/B0001/run.lua"));
        assertEquals(Collections.singletonList(lua), EditActivityTest.transitions(a));
    }

    @Test
    public void badResponsesReachTheCallerAsErrorsOrNull() {
        server.handle("/bad/", exchange -> {
            // Paths ending in json get the body {oops and all others an empty body; only a path
            // ending in 500 gets status 500.
            byte[] body = exchange.getRequestURI().getPath().endsWith("json") ? "{oops".getBytes() : new byte[0];
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("500") ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
        });
        List<String> errors = new ArrayList<>();
        for (String path : Arrays.asList("500", "empty", "json")) {
            HttpHelper http = new HttpHelper();
            http.setUrl(server.baseUrl() + "/bad/" + path);
            http.setMethod(HttpHelper.Method.GET);
            // For every case the typed request returns null, whether the cause is the status, the
            // empty body or the unparsable JSON.
            assertNull(http.requestSync("t", FilterMaterialEntity.class));
            http.setCallback(new HttpHelper.Callback() {
                public void onSuccess(String result) {
                    errors.add("ok " + result);
                }

                public void onError(HttpHelper.ErrorCode code, String message) {
                    errors.add(code.name());
                }
            });
            // The untyped call passes the raw body to onSuccess without parsing. So 500 gives
            // RESPONSE_NOT_OK, the empty 200 gives RESPONSE_RESULT_EMPTY, and the bad JSON gives
            // ok {oops.
            http.requestSync("t");
        }
        assertEquals(Arrays.asList("RESPONSE_NOT_OK", "RESPONSE_RESULT_EMPTY", "ok {oops"), errors);
    }

    /**
     * Linear search of the sorted filter list by mId; null when no stored filter has that id.
     */
    private static FilterMaterialEntity filter(String id) {
        for (FilterMaterialEntity entity : FilterDataManager.getInstance().getSortedMaterials()) {
            if (entity.getMId().equals(id)) {
                return entity;
            }
        }
        return null;
    }

    private static BlockingQueue<Object> observe() {
        // add throws IllegalStateException on a full queue, so 1000 is the most events one task
        // may report here.
        BlockingQueue<Object> events = new ArrayBlockingQueue<>(1000);
        Downloader.INSTANCE.registerObserver(new Downloader.Observer() {
            public void progress(BaseDownloadEntity entity, int progress) {
                events.add(progress);
            }

            public void taskEnd(BaseDownloadEntity entity, EndCause cause) {
                // The observer removes itself at the task's end, so each queue receives one end
                // cause and every later download needs a new observe().
                Downloader.INSTANCE.unregisterObserver(this);
                events.add(cause);
            }
        });
        return events;
    }

    private static Object last(BlockingQueue<Object> events, List<Object> seen) throws InterruptedException {
        // Each poll waits up to 20 s; a silence that long ends the loop with null, which fails the
        // caller's assertEquals. Every event, progress included, is appended to seen.
        for (Object event; (event = events.poll(20, TimeUnit.SECONDS)) != null; ) {
            seen.add(event);
            if (event instanceof EndCause) {
                return event;
            }
        }
        return null;
    }

    /**
     * Package-private so ServerDownTest reads the same tables; the fixed list order lets two
     * snapshots be compared as strings.
     */
    static String snapshot() {
        return new Gson().toJson(Arrays.asList(MusicManager.getInstance().getAllMusic(), FrameRepository.getInstance().getAllMaterials(),
                FilterDataManager.getInstance().getSortedMaterials(), TranDataManager.getInstance().getMaterials(),
                FontRepository.Companion.getInstance().loadAllLocalMaterials(),
                TextTemplateRepository.Companion.getInstance().loadAllTextTemplateMaterials()));
    }
}
