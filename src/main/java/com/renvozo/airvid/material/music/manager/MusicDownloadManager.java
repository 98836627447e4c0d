/*
 * Fetches a song's URL into the file from FilterNameLocalizer.getMaterialPath("music", id), on a
 * new thread per download. A shared set of running ids stops a second call for the same song from
 * starting. The caller's own entity object is changed and posted, so anyone holding it sees each
 * state.
 */
package com.renvozo.airvid.material.music.manager;

import android.content.Context;

import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.MusicEntity;
import com.renvozo.airvid.material.util.FilterNameLocalizer;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import de.greenrobot.event.EventBus;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads songs into FilterNameLocalizer's "music" folder, one at a time each. The entity is
 * posted on EventBus at state 2 (downloading), then 1 with its path and stored, or 3 on failure.
 */
public class MusicDownloadManager {
    private static MusicDownloadManager instance;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * The set is guarded by its own lock because ids are added on the caller's thread and removed
     * on worker threads.
     */
    private final Set<Long> running = new HashSet<>();

    public static synchronized MusicDownloadManager getInstance() {
        if (instance == null) {
            instance = new MusicDownloadManager();
        }
        return instance;
    }

    public void download(Context context, final MusicEntity entity) {
        synchronized (running) {
            // add returns false when the id is already present, for example on a second tap during
            // a download, and that call returns without posting anything.
            if (!running.add(entity.getId())) {
                return;
            }
        }
        entity.setState(2);
        EventBus.getDefault().post(entity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = FilterNameLocalizer.getMaterialPath("music", entity.getId());
                try (Response response = client.newCall(new Request.Builder().url(entity.getUrl()).build()).execute()) {
                    // A non-2xx status is thrown so it takes the same state-3 path as a network or
                    // file error.
                    if (!response.isSuccessful()) {
                        throw new IllegalStateException("HTTP " + response.code());
                    }
                    InputStream in = response.body().byteStream();
                    try (FileOutputStream out = new FileOutputStream(path)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    entity.setPath(path);
                    entity.setProgress(100);
                    entity.setDownloadTime(System.currentTimeMillis());
                    entity.setState(1);
                    DBHelper.getInstance().insertOrUpdateMusic(entity);
                } catch (Exception e) {
                    // On failure only the in-memory state changes; the store is not written.
                    entity.setState(3);
                }
                // The id is freed before the final post, so a listener that reacts to state 3 can
                // start a retry at once.
                synchronized (running) {
                    running.remove(entity.getId());
                }
                EventBus.getDefault().post(entity);
            }
        }).start();
    }
}
