package com.renvozo.library.revival.callback;

/** Opens an ad's web page in the host's web screen. */
public interface OpenWebViewActivityListener {
}
