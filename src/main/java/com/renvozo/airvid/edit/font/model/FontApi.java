package com.renvozo.airvid.edit.font.model;

import com.renvozo.airvid.utils.GsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The online font list, one page per call: GET font_list?page=N of the material server (the system
 * property airvid.server), answered as a FontModel.
 */
public class FontApi {
    /** The page, or null when there is no server, the request fails or the answer isn't one. */
    public static FontModel fetchFontPage(int page) {
        String server = System.getProperty("airvid.server");
        if (server == null || server.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(server.replaceAll("/+$", "") + "/v1/font_list?page=" + page).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != 200) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return GsonUtils.getGson().fromJson(body.toString("UTF-8"), FontModel.class);
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
