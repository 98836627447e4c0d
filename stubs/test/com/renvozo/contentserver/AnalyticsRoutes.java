// Analytics paths of the local content server: the GID refresh hands out GIDs, the event upload keeps what it receives.
package com.renvozo.contentserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class AnalyticsRoutes {
    private final AtomicInteger issued = new AtomicInteger();
    private final List<String> gids = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());

    /** POST /refresh_gid answers {"gid","status":1} with a new GID; POST /plain keeps the body. */
    public static AnalyticsRoutes register(ContentServer server) {
        final AnalyticsRoutes routes = new AnalyticsRoutes();
        server.handle("/refresh_gid", exchange -> {
            read(exchange);
            String gid = "gid-" + routes.issued.incrementAndGet();
            routes.gids.add(gid);
            reply(exchange, "{\"gid\":\"" + gid + "\",\"status\":1}");
        });
        server.handle("/plain", exchange -> {
            routes.uploads.add(read(exchange));
            reply(exchange, "{\"code\":0}");
        });
        return routes;
    }

    public List<String> gids() {
        return new ArrayList<>(gids);
    }

    public List<String> uploads() {
        return new ArrayList<>(uploads);
    }

    private static String read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
