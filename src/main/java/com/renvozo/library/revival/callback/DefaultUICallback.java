package com.renvozo.library.revival.callback;

/** Told when a revival layout has no ad to show, so the host shows its own view. */
public interface DefaultUICallback {
}
