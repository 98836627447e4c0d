package com.renvozo.library.client.internal.base;

/** A component of the analytics client. */
public interface Component {
}
