/*
 * Pulls the music types and the music list from the server and hands them to DBHelper. load runs
 * syncMusicData on a new thread. syncMusicData fetches both lists first, then writes each one that
 * arrived, so a failed types request still lets the songs be written. fetch does the GET and maps
 * the body's "data" field with Gson. It returns null when no server is set, on a non-2xx status,
 * or on any exception.
 */
package com.renvozo.airvid.material.music.loader;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.MusicEntity;
import com.renvozo.airvid.entity.MusicTypeEntity;
import com.renvozo.airvid.material.music.model.MusicJsonModel;
import com.renvozo.airvid.material.music.model.MusicTypeJsonModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Syncs the older music tables with the server in the system property airvid.server (scheme and
 * host): GET /v1/music_type_list and /v1/music_list, each {"data": [...]}. Without it, nothing.
 */
public class MusicDataLoader {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Syncs on a worker thread. */
    public static void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                syncMusicData();
            }
        }).start();
    }

    /** Replaces the music types and merges the music list (downloaded songs are kept). */
    public static void syncMusicData() {
        MusicTypeJsonModel[] types = fetch("music_type_list", MusicTypeJsonModel[].class);
        MusicJsonModel[] songs = fetch("music_list", MusicJsonModel[].class);
        // A null array from a failed fetch leaves that table as it was instead of emptying it.
        if (types != null) {
            List<MusicTypeEntity> typeList = new ArrayList<>();
            for (MusicTypeJsonModel type : types) {
                typeList.add(type.toEntity());
            }
            DBHelper.getInstance().updateMusicType(typeList);
        }
        if (songs != null) {
            List<MusicEntity> musicList = new ArrayList<>();
            for (MusicJsonModel song : songs) {
                musicList.add(song.toEntity());
            }
            DBHelper.getInstance().updateMusicList(musicList);
        }
    }

    /**
     * Both callers pass array classes, and the class given decides how Gson reads "data". A
     * missing "data" field gives null, which the caller treats like a failure.
     */
    private static <T> T fetch(String name, Class<T> type) {
        String server = System.getProperty("airvid.server");
        if (server == null || server.isEmpty()) {
            return null;
        }
        // try-with-resources closes the response on every path, including the early return for a
        // failed status.
        try (Response response = CLIENT.newCall(new Request.Builder().url(server + "/v1/" + name).build()).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            return new Gson().fromJson(body.get("data"), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
