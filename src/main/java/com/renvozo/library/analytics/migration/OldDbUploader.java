package com.renvozo.library.analytics.migration;

import com.renvozo.library.analytics.core.storage.KeyValueStore;
import com.renvozo.library.analytics.migrate.upload.UploadRequest;
import com.renvozo.library.analytics.sdk.content.AnalyticsContext;

/** Uploader of the old SDK data. */
public class OldDbUploader {
    private static final KeyValueStore.Key<Boolean> DONE = new KeyValueStore.Key<>("old_data_uploaded", false);
    private final UploadRequest request;

    public OldDbUploader(UploadRequest request) {
        this.request = request;
    }

    public static boolean isUploadComplete(KeyValueStore store) {
        return store.get(DONE);
    }

    /** This app never had the old-format event database, so there is nothing left to send. */
    public void uploadOldData() {
        AnalyticsContext.getInstance().getServiceManager().put(DONE, true);
    }
}
