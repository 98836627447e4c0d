/*
 * Keeps one session id and its start time in the analytics key-value store and reports the session
 * along with its age in seconds.
 */
package com.renvozo.library.analytics.core.session;

import com.renvozo.library.analytics.core.storage.KeyValueStore;
import com.renvozo.library.analytics.sdk.content.AnalyticsContext;

import java.util.UUID;

/** Analytics sessions. */
public final class SessionTracker {
    private static final KeyValueStore.Key<String> SESSION_ID = new KeyValueStore.Key<>("session_id", null);
    private static final KeyValueStore.Key<Long> SESSION_START = new KeyValueStore.Key<>("session_start", 0L);

    /** The stored session, or a new one when none is stored or renew is set. */
    public static synchronized Session startSession(AnalyticsContext context, boolean renew) {
        String id = context.getServiceManager().get(SESSION_ID);
        long now = System.currentTimeMillis();
        long start = context.getServiceManager().get(SESSION_START);
        // A new random id and start time are written only when no id is stored or renew is set;
        // otherwise the stored start is kept, so the reported age grows from one call to the next.
        if (id == null || renew) {
            id = UUID.randomUUID().toString();
            start = now;
            context.getServiceManager().put(SESSION_ID, id);
            context.getServiceManager().put(SESSION_START, start);
        }
        // The age is whole seconds, truncated: a session started 2500 ms ago gives 2.
        return new Session(id, (int) ((now - start) / 1000));
    }

    /**
     * A fixed snapshot of the id and its age at the moment startSession ran; it does not change
     * afterwards.
     */
    public static final class Session {
        private final String id;
        private final int interval;

        Session(String id, int interval) {
            this.id = id;
            this.interval = interval;
        }

        public String getId() {
            return id;
        }

        /** Seconds since the session started. */
        public int getInterval() {
            return interval;
        }
    }
}
