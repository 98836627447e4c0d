/*
 * Data listener that runs ParamsMigrationHelper.migrate on each data-ready event, but only when
 * isDebugEnabled is true and isGdprAllowed is false; the event's content is never read.
 */
package com.renvozo.library.analytics.migrate;

import com.renvozo.library.analytics.core.observer.DataEvent;
import com.renvozo.library.analytics.core.observer.DataListener;
import com.renvozo.library.analytics.sdk.content.AnalyticsContext;

public class MigrationTrigger implements DataListener {

    @Override
    public void onDataReady(DataEvent<String> event) {
        AnalyticsContext context = AnalyticsContext.getInstance();
        if (!context.isDebugEnabled() || context.isGdprAllowed()) {
            return;
        }
        ParamsMigrationHelper.migrate(context);
    }
}
