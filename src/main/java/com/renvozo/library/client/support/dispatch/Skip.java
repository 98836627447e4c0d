package com.renvozo.library.client.support.dispatch;

/** Marks methods a client leaves empty. */
public @interface Skip {
}
