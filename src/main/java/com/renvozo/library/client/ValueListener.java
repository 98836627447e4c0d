/*
 * Callback taking a name and its new int value. BaseClient.createSession accepts one of these,
 * possibly null.
 */
package com.renvozo.library.client;

public interface ValueListener {

    void onValueChanged(String name, int value);
}
