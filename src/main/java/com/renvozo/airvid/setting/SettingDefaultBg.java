/*
 * Default background choices, each with a position, a label string resource and a type number.
 */
package com.renvozo.airvid.setting;

import com.renvozo.airvid.R;

/**
 * Description: 默认背景
 */
public enum  SettingDefaultBg {

    Blur(0, R.string.setting_bg_blur, 3), Black(1, R.string.setting_bg_black, 1),
    White(2, R.string.setting_bg_white, 2);

    public int index;
    public int bgNameId;
    public int typeId;

    SettingDefaultBg(int index, int bgNameId, int typeId) {
        this.index      = index;
        this.bgNameId   = bgNameId;
        this.typeId     = typeId;
    }

    /**
     * Looks up by declaration order, which matches index, so getByIndex(1) is Black; values
     * outside 0 to 2 throw.
     */
    public static SettingDefaultBg getByIndex(int index) {
        return values()[index];
    }
}
