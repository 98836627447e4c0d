/*
 * Declares a POST of raw bytes and the Response it returns, which holds a status code plus body
 * bytes.
 */
package com.renvozo.library.core.base.http;

/** HTTP transport. */
public interface HttpTransport {
    Response post(String url, byte[] data);

    final class Response {
        private final int code;
        /**
         * The array is kept as passed; getBody returns that same array, and it may be null.
         */
        private final byte[] body;

        public Response(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }

        public int getCode() {
            return code;
        }

        public byte[] getBody() {
            return body;
        }
    }
}
