/*
 * Entry point for typed reads and writes of GID storage. initialize() picks MainProcessStorage
 * when the context's hasNetwork() is true and SubProcessStorage otherwise, initializes it, then
 * marks the manager initialized. getValue and putValue call awaitInitialization and then dispatch
 * on the key's value class to the store's typed getter or putter.
 */
package com.renvozo.library.gid.base.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.renvozo.library.gid.base.GidContext;
import com.renvozo.library.analytics.thread.Initializable;
import com.renvozo.library.analytics.thread.InitializationChecker;

public class StorageManager
        extends InitializationChecker
        implements Initializable {

    private static final String TAG3 = "StorageManager";

    private GidContext context;

    private KeyValueStorage storage;

    public StorageManager(@NonNull GidContext context) {
        this.context = context;
    }

    @SuppressWarnings({"unchecked",})
    public <T> T getValue(StorageKey<T> key) {
        awaitInitialization();
        // Example: DEVICE_IMEI has valueType String, so this reads getString("D_IMEI", null);
        // LAST_GET_APPS_TIME takes the Long branch with default 0.
        if (String.class.equals(key.valueType)) {
            return (T) storage.getString(key.key, (String) key.defaultValue);
        } else if (Integer.class.equals(key.valueType)) {
            return (T) Integer.valueOf(storage.getInt(key.key, (Integer) key.defaultValue));
        } else if (Long.class.equals(key.valueType)) {
            return (T) Long.valueOf(storage.getLong(key.key, (Long) key.defaultValue));
        } else if (Boolean.class.equals(key.valueType)) {
            return (T) Boolean.valueOf(storage.getBoolean(key.key, (Boolean) key.defaultValue));
        }

        throw new IllegalArgumentException("Illegal ues:" + key.valueType.getSimpleName());
    }

    @SuppressWarnings("unused")
    public SharedPreferences getPrefs() {
        return context.getContext().getSharedPreferences("TeemoPrivatizedPrefs", Context.MODE_PRIVATE);
    }

    @Override
    public boolean isInitialized() {
        // True only once a store has been assigned and that store has loaded its JSON.
        Initializable storage = this.storage;
        return storage != null && storage.isInitialized();
    }

    public <T> StorageManager putValue(StorageKey<T> key, T value) {
        // Writes are dropped without error when hasNetwork() is false, which is also the case
        // where initialize() chose the SubProcessStorage that ignores puts.
        if (!context.hasNetwork()) {
            return this;
        }
        awaitInitialization();

        String k = key.key;
        boolean isSensitive = key.sensitive;
        if (String.class.equals(key.valueType)) {
            putString(k, (String) value, isSensitive);
        } else if (Integer.class.equals(key.valueType)) {
            putInt(k, (Integer) value, isSensitive);
        } else if (Long.class.equals(key.valueType)) {
            putLong(k, (Long) value, isSensitive);
        } else if (Boolean.class.equals(key.valueType)) {
            putBoolean(k, (Boolean) value, isSensitive);
        } else {
            // A key whose class is not one of the four handled types throws instead of being
            // written.
            throw new IllegalArgumentException("Illegal ues:" + key.valueType.getSimpleName());
        }
        return this;
    }

    @SuppressWarnings("UnusedParameters")
    private void putString(String key, String value, boolean isSensitive) {
        storage.putString(key, value);
    }

    @SuppressWarnings("UnusedParameters")
    private void putInt(String key, Integer value, boolean isSensitive) {
        storage.putInt(key, value);
    }

    @SuppressWarnings("UnusedParameters")
    private void putLong(String key, Long value, boolean isSensitive) {
        storage.putLong(key, value);
    }

    @SuppressWarnings("UnusedParameters")
    private void putBoolean(String key, Boolean value, boolean isSensitive) {
        storage.putBoolean(key, value);
    }

    @Override
    public void initialize() {
        GidContext context = this.context;
        BaseStorage storage;
        // Same hasNetwork() test as putValue, so the writable MainProcessStorage and the accepted
        // writes go together.
        if (context.hasNetwork()) {
            storage = new MainProcessStorage(context);
            storage.initialize();
        } else {
            storage = new SubProcessStorage(context);
            storage.initialize();
        }
        // The field is set only after the store has loaded its JSON, and super.initialize() runs
        // after that.
        this.storage = storage;
        super.initialize();
    }
}
