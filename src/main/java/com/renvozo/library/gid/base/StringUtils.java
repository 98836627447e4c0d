/*
 * Joins string arrays, compares strings treating null and empty alike, and converts between maps
 * and UTF-8 URL-encoded query strings. toQueryString drops entries with empty keys or values, and
 * parseQueryString drops pairs that have no value.
 */
package com.renvozo.library.gid.base;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class StringUtils {

    private static final String TAG = "StringUtil";
    public static final String ENCODING_UTF8 = "UTF-8";

    /**
     * 字符数组连接<br>
     *
     * @param elements  源数组
     * @param separator 分割符
     * @return 最终字符
     */
    public static String joinWithSeparator(String[] elements, final String separator) {
        if (elements != null) {
            // The capacity is only a hint. A null separator throws here, and null elements are
            // appended as "null". For example, {"a","b","c"} with ", " gives "a, b, c".
            StringBuilder sb = new StringBuilder(Math.max(16, (separator.length() + 1) * elements.length));
            // A one-character separator is appended as a char. 0 marks the multi-character or
            // empty case, which appends the whole separator string instead.
            char singleSeparator = separator.length() == 1 ? separator.charAt(0) : 0;
            for (int i = 0; i < elements.length; i++) {
                if (i != 0) {
                    if (singleSeparator != 0)
                        sb.append(singleSeparator);
                    else
                        sb.append(separator);
                }
                sb.append(elements[i]);
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * 字符数组连接<br>
     *
     * @param elements  源数组
     * @param separator 分割符
     * @return 最终字符
     */
    public static String joinWithChar(String[] elements, final char separator) {
        if (elements != null) {
            // {"x","y"} with '/' gives "x/y". An empty array gives "", and so does a null array.
            StringBuilder sb = new StringBuilder(Math.max(16, elements.length));
            for (int i = 0; i < elements.length; i++) {
                if (i != 0) {
                    sb.append(separator);
                }
                sb.append(elements[i]);
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Compares null-Safe two strings
     *
     * @param t1 first string
     * @param t2 second string
     * @return true if {@param t1} equals{@param t2} or both strings are {@code null} or both strings are empty,
     * otherwise false.
     */
    public static boolean equalsNullSafe(String t1, String t2) {
        // Also returns true for null compared with "", which TextUtils.equals alone does not.
        return TextUtils.isEmpty(t1) && TextUtils.isEmpty(t2) || TextUtils.equals(t1, t2);
    }

    /**
     * 把一个map转换成 uri 的 query部分。
     *
     * @return query 部分字符串
     */
    public static String toQueryString(Map<String, String> queryParams) {
        StringBuilder sb = new StringBuilder();

        // Output order follows the map's iteration order, so a HashMap gives no fixed order.
        for (String key : queryParams.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String value = queryParams.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }

            if (sb.length() > 0) {
                sb.append("&");
            }
            try {
                // URLEncoder turns spaces into '+', so {"q":"a b"} becomes q=a+b. If encoding
                // throws, an error is logged and the loop continues.
                sb.append(URLEncoder.encode(key, ENCODING_UTF8));
                sb.append("=");
                sb.append(URLEncoder.encode(value, ENCODING_UTF8));
            } catch (UnsupportedEncodingException ignore) {
                Logger2.error(TAG,"This method requires UTF-8 encoding support");
            }
        }

        return sb.toString();
    }

    /**
     * 从标准的uri的query部分还原一个map。
     *
     * @return map 转换以后的结果
     */
    public static Map<String, String> parseQueryString(String queryString) {
        Map<String, String> params = new HashMap<String, String>();

        // Each piece is split on every '=' and only the first two parts are kept, so "a=b=c" maps
        // a to b, while "a=" and "a" are skipped. A later duplicate key overwrites an earlier one.
        // A null string throws, and an empty string gives an empty map.
        String[] paramList = queryString.split("&");
        for (String paramString : paramList) {
            String[] paramPair = paramString.split("=");
            if (paramPair.length < 2) {
                continue;
            }

            try {
                // Decoding turns '+' back into a space, undoing toQueryString's encoding. A pair
                // that fails to decode is logged and left out.
                params.put(URLDecoder.decode(paramPair[0], ENCODING_UTF8),
                        URLDecoder.decode(paramPair[1], ENCODING_UTF8));
            } catch (UnsupportedEncodingException ignore) {
                Logger2.error(TAG, "This method requires UTF-8 encoding support");
            }
        }

        return params;
    }
}
