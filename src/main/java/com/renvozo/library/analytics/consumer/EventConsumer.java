/*
 * A callback that is handed each uploaded batch as a record, along with the time of handing.
 */
package com.renvozo.library.analytics.consumer;

import com.renvozo.library.client.internal.data.Payload;

/** Receives uploaded event records. */
public interface EventConsumer {
    void onDataReceived(long timestamp, Payload.Record record);
}
