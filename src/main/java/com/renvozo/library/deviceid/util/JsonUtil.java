package com.renvozo.library.deviceid.util;

import com.google.gson.Gson;

/** JSON (de)serialisation of the GID SDK's data objects. */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

}
