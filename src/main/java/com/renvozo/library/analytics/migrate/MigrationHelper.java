/*
 * Lifecycle hook that uploads old analytics data on a background thread, at most once per start of
 * this instance. start sets its flag first, then goes on only when isDebugEnabled returns true.
 * uploadIfNeeded skips when a thread is already in flight or when UploadRequest reports the old
 * upload complete. The thread builds an UploadRequest from the shared context and a new session,
 * runs it, then clears the shared uploadThread field.
 */
package com.renvozo.library.analytics.migrate;

import com.renvozo.library.analytics.core.device.DeviceInfoFactory;
import com.renvozo.library.analytics.core.log.Logger;
import com.renvozo.library.analytics.core.observer.Lifecycle;
import com.renvozo.library.analytics.core.session.SessionTracker;
import com.renvozo.library.analytics.migrate.upload.UploadRequest;
import com.renvozo.library.analytics.sdk.content.AnalyticsContext;
import com.renvozo.library.analytics.sdk.content.Switcher;

public class MigrationHelper implements Lifecycle {
    /**
     * Set on the first start call and never reset, so later calls return at once.
     */
    private boolean started = false;
    /**
     * Holds the running upload thread so that a second uploadIfNeeded does not start another one.
     */
    private UploadThread uploadThread;
    private static final String TAG = "AnalyticsMigrationHelper";

    private static final String UPLOADER_THREAD_NAME = "Teemo-OldDataUploader";

    private class UploadThread extends Thread {
        private UploadThread() {
            setName(UPLOADER_THREAD_NAME);
            // The thread registers itself here while it is being built, before start() runs, so
            // the in-flight check sees it straight away.
            uploadThread = this;
        }

        @Override
        public void run() {
            uploadOldData();
            // Clearing the field lets a later uploadIfNeeded start a new thread.
            uploadThread = null;
        }
    }

    @Override
    public void start() {
        // Because the flag is set before the debug check, a start made while debugging is off
        // never tries the upload again.
        if (started) {
            return;
        }
        started = true;
        AnalyticsContext context = AnalyticsContext.getInstance();
        if (!context.isDebugEnabled()) {
            return;
        }
        uploadIfNeeded(context);
    }

    private void uploadIfNeeded(AnalyticsContext context) {
        if (uploadThread != null) {
            return;
        }
        if (UploadRequest.isOldDataUploaded(context)) {
            Logger.info(TAG, "Don't need to upload old data.");
            return;
        }
        (new UploadThread()).start();
    }

    private void uploadOldData() {
        AnalyticsContext context = AnalyticsContext.getInstance();
        // The id and interval of this new session are passed into the request below.
        SessionTracker.Session session = SessionTracker.startSession(context, false);

        (new UploadRequest(context.getContext(), context.getAppKey(), context.getAppPassword(),
                context.getRsaKey(), context.getEtVersion(),
                context.isSwitcherEnabled(Switcher.NETWORK), context.isInternalTest(),
                DeviceInfoFactory.create(context), session.getId(), session.getInterval()))
                .upload();
    }

    /**
     * There is nothing to undo here, and a running upload thread is left to finish.
     */
    @Override
    public void stop() {

    }
}
