package com.renvozo.library.analytics.sdk.provider;

import com.renvozo.library.analytics.sdk.content.AnalyticsContext;
import com.renvozo.library.core.base.contract.GidProvider;

/** Source of the device GID. */
public interface SettingsProvider {
    /** The device GID record; force asks for a refresh when it is due. */
    GidProvider.Info provide(AnalyticsContext context, boolean force);
}
