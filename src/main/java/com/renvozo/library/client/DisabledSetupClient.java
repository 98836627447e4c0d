/*
 * Client variant used outside the main process: it forces debug off in the context builder,
 * reports itself as not the main process, and does nothing when the core attaches.
 */
package com.renvozo.library.client;

import com.renvozo.library.analytics.sdk.content.AnalyticsContext;

final class DisabledSetupClient extends BaseClient {

    DisabledSetupClient(AnalyticsSdk.Builder builder) {
        super(builder);
    }

    @Override
    void onCoreAttached(AnalyticsContext context) {

    }

    @Override
    void configure(AnalyticsContext.Builder builder) {
        builder.withDebugEnabled(false);
    }

    @Override
    protected boolean isMainProcess() {
        return false;
    }

}
