package com.renvozo.library.analytics.sdk.provider;

/** Observer of activities (S) by their info (I). */
public interface ActivityObserver<S, I> {
}
