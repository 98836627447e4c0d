package com.renvozo.library.analytics.sdk.provider;

/** Sender of stored data (the upload is not part of this build). */
public interface DataSender {
}
