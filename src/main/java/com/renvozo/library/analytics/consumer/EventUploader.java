package com.renvozo.library.analytics.consumer;

import com.renvozo.library.analytics.sdk.observer.LifecycleObserver;

/** Event uploader; hands uploaded records to its consumer. */
public class EventUploader implements LifecycleObserver {
    private final EventConsumer consumer;

    public EventUploader(EventConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void start() {
    }

    /** Uploading on background is not part of this build yet (no server). */
    @Override
    public void stop() {
    }
}
