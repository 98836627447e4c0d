package com.renvozo.library.revival.callback;

/** Told when an ad in a revival layout is clicked. */
public interface ClickCallback {
}
