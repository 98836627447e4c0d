package com.renvozo.libmtsns;

import com.renvozo.airvid.R;

/** The share SDK's texts, in the app's resources. */
public final class ShareStringIds {
    public static final int share_success = R.string.share_success;
    public static final int login_success = R.string.login_success;
    public static final int login_fail = R.string.login_fail;
    public static final int login_cancel = R.string.login_cancel;
    public static final int logout_success = R.string.logout_success;
    public static final int sns_repeat_same_msg_tips = R.string.sns_repeat_same_msg_tips;
    public static final int share_uninstalled_twitter = R.string.share_uninstalled_twitter;
    public static final int share_uninstalled_line = R.string.share_uninstalled_line;
    public static final int share_uninstalled_whatsapp = R.string.share_uninstalled_whatsapp;
    public static final int sns_processing = R.string.sns_processing;
    public static final int sns_authorize_need = R.string.sns_authorize_need;
    public static final int sns_param_error = R.string.sns_param_error;
    public static final int sns_logining = R.string.sns_logining;
    public static final int sns_fail = R.string.sns_fail;

    private ShareStringIds() {
    }
}
