/*
 * Writable store that keeps a second copy of its JSON file in the file from getMoFile(). After
 * loading the main file it merges in the backup if the backup's version is higher. After every
 * save it copies the main file over the backup, and without a backup file it behaves like
 * BaseStorage.
 */
package com.renvozo.library.gid.base.storage;

import android.support.annotation.Nullable;

import com.renvozo.library.gid.base.GidContext;
import com.renvozo.library.gid.base.Logger2;
import com.renvozo.library.gid.base.file.FileHelper;

import java.io.IOException;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

class MainProcessStorage extends BaseStorage implements KeyValueStorage {

    private static final String TAG = "MainProcessStorage";

    @Nullable
    private final FileHelper backupStorage;

    MainProcessStorage(GidContext context) {
        super(context.getGidDirectory());
        backupStorage = context.getMoFile();
    }

    @Override
    public void initialize() {
        super.initialize();
        FileHelper backupFile = backupStorage;
        if (backupFile != null) {
            try {
                JSONObject backupJson = new JSONObject(backupFile.readText());
                // The backup wins only with a strictly higher PREFS_VERSION. Example: main at 3
                // and backup at 5 overlays the backup, including its version 5, but the stored GID
                // is never replaced. A backup without PREFS_VERSION throws JSONException and is
                // ignored.
                if (backupJson.getLong("PREFS_VERSION") > getVersion()) {
                    HashSet<String> gidNeverUpdateKeys = new HashSet<String>(1);
                    gidNeverUpdateKeys.add(StorageKey.GID_KEY.key);
                    overlayJsonValue(backupJson, true, false, gidNeverUpdateKeys);
                }
            } catch (JSONException e) {
                Logger2.error(TAG, "Failed with backup json:" + backupFile.getAbsolutePath());
            } catch (IOException e) {
                Logger2.error(TAG, "Failed read backup file:" + backupFile.getAbsolutePath());
            }
        }
    }

    @Override
    protected void saveJson() {
        super.saveJson();
        FileHelper backupFile = backupStorage;
        if (backupFile != null) {
            try {
                // Runs after super.saveJson() even when that write failed, copying whatever the
                // main file then holds.
                backupFile.copyFrom(storage);
            } catch (IOException e) {
                Logger2.error(TAG, "Failed overlay to backup file:" + backupFile.getAbsolutePath());
            }
        }
    }

}
