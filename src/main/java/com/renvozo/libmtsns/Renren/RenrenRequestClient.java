/*
 * Each public call builds a sorted parameter map. call() then signs it, posts it as multipart form
 * data on a new thread and parses the body with JSONTokener. Because the map is a TreeMap, the
 * signature's base string and the posted fields follow the same alphabetical order. Every result,
 * including I/O and JSON failures, reaches the Listener on that background thread, so a listener
 * that touches views has to move to the main thread itself.
 */
package com.renvozo.libmtsns.Renren;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Calls the Renren REST API off the caller's thread: a signed form POST of method, v, format,
 * access_token and the call's own parameters. The system property renren.api points the calls at
 * another server. An answer with error_code reaches the listener's onError.
 */
public final class RenrenRequestClient {

    /** Hears one call's answer: the JSON body, or Renren's error code and message. */
    public interface Listener {
        /**
         * The body is a JSONObject, a JSONArray or another JSON value, and never an object
         * carrying error_code.
         */
        void onComplete(Object response);

        /**
         * The code is Renren's error_code, or -1 for a network or parse failure, in which case the
         * message is the exception's text.
         */
        void onError(int code, String message);
    }

    private RenrenRequestClient() {
    }

    static String apiUrl() {
        // Without renren.api the calls go to the public REST endpoint.
        return System.getProperty("renren.api", "https://api.renren.com/restserver.do");
    }

    public static void uploadPhoto(String token, String secret, RenrenPhotoShareRequest request, Listener listener) {
        Map<String, String> params = params("photos.upload", token);
        if (!TextUtils.isEmpty(request.caption)) {
            params.put("caption", request.caption);
        }
        // An albumId of 0 sends no aid.
        if (request.albumId != 0) {
            params.put("aid", String.valueOf(request.albumId));
        }
        // imagePath must not be null. The file is only read later on the worker thread, so a
        // missing file shows up as onError(-1, ...).
        call(params, secret, new File(request.imagePath), listener);
    }

    public static void requestUserInfo(String token, String secret, String extra, Listener listener) {
        Map<String, String> params = params("users.getInfo", token);
        // Without extra only the name field is asked for, which is the field
        // RenrenUserInfoCallback reads.
        params.put("fields", TextUtils.isEmpty(extra) ? "name" : extra);
        call(params, secret, null, listener);
    }

    public static void requestAlbums(String token, String shareToken, String secret, String extra, Listener listener) {
        Map<String, String> params = params("photos.getAlbums", token);
        // session_key and uid go out only when they are given.
        if (!TextUtils.isEmpty(shareToken)) {
            params.put("session_key", shareToken);
        }
        if (!TextUtils.isEmpty(extra)) {
            params.put("uid", extra);
        }
        call(params, secret, null, listener);
    }

    private static Map<String, String> params(String method, String token) {
        // sign() relies on the sorted keys. The fixed ones come out as access_token, call_id,
        // format, method, v, and any added key takes its place among them.
        Map<String, String> params = new TreeMap<>();
        params.put("method", method);
        params.put("v", "1.0");
        params.put("format", "JSON");
        // A null token still yields the field, so access_token is always part of the signature.
        params.put("access_token", token == null ? "" : token);
        // The current time in milliseconds, so calls built in different milliseconds carry
        // different call_ids.
        params.put("call_id", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    private static void call(final Map<String, String> params, final String secret, final File upload, final Listener listener) {
        // Each call starts its own thread named RenrenRequest, so the listener never runs on the
        // caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // sig is added only after signing, so it is left out of its own base string
                    // but is posted with the other fields.
                    params.put("sig", sign(params, secret));
                    Object body = new JSONTokener(post(params, upload)).nextValue();
                    // Only a JSON object with error_code counts as an API error. Arrays and
                    // objects without it are successes.
                    if (body instanceof JSONObject && ((JSONObject) body).has("error_code")) {
                        listener.onError(((JSONObject) body).getInt("error_code"), ((JSONObject) body).optString("error_msg"));
                    } else {
                        listener.onComplete(body);
                    }
                } catch (IOException | JSONException e) {
                    // Network and JSON failures become code -1 with the exception's text.
                    listener.onError(-1, e.toString());
                }
            }
        }, "RenrenRequest").start();
    }

    /** The request signature: MD5 of the sorted name=value pairs followed by the app secret. */
    private static String sign(Map<String, String> params, String secret) {
        // Pairs are joined with no separator between them. For example, params {a=1, b=2} with
        // secret s give the base a=1b=2s.
        StringBuilder base = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            base.append(e.getKey()).append('=').append(e.getValue());
        }
        base.append(secret == null ? "" : secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(base.toString().getBytes("UTF-8"))) {
                // Each byte becomes two lowercase hex digits, so the 16-byte MD5 digest gives 32
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            // Java requires every platform to provide MD5 and UTF-8, so this only wraps checked
            // exceptions.
            throw new IllegalStateException(e);
        }
    }

    private static String post(Map<String, String> params, File upload) throws IOException {
        // The boundary must not occur inside the field values. The time makes each request's
        // boundary differ.
        String boundary = "----renren" + System.currentTimeMillis();
        HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl()).openConnection();
        // setDoOutput(true) makes HttpURLConnection send the request as a POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Each parameter becomes its own form-data part, with the value written as UTF-8
                // and not escaped.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                        + e.getValue() + "\r\n").getBytes("UTF-8"));
            }
            if (upload != null) {
                // The photo is sent as the part named upload and declared image/jpeg, whatever the
                // file's real type.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"upload\"; filename=\"" + upload.getName()
                        + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
                try (InputStream file = new FileInputStream(upload)) {
                    copy(file, out);
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing boundary ends the body, and the output stream closes before the response
            // is read.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // A write failure disconnects before rethrowing, and call() then reports it as
            // onError(-1, ...).
            connection.disconnect();
            throw e;
        }
        // getInputStream throws an IOException for HTTP error statuses, which also ends in
        // onError(-1, ...).
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(in, body);
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        // The loop stops when read reports the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
