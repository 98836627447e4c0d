package com.renvozo.library.analytics.migrate.legacy.data.store;

import android.content.SharedPreferences;

import com.renvozo.library.analytics.migrate.upload.UploadRequest;
import com.renvozo.library.analytics.sdk.content.TeemoConfig;

/** Values kept by the old SDK. */
public class DataStore {
    private final SharedPreferences old;

    /** The old SDK's preferences, named after the app key; null when absent. */
    public DataStore(UploadRequest request) {
        old = TeemoConfig.StoragePaths.getExistingPreferences(request.getContext(), request.getAppKey());
    }

    public long getLong(String key, long def) {
        return old == null ? def : old.getLong(key, def);
    }

    public String getString(String key, String def) {
        return old == null ? def : old.getString(key, def);
    }
}
