package com.renvozo.airvid.utils;

import com.google.gson.Gson;

/** One shared Gson for the older code. */
public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
