package com.renvozo.webview;

/** Told the title of the page a web fragment has loaded. */
public interface TitleCallback {
    void onTitleReceived(String title);
}
