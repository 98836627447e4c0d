package com.renvozo.airvid.material.music.kuwo;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvozo.airvid.entity.MusicEntity;
import com.renvozo.airvid.material.music.model.MusicJsonModel;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The music search service: GET /v1/music_search?word=&page=&size= on the server in the system
 * property airvid.server (scheme and host) answers {"data": [MusicJsonModel...]}. Results carry
 * the search list's type id -4.
 */
public class KuwoMusicApi {
    private static final String KUWO_PACKAGE = "cn.kuwo.player";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Results per page: more on a large screen, whose grid has more columns. */
    public static int getPageSize(boolean largeScreen) {
        return largeScreen ? 30 : 21;
    }

    /** Page page (from 0) of the songs matching word; null when the search fails. */
    public static List<MusicEntity> search(String word, int page, boolean largeScreen) {
        String server = System.getProperty("airvid.server");
        if (server == null || server.isEmpty()) {
            return null;
        }
        try {
            String url = server + "/v1/music_search?word=" + URLEncoder.encode(word, "UTF-8") + "&page=" + page + "&size=" + getPageSize(largeScreen);
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    return null;
                }
                JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
                List<MusicEntity> result = new ArrayList<>();
                for (MusicJsonModel model : new Gson().fromJson(body.get("data"), MusicJsonModel[].class)) {
                    MusicEntity entity = model.toEntity();
                    entity.setTypeId(-4L);
                    result.add(entity);
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Opens the Kuwo music app when it is installed. */
    public static void openKuwoPage(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(KUWO_PACKAGE);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
