package com.renvozo.library.analytics.sdk.db;

import com.renvozo.library.analytics.sdk.content.ProviderHolder;

/** Event provider of the analytics SDK: the process-wide holder it shares. */
public class EventContentProvider {
    /** Set where the provider runs; null in a process without it. */
    public static volatile EventContentProvider instance;

    public volatile ProviderHolder holder;
}
