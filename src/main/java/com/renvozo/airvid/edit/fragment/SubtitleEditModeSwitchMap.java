/*
 * Maps SubtitleEditMode ordinals to case numbers, ADD to 1 and UPDATE to 2, filled once in the
 * static block; any other mode keeps 0.
 */
package com.renvozo.airvid.edit.fragment;

import com.renvozo.airvid.edit.bean.subtitle.SubtitleEditMode;

/**
 * Ordinal lookup table for switches over {@link SubtitleEditMode}.
 */
public final class SubtitleEditModeSwitchMap {
    public static final int[] $SwitchMap$com$meitu$airvid$edit$bean$subtitle$SubtitleEditMode = new int[SubtitleEditMode.values().length];

    static {
        $SwitchMap$com$meitu$airvid$edit$bean$subtitle$SubtitleEditMode[SubtitleEditMode.ADD.ordinal()] = 1;
        $SwitchMap$com$meitu$airvid$edit$bean$subtitle$SubtitleEditMode[SubtitleEditMode.UPDATE.ordinal()] = 2;
    }
}
