package com.renvozo.library.client.internal.device;

/** Marks public API of the builder. */
public @interface ApiMarker {
}
