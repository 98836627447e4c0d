package com.renvozo.airvid.material.base;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvozo.airvid.material.util.FilterNameLocalizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The materials of one type for the older material screens: read from the greenDAO store, synced
 * with the content server's list, downloaded into FilterNameLocalizer's folder. The server is the
 * one in the system property airvid.server (scheme and host); without it nothing is fetched.
 */
public abstract class MaterialProvider<T extends Downloadable> {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final List<T> materialList = new ArrayList<>();
    private final String type;

    protected MaterialProvider(String type) {
        this.type = type;
    }

    /** The list the adapter shows; load and sync refill it in place. */
    public List<T> getMaterialList() {
        return materialList;
    }

    /** The stored materials of this type. */
    protected abstract List<T> queryStore();

    /** Merges the server's list into the store (downloaded rows are kept). */
    protected abstract void storeAll(List<T> list);

    /** Saves one row's download state. */
    protected abstract void store(T material);

    protected abstract T convert(MaterialJsonModel model);

    /** Fills the list from the store. */
    public synchronized void load() {
        List<T> stored = queryStore();
        materialList.clear();
        if (stored != null) {
            materialList.addAll(stored);
        }
    }

    /** Fetches GET /v1/material_TYPE ({"data": [MaterialJsonModel...]}) into the store. */
    public void sync() {
        String server = System.getProperty("airvid.server");
        if (server != null && !server.isEmpty()) {
            try (Response response = CLIENT.newCall(new Request.Builder().url(server + "/v1/material_" + type).build()).execute()) {
                if (response.isSuccessful()) {
                    JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    List<T> list = new ArrayList<>();
                    for (MaterialJsonModel model : new Gson().fromJson(body.get("data"), MaterialJsonModel[].class)) {
                        list.add(convert(model));
                    }
                    storeAll(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Starts the material's download unless it is downloaded (state 1) or downloading (state 2). */
    public void downloadIfMissing(T material) {
        if (material.getState() != 1 && material.getState() != 2) {
            download(material);
        }
    }

    /**
     * Downloads the material's file on a worker thread: state 2 while it runs, then 1 with its
     * path, or 3 on failure. Each change is stored and posted on EventBus as the material itself.
     */
    public void download(final T material) {
        material.setState(2);
        EventBus.getDefault().post(material);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = FilterNameLocalizer.getMaterialPath(type, material.getId());
                try (Response response = CLIENT.newCall(new Request.Builder().url(material.getUrl()).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IllegalStateException("HTTP " + response.code());
                    }
                    InputStream in = response.body().byteStream();
                    try (FileOutputStream out = new FileOutputStream(new File(path))) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    material.setPath(path);
                    material.setProgress(100);
                    material.setDownloadTime(System.currentTimeMillis());
                    material.setState(1);
                } catch (Exception e) {
                    material.setState(3);
                }
                store(material);
                EventBus.getDefault().post(material);
            }
        }).start();
    }
}
