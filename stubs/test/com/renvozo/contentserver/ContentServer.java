// Minimal local stand-in of the content servers (the "sync" helper writes the real one): loopback only, registered paths, request log.
package com.renvozo.contentserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContentServer {
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    public ContentServer(File dataDir) {
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(String pathPrefix, final HttpHandler handler) {
        server.createContext(pathPrefix, exchange -> {
            String q = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestURI().getPath() + (q == null ? "" : "?" + q));
            handler.handle(exchange);
        });
    }

    public List<String> requests() {
        return new ArrayList<>(requests);
    }
}
