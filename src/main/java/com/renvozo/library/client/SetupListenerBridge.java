package com.renvozo.library.client;

import com.renvozo.library.client.sync.Client;

/**
 * Binds an {@link EventRecordListener} to the main-process client.
 */
public class SetupListenerBridge {
    /**
     * This only has effect when the core is a SetupClient. Otherwise the listener is dropped
     * without error.
     */
    public static void bindListener(EventRecordListener listener) {
        Client client = AnalyticsSdk.getCore();
        if (client instanceof SetupClient) {
            ((SetupClient) client).setListener(listener);
        }
    }
}
