package com.renvozo.library.core.base.contract;

import com.renvozo.library.analytics.sdk.provider.Callbacks;

/** Resolves T from S. */
public interface Resolver<S, T> extends Callbacks.PageReporter<S, T> {
}
