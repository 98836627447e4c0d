/*
 * Read-only view of the GID file in which every put is ignored. The constructor registers for
 * change notices on the file, so the JSON is reloaded whenever the file changes. Puts never set
 * the dirty flag, so they never cause a save.
 */
package com.renvozo.library.gid.base.storage;

import com.renvozo.library.gid.base.GidContext;
import com.renvozo.library.gid.base.Logger2;
import com.renvozo.library.gid.base.file.FileHelper;

class SubProcessStorage extends BaseStorage implements KeyValueStorage, FileHelper.FileChangeListener {

    private static final String TAG = "SubProcessStorage";

    SubProcessStorage(GidContext context) {
        super(context.getGidDirectory());
        storage.watchChanges(this);
    }

    @Override
    public KeyValueStorage putString(String key, String value) {
        return this;
    }

    @Override
    public KeyValueStorage putBoolean(String key, boolean value) {
        return this;
    }

    @Override
    public KeyValueStorage putInt(String key, int value) {
        return this;
    }

    @Override
    public KeyValueStorage putLong(String key, long value) {
        return this;
    }

    @Override
    public void onChanged(FileHelper file) {
        Logger2.warn(TAG, "Start reload on file changed:" + file.getAbsolutePath());
        // Replaces the whole in-memory JSON with the file's current contents, or with an empty
        // object if the read or parse fails.
        loadJson();
    }

}
