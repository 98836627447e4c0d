/*
 * Callback taking a string on success and another on failure.
 */
package com.renvozo.library.client;

public interface DataSink {

    void onSuccess(String values);

    void onFailure(String options);
}
