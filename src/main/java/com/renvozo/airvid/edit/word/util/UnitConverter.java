package com.renvozo.airvid.edit.word.util;

import com.renvozo.airvid.utils.ScreenUtils;

/**
 * Word configs are laid out on a 750-unit-wide design screen; this converts between those units
 * and pixels of the portrait screen width.
 */
public class UnitConverter {
    private static final float DESIGN_WIDTH = 750.0F;

    public static int toScreenSize(float designSize) {
        return Math.round(designSize * ScreenUtils.screenWidth / DESIGN_WIDTH);
    }

    public static int toDesignSize(float screenSize) {
        return Math.round(screenSize * DESIGN_WIDTH / ScreenUtils.screenWidth);
    }
}
