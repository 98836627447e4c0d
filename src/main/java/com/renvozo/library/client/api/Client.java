package com.renvozo.library.client.api;

/** The analytics client. */
public interface Client extends com.renvozo.library.client.sync.Client {
}
