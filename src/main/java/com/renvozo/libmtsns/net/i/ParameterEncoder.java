/*
 * Joins parameters into a query string, percent-encoding each name and value with Uri.encode.
 */
package com.renvozo.libmtsns.net.i;

import android.net.Uri;

import java.util.List;

/** Encodes parameters as a URL query (name=value&...). */
public final class ParameterEncoder {

    private ParameterEncoder() {
    }

    public static String encodeUrl(List<SnsParameter> params) {
        StringBuilder query = new StringBuilder();
        for (SnsParameter p : params) {
            // The separator goes before every pair except the first, so no leading or trailing '&'
            // appears.
            if (query.length() > 0) {
                query.append('&');
            }
            // A null value is written as empty: (q, null) becomes "q=".
            query.append(Uri.encode(p.name)).append('=').append(Uri.encode(p.value == null ? "" : p.value));
        }
        return query.toString();
    }
}
