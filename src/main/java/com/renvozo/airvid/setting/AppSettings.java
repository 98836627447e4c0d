package com.renvozo.airvid.setting;

import android.app.Activity;

import com.renvozo.airvid.R;
import com.renvozo.airvid.setting.event.SignatureChangedEvent;
import com.renvozo.airvid.utils.sp.SPConfig;
import com.renvozo.library.application.BaseApplication;

import de.greenrobot.event.EventBus;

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

    private static final String KEY_DEFAULT_BG = "default_bg";
    private static final String KEY_SIGNATURE = "signature";

    private static final SignatureStore SIGNATURE_STORE = new SignatureStore();

    public static SettingDefaultBg getDefaultBg() {
        return SettingDefaultBg.getByIndex(settings().getInt(KEY_DEFAULT_BG, SettingDefaultBg.Blur.index));
    }

    public static void setDefaultBg(SettingDefaultBg bg) {
        settings().putInt(KEY_DEFAULT_BG, bg.index);
    }

    /** Also listens for the signature screen's choice, which that screen only posts. */
    public static String getSignature() {
        if (!EventBus.getDefault().isRegistered(SIGNATURE_STORE)) {
            EventBus.getDefault().register(SIGNATURE_STORE);
        }
        return settings().getString(KEY_SIGNATURE,
                BaseApplication.getApplication().getString(R.string.default_signature_value));
    }

    public static void setSignature(String signature) {
        settings().putString(KEY_SIGNATURE, signature);
    }

    /** "My videos" was opened from the share screen: the home screen no longer points at it. */
    public static void handleShareLaunch(Activity activity) {
        setShowMyVideoTips(false);
    }

    public static class SignatureStore {
        public void onEvent(SignatureChangedEvent event) {
            setSignature(event.getSignature());
        }
    }

    /** Whether a newer version of the app is known (the settings dot shows). */
    public static boolean hasUpdate() {
        return settings().getBoolean("has_update", false);
    }

    /** Whether a notice is unread (the settings dot shows). */
    public static boolean hasNewNotice() {
        return settings().getBoolean("has_new_notice", false);
    }
}
