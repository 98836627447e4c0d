package com.renvozo.airvid.setting.event;

import com.renvozo.airvid.setting.SettingDefaultBg;

/** Posted after the default background was stored (SettingDefaultBgActivity). */
public class SettingBgChangedEvent {
    private final SettingDefaultBg bg;

    public SettingBgChangedEvent(SettingDefaultBg bg) {
        this.bg = bg;
    }

    public SettingDefaultBg getBg() {
        return bg;
    }
}
