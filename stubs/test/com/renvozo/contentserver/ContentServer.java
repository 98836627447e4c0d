package com.renvozo.contentserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the content servers, on loopback only. GET /v1/NAME answers dataDir/NAME.json with
 * "update" set to the MD5 of that file (advanced_switch: the entry named by ?key=); "{base}" in
 * it becomes baseUrl(). /files/P serves dataDir/files/P, or zips the folder P less ".zip".
 */
public class ContentServer {
    private final File dataDir;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private ExecutorService executor;

    public ContentServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        handle("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public void handle(String pathPrefix, HttpHandler handler) {
        server.createContext(pathPrefix, exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query));
            try {
                handler.handle(exchange);
            } finally {
                exchange.close();
            }
        });
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/v1/")) {
            File json = new File(dataDir, path.substring(4) + ".json");
            if (!json.isFile()) {
                send(exchange, 404, new byte[0]);
                return;
            }
            String text = new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8);
            JsonElement body = JsonParser.parseString(text.replace("{base}", baseUrl()));
            String key = param(exchange, "key");
            if (key != null) {
                body = body.getAsJsonObject().get(key);
                if (body == null) {
                    send(exchange, 404, new byte[0]);
                    return;
                }
                text = body.toString();
            }
            JsonObject object = body.getAsJsonObject();
            if (key != null || object.has("data")) {
                object.addProperty("update", md5(text));
            }
            send(exchange, 200, body.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/files/") && !path.contains("..")) {
            File file = new File(dataDir, path.substring(1));
            File folder = new File(dataDir, path.substring(1).replaceFirst("\\.zip$", ""));
            if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else if (path.endsWith(".zip") && folder.isDirectory()) {
                send(exchange, 200, zip(folder));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static String param(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : folder.listFiles()) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        boolean head = "HEAD".equals(exchange.getRequestMethod()); // the JDK server leaves a HEAD reply's length to the handler
        if (head && body.length > 0) exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        exchange.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) out.write(body);
        }
    }
}
