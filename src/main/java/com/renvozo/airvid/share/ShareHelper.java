package com.renvozo.airvid.share;

import android.app.Activity;

import com.renvozo.airvid.save.ShareIntentsKt;

/**
 * The older share screen's sharing: hands the saved video to the app of the target through the
 * program's share intents (save/ShareIntents). Targets without their own intent there get the
 * system chooser.
 */
public class ShareHelper {
    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
        ShareIntentsKt.getShareApps(activity); // the install checks read this list
    }

    public static void shareVideo(Activity activity, String videoPath, ShareConstant target) {
        if (target == ShareConstant.WEIXIN_FRIEND) {
            ShareIntentsKt.share2Wechat(activity, videoPath);
        } else {
            ShareIntentsKt.showMoreShare(activity, videoPath);
        }
    }

    public void shareToQzone(String videoPath) {
        ShareIntentsKt.share2Qzone(activity, videoPath);
    }

    public void shareToYoutube(String videoPath) {
        ShareIntentsKt.share2Youtube(activity, videoPath);
    }

    public void shareToInstagram(String videoPath) {
        ShareIntentsKt.share2Instagram(activity, videoPath);
    }

    public void shareToMeipai(String videoPath) {
        ShareIntentsKt.showMoreShare(activity, videoPath);
    }

    public void shareToVimeo(String videoPath) {
        ShareIntentsKt.showMoreShare(activity, videoPath);
    }

    /** Nothing is held between shares. */
    public static void release() {
    }
}
