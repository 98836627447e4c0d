package com.renvozo.library.analytics.sdk.content;

/** Invoked by CallbackList.notifyListeners while that list's lock is held. */
public interface Callback {
    void invoke();
}
