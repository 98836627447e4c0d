/*
 * Holds small parameter helpers: a null-aware config comparison, and a parser that breaks an
 * intent URI into a string map.
 */
package com.renvozo.library.client.sdk.utils;

import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/** Parameter helpers of the analytics SDK. */
public final class ParamUtils {
    public static boolean isSameConfig(String a, String b) {
        // TextUtils.equals treats two nulls as equal, so a missing old config and a missing new
        // config count as the same.
        return TextUtils.equals(a, b);
    }

    /** Parts of an intent written with Intent.toUri: action, data, categories. */
    public static Map<String, String> parseParams(String intentUri) {
        Map<String, String> map = new HashMap<>();
        // If parseUri throws on malformed text, the catch returns the map as it stands, which is
        // empty at that point.
        try {
            Intent intent = Intent.parseUri(intentUri, 0);
            if (intent.getAction() != null) {
                map.put("action", intent.getAction());
            }
            if (intent.getDataString() != null) {
                map.put("data", intent.getDataString());
            }
            if (intent.getCategories() != null) {
                // Categories are a Set, so the stored value is its toString, for example
                // [android.intent.category.LAUNCHER].
                map.put("categories", intent.getCategories().toString());
            }
        } catch (Exception ignored) {
        }
        return map;
    }
}
