package com.umeng.analytics;

import android.content.Context;

/** Stand-in for the Umeng analytics SDK (not served): it keeps no sessions, so there is nothing to save. */
public class MobclickAgent {
    public static void onKillProcess(Context context) {
    }
}
