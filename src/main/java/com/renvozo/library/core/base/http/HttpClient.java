/*
 * Posts bytes over HttpURLConnection to the host named in the airvid.server system property,
 * keeping only the path and query of the given URL. Every outcome becomes a Response. Code 0 with
 * a null body means no server is set, no URL was given, or an exception occurred.
 */
package com.renvozo.library.core.base.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** HTTP client of the GID code. */
public final class HttpClient implements HttpTransport {
    private final String base;

    private HttpClient(String base) {
        this.base = base;
    }

    /** Requests go to the server in the system property airvid.server (same path); unset: none. */
    public static HttpTransport forUrl(String url) {
        return new HttpClient(System.getProperty("airvid.server"));
    }

    @Override
    public Response post(String url, byte[] data) {
        if (base == null || base.isEmpty() || url == null) {
            return new Response(0, null);
        }
        HttpURLConnection c = null;
        try {
            URL u = new URL(url);
            // Trailing slashes are cut from base, and URL.getFile supplies path plus query, so a
            // base ending in "/api/" and a URL path "/v1/gid?x=1" give ".../api/v1/gid?x=1".
            c = (HttpURLConnection) new URL(base.replaceAll("/+$", "") + u.getFile()).openConnection();
            // Allows ten seconds each for connecting and for reading.
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            // Writing the body before getResponseCode is what sends the request.
            OutputStream out = c.getOutputStream();
            out.write(data);
            out.close();
            int code = c.getResponseCode();
            // Codes of 400 and up carry their body on the error stream, which may be null; the
            // loop then reads nothing and the body is empty.
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            return new Response(code, body.toByteArray());
        } catch (Exception e) {
            // Any exception, including a malformed URL or a null data array, gives code 0 with no
            // body.
            return new Response(0, null);
        } finally {
            // disconnect runs on every path after a connection was opened, whether the request
            // succeeded or failed.
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
