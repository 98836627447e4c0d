/*
 * Key-value store held in memory as JSON and backed by one file. initialize() loads the file into
 * a JSON editor and registers the object as an idle handler. Puts change the editor and mark it
 * dirty, and the next idle pass of the message queue writes dirty data back with PREFS_VERSION
 * raised by one. The overlay methods merge another JSON object into the live one under filters,
 * and subclasses choose the file and may change how puts and saves behave.
 */
package com.renvozo.library.gid.base.storage;

import android.os.MessageQueue;

import com.renvozo.library.gid.base.JsonUtil;
import com.renvozo.library.gid.base.Logger2;
import com.renvozo.library.gid.base.thread.GidThreadExecutor;
import com.renvozo.library.analytics.thread.Initializable;
import com.renvozo.library.gid.base.file.FileHelper;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

abstract class BaseStorage implements KeyValueStorage, Initializable, MessageQueue.IdleHandler {

    private static final String TAG = "JsonStorage";

    /**
     * Cleared only after a successful write, so a failed save is tried again on the next idle
     * pass.
     */
    private boolean dirty = false;

    protected FileHelper storage;

    /**
     * Null until loadJson() runs, which is what isInitialized() tests; getters and puts called
     * before that throw NullPointerException.
     */
    protected JsonUtil.JsonEditor json;

    BaseStorage(FileHelper gidDirectory) {
        storage = gidDirectory;
    }

    @Override
    public KeyValueStorage putString(String key, String value) {
        json.put(key, value);
        dirty = true;
        return this;
    }

    FileHelper getStorage() {
        return storage;
    }

    /**
     * 载入 JSON 文件
     */
    protected void loadJson() {
        // A failed read or parse falls back to an empty object, whose version then reads as 0.
        FileHelper file = storage;
        JSONObject data = null;
        try {
            data = new JSONObject(file.readText());
            Logger2.warn(TAG, "Successful load json:" + file.getAbsolutePath());
        } catch (IOException e) {
            Logger2.error(TAG, "Failed read json file:" + file.getAbsolutePath());
        } catch (JSONException e) {
            Logger2.error(TAG, "Failed init json:" + file.getAbsolutePath());
        }
        if (data == null) {
            data = new JSONObject();
        }
        json = JsonUtil.wrap(data);
    }

    /**
     * 保存本地 JSON 文件
     */
    protected void saveJson() {
        // Raises the version in memory before writing, e.g. 4 to 5. If the write fails the raised
        // value stays in memory, so the next successful save stores 6.
        FileHelper file = storage;
        JsonUtil.JsonEditor editor = json;
        editor.put("PREFS_VERSION", getVersion() + 1);
        String value = editor.get().toString();
        Logger2.warn(TAG, "value ->" + value);
        try {
            file.writeText(value);
            dirty = false;
            Logger2.info(TAG, "Successful save json:" + file.getAbsolutePath());
        } catch (IOException e) {
            Logger2.error(TAG, "Failed save json:" + file.getAbsolutePath());
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return json.getBoolean(key, defValue);
    }

    @Override
    public KeyValueStorage putBoolean(String key, boolean value) {
        json.put(key, value);
        dirty = true;
        return this;
    }

    @Override
    public int getInt(String key, int defValue) {
        return json.getInt(key, defValue);
    }

    @Override
    public KeyValueStorage putInt(String key, int value) {
        json.put(key, value);
        dirty = true;
        return this;
    }

    @Override
    public long getLong(String key, long defValue) {
        return json.getLong(key, defValue);
    }

    @Override
    public KeyValueStorage putLong(String key, long value) {
        json.put(key, value);
        dirty = true;
        return this;
    }

    @Override
    public String getString(String key, String def) {
        return json.getString(key, def);
    }

    @Override
    public boolean isInitialized() {
        return json != null;
    }

    @Override
    public boolean queueIdle() {
        // 如果不是脏数据,不再写入文件
        if (!dirty) {
            // Returning true keeps this handler registered, so it is called again on later idle
            // passes.
            return true;
        }
        saveJson();
        return true;
    }

    @Override
    public void initialize() {
        // The JSON is loaded before registering, since queueIdle can call saveJson, which needs
        // it.
        loadJson();
        GidThreadExecutor.addIdleHandler(this);
    }

    /**
     * Get current version.
     *
     * @return version number
     */
    @Override
    public long getVersion() {
        return json.getLong("PREFS_VERSION", 0);
    }

    /**
     * Copies each key of other into the live JSON, overwriting existing values. It skips
     * PREFS_VERSION unless isBackup, blank or whitespace-only strings, keys in the exclusion set,
     * and, when isRemote, keys that are neither sensitive nor PREFS_VERSION. Example: a remote
     * {D_IMEI, SWITCHER} copies only D_IMEI.
     */
    protected void overlayJsonValue(JSONObject other,
                                    boolean isBackup,
                                    boolean isRemote,
                                    Set<String> key) {
        Iterator<String> keysIterator = other.keys();
        JSONObject jsonObject = json.get();
        int errorCount = 0;
        while (keysIterator.hasNext()) {
            String next = keysIterator.next();
            if (!isBackup && "PREFS_VERSION".equals(next)) {
                continue;
            }
            try {
                Object temp = other.get(next);
                if ((temp instanceof String) && (((String) temp).trim().length() == 0)) {
                    continue;
                }

                if ((key != null) && (key.contains(next))) {
                    continue;
                }
                if (isRemote && (!StorageKey.isSensitive(next)
                                 && !"PREFS_VERSION".equals(next))) {
                    continue;
                }
                jsonObject.put(next, temp);
                // Only a copied key marks the store dirty, so a merge that skips every key
                // triggers no save.
                dirty = true;
            } catch (JSONException e) {
                errorCount++;
                Logger2.debug(TAG, "Failed put json on overlayJsonValue:" + next);
            }
        }

        Logger2.warn(TAG, "OverlayJsonValue end! errorCount:" + errorCount);
    }

    protected void overlayJson(JSONObject other, boolean isBackup, boolean isRemote) {
        overlayJsonValue(other, isBackup, isRemote, null);
    }

    protected void overlayFrom(BaseStorage other, boolean isBackup, boolean isRemote) {
        overlayJson(other.json.get(), isBackup, isRemote);
    }
}
