package com.renvozo.webview.listener;

import android.content.Context;

/** The host's side of the page scripts: shows or hides its loading state. */
public interface MTCommandScriptListener {
    void onLoadingStateChanged(Context context, boolean loading);
}
