/*
 * Gives the share SDK fixed names for string resources in the app's R class, so the SDK's code
 * reaches its texts through these constants. Each value is a resource id, not the text itself.
 * Callers turn it into text with Context.getString, as MomoMessageReceiver does with share_success
 * and the Tumblr and Twitter login tasks do with login_fail.
 */
package com.renvozo.libmtsns;

import com.renvozo.airvid.R;

/** The share SDK's texts, in the app's resources. */
public final class ShareStringIds {
    /**
     * Used as the success text for a Momo share.
     */
    public static final int share_success = R.string.share_success;
    public static final int login_success = R.string.login_success;
    /**
     * The text of the -1006 error when a Tumblr or Twitter login cannot start.
     */
    public static final int login_fail = R.string.login_fail;
    public static final int login_cancel = R.string.login_cancel;
    public static final int logout_success = R.string.logout_success;
    public static final int sns_repeat_same_msg_tips = R.string.sns_repeat_same_msg_tips;
    public static final int share_uninstalled_twitter = R.string.share_uninstalled_twitter;
    public static final int share_uninstalled_line = R.string.share_uninstalled_line;
    public static final int share_uninstalled_momo = R.string.share_uninstalled_momo;
    public static final int share_uninstalled_whatsapp = R.string.share_uninstalled_whatsapp;
    public static final int sns_processing = R.string.sns_processing;
    public static final int sns_authorize_need = R.string.sns_authorize_need;
    public static final int sns_param_error = R.string.sns_param_error;
    public static final int sns_logining = R.string.sns_logining;
    public static final int sns_fail = R.string.sns_fail;

    /**
     * Nothing in this class maps Renren's error codes to these ids.
     */
    public static final int share_error_unknow = R.string.share_error_unknow;
    public static final int renren_share_unexistAlbum = R.string.renren_share_unexistAlbum;
    public static final int renren_share_error_1 = R.string.renren_share_error_1;
    public static final int renren_share_error_2 = R.string.renren_share_error_2;
    public static final int renren_share_error_3 = R.string.renren_share_error_3;
    public static final int renren_share_error_4 = R.string.renren_share_error_4;
    public static final int renren_share_error_5 = R.string.renren_share_error_5;
    public static final int renren_share_error_6 = R.string.renren_share_error_6;
    public static final int renren_share_error_7 = R.string.renren_share_error_7;
    public static final int renren_share_error_8 = R.string.renren_share_error_8;
    public static final int renren_share_error_9 = R.string.renren_share_error_9;
    public static final int renren_share_error_10 = R.string.renren_share_error_10;

    /**
     * The class holds only constants and cannot be instantiated.
     */
    private ShareStringIds() {
    }
}
