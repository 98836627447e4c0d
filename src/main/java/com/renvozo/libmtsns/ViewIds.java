package com.renvozo.libmtsns;

import com.renvozo.airvid.R;

/** The share SDK's view ids, in the app's resources. */
public final class ViewIds {
    public static final int sns_webview = R.id.sns_webview;
    public static final int sns_renren_web = R.id.sns_renren_web;

    private ViewIds() {
    }
}
