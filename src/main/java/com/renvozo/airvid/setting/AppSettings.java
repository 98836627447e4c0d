package com.renvozo.airvid.setting;

import com.renvozo.airvid.utils.sp.SPConfig;
import com.renvozo.library.application.BaseApplication;

/** One-time hints of the older screens. */
public class AppSettings {
    private static final String KEY_MUSIC_SEARCH_ANIM_SHOWN = "music_search_anim_shown";
    private static final String KEY_SHOW_MY_VIDEO_TIPS = "show_my_video_tips";

    public static boolean shouldShowMusicSearchAnim() {
        return !settings().getBoolean(KEY_MUSIC_SEARCH_ANIM_SHOWN, false);
    }

    public static void setMusicSearchAnimShown() {
        settings().putBoolean(KEY_MUSIC_SEARCH_ANIM_SHOWN, true);
    }

    /** Whether the home screen points at "my videos" (after a video was saved). */
    public static boolean shouldShowMyVideoTips() {
        return settings().getBoolean(KEY_SHOW_MY_VIDEO_TIPS, false);
    }

    public static void setShowMyVideoTips(boolean show) {
        settings().putBoolean(KEY_SHOW_MY_VIDEO_TIPS, show);
    }

    /** A video was saved: the home screen points at "my videos" next time. */
    public static void markVideoSaved() {
        setShowMyVideoTips(true);
    }

    /** The user's own text that word styles show in their custom-text pieces: the signature. */
    public static String getCustomText() {
        return settings().getString("signature", "");
    }

    private static SPConfig settings() {
        return new SPConfig(BaseApplication.getApplication(), "app_settings");
    }
}
