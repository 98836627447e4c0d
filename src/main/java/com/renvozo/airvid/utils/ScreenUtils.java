package com.renvozo.airvid.utils;

import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.FilterEntity;
import com.renvozo.library.util.device.DensityUtil;

/** Screen sizes of the older screens, by orientation, in px. */
public class ScreenUtils {
    /** The screen's width in portrait (its short side). */
    public static int screenWidth = Math.min(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight());

    /** The screen's width when held in the given orientation. */
    public static int getScreenWidth(boolean portrait) {
        int w = DensityUtil.getScreenWidth();
        int h = DensityUtil.getScreenHeight();
        return portrait ? Math.min(w, h) : Math.max(w, h);
    }

    public static int getScreenHeight(boolean portrait) {
        return getScreenWidth(!portrait);
    }

    /** The size of the player's preview on a screen held in landscape or portrait: the whole screen. */
    public static int getPreviewWidth(boolean landscape) {
        return getScreenWidth(!landscape);
    }

    public static int getPreviewHeight(boolean landscape) {
        return getScreenHeight(!landscape);
    }

    /** Keeps a downloaded filter's state and file in the store, so the filter screens list it as usable. */
    public static void onFilterDownloaded(FilterEntity filter) {
        DBHelper.getInstance().updateFilter(filter);
    }

    /** The size of the older editor's row of tools: across the whole screen held in the given orientation. */
    public static int getContainerWidth(boolean portrait) {
        return getScreenWidth(portrait);
    }

    public static int getContainerHeight(boolean portrait) {
        return getScreenHeight(portrait);
    }
}
