package com.renvozo.webview.mtscript;

/** The host's settings for its own page scripts; the defaults when the host sets none. */
public class WebH5Config {
}
