package com.renvozo.airvid.utils;

import com.google.gson.Gson;

/** One shared Gson for the older stores and screens. */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
