/*
 * Pairs a result code with readable text; create looks up the message in the app's string
 * resources by code.
 */
package com.renvozo.libmtsns.framwork.error;

import android.content.Context;

import com.renvozo.libmtsns.ShareStringIds;

/**
 * A platform result: 0 success, -1001 started, -1002 login needed again, -1004 bad request,
 * -1006 failed, -1009 login started; other codes are the platform's own.
 */
public class SnsError {

    public final int errorCode;
    public final String errorMsg;

    public SnsError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public static SnsError create(Context context, int code) {
        int text;
        switch (code) {
            case 0: text = ShareStringIds.share_success; break;
            case -1001: text = ShareStringIds.sns_processing; break;
            case -1002: text = ShareStringIds.sns_authorize_need; break;
            case -1004: text = ShareStringIds.sns_param_error; break;
            case -1009: text = ShareStringIds.sns_logining; break;
            // Any other code, -1006 and the platform's own codes included, gets the general
            // failure text: create(context, 403) yields code 403 with the sns_fail string.
            default: text = ShareStringIds.sns_fail; break;
        }
        // The code is kept as passed, so callers can still tell platform codes apart even though
        // they share one message.
        return new SnsError(code, context.getString(text));
    }
}
