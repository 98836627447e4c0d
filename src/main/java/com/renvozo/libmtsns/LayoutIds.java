package com.renvozo.libmtsns;

import com.renvozo.airvid.R;

/** The share SDK's layouts, in the app's resources. */
public final class LayoutIds {
    public static final int webview_content = R.layout.webview_content;
    public static final int com_renren_activity_login = R.layout.com_renren_activity_login;

    private LayoutIds() {
    }
}
