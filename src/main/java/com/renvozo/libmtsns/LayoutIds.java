package com.renvozo.libmtsns;

import com.renvozo.airvid.R;

/** The share SDK's layouts, in the app's resources. */
public final class LayoutIds {
    public static final int webview_content = R.layout.webview_content;

    private LayoutIds() {
    }
}
