package com.renvozo.webcore;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The web core's view. The X5 core is not to be had, so it is always the platform WebView. */
public class MTWebView extends WebView {

    public MTWebView(Context context) {
        super(context);
    }

    public MTWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isSystemCore() {
        return true;
    }

    public String getWebCoreDes() {
        return "system core";
    }
}
