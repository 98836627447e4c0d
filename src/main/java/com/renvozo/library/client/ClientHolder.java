/*
 * Pairs the single Client with the AnalyticsContext that ProviderHolder supplies. BaseClient
 * checks getClient() to tell whether setup already ran. DefaultClientHolder keeps both in plain
 * protected fields, with no synchronization.
 */
package com.renvozo.library.client;

import com.renvozo.library.analytics.sdk.content.AnalyticsContext;
import com.renvozo.library.analytics.sdk.content.ProviderHolder;
import com.renvozo.library.client.api.Client;

public interface ClientHolder extends ProviderHolder {

    void setClient(Client client);

    Client getClient();

    class DefaultClientHolder implements ClientHolder {
        protected Client client;
        protected AnalyticsContext core;

        @Override
        public void setClient(Client client) {
            this.client = client;
        }

        @Override
        public Client getClient() {
            return client;
        }

        @Override
        public AnalyticsContext getProvider() {
            return core;
        }

        @Override
        public void setProvider(AnalyticsContext provider) {
            this.core = provider;
        }
    }
}
