/*
 * Turns Momo's result broadcast into an SnsError for the platform. An errCode of 0 becomes a
 * success carrying the share_success text. Any other value, including a missing one (read as -1),
 * becomes -1006 with Momo's errMsg.
 */
package com.renvozo.libmtsns.Momo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvozo.libmtsns.ShareStringIds;
import com.renvozo.libmtsns.framwork.error.SnsError;

/** Hears Momo's answer (passed on by MomoBaseActivity) and reports it for the last share. */
class MomoMessageReceiver extends BroadcastReceiver {
    private final PlatformMomo platform;

    MomoMessageReceiver(PlatformMomo platform) {
        this.platform = platform;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int code = intent.getIntExtra("errCode", -1);
        SnsError error = code == 0
                ? new SnsError(0, context.getString(ShareStringIds.share_success))
                : new SnsError(-1006, intent.getStringExtra("errMsg"));
        // The result is reported under the platform's current requestType.
        platform.callback(platform.requestType, error);
    }
}
