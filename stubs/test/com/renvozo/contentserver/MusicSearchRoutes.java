// Music search path of the local content server (the older music search service).
package com.renvozo.contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

public final class MusicSearchRoutes {

    /**
     * GET /v1/music_search?word=&page=&size= answers {"data": [...]}: the songs of
     * dataDir/music_search.json whose name or singer holds the word (any case), page page of size.
     */
    public static void register(ContentServer server, File dataDir) {
        server.handle("/v1/music_search", exchange -> {
            String word = "", query = exchange.getRequestURI().getQuery();
            int page = 0, size = 20;
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                String value = kv.length > 1 ? kv[1] : "";
                if (kv[0].equals("word")) word = value.toLowerCase(Locale.ROOT);
                if (kv[0].equals("page")) page = Integer.parseInt(value);
                if (kv[0].equals("size")) size = Integer.parseInt(value);
            }
            String text = new String(Files.readAllBytes(new File(dataDir, "music_search.json").toPath()), StandardCharsets.UTF_8);
            JsonArray found = new JsonArray();
            for (JsonElement song : JsonParser.parseString(text.replace("{base}", server.baseUrl())).getAsJsonArray()) {
                JsonObject o = song.getAsJsonObject();
                if ((o.get("name").getAsString() + " " + o.get("singer").getAsString()).toLowerCase(Locale.ROOT).contains(word)) {
                    found.add(o);
                }
            }
            JsonArray data = new JsonArray();
            for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
                data.add(found.get(i));
            }
            JsonObject body = new JsonObject();
            body.add("data", data);
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }
}
