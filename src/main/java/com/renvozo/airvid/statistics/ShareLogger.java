package com.renvozo.airvid.statistics;

import com.renvozo.airvid.analytics.EventLogger;
import com.renvozo.airvid.share.ShareConstant;

/** Logs which target a video was shared to from the older share screen. */
public class ShareLogger {
    public static void logShare(ShareConstant target) {
        EventLogger.logEvent("share_click", "target", target.name());
    }
}
