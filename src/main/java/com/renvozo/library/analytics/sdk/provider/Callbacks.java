package com.renvozo.library.analytics.sdk.provider;

import com.renvozo.library.core.base.contract.GidProvider;

/** Callbacks of the analytics context. */
public interface Callbacks {
    /** Told when the stored GID changes. */
    interface DataCallback extends GidProvider.Callback {
    }

    /** Resolves a page from its source. */
    interface PageReporter<S, T> {
        T resolve(S src);
    }
}
