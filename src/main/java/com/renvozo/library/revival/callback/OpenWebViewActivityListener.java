package com.renvozo.library.revival.callback;

import android.content.Context;

/** Opens the page an ad slot links to. */
public interface OpenWebViewActivityListener {
    void openWebViewActivity(Context context, String url, String title);
}
