package com.renvozo.library.client.support.dispatch;

import com.renvozo.library.analytics.sdk.provider.Callbacks;

/** Storage types of the client. */
public interface Storage {
    interface Session extends Callbacks.DataCallback {
    }
}
