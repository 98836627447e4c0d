/*
 * Maps TextFontTypeFragment.ClickTypeEnum ordinals to case numbers 1 to 4 in the order APPLY,
 * DOWNLOAD, UPGRADE, SHOW_LICENSE, filling the table once in the static block. The array is sized
 * by values() when the class loads, so it has one slot per constant, and any constant not listed
 * keeps 0.
 */
package com.renvozo.airvid.edit.fragment;

/**
 * Ordinal lookup table for switches over {@link TextFontTypeFragment.ClickTypeEnum}.
 */
public final class TextFontTypeSwitchMap {
    public static final int[] $SwitchMap$com$meitu$airvid$edit$fragment$TextFontTypeFragment$ClickTypeEnum = new int[TextFontTypeFragment.ClickTypeEnum.values().length];

    static {
        $SwitchMap$com$meitu$airvid$edit$fragment$TextFontTypeFragment$ClickTypeEnum[TextFontTypeFragment.ClickTypeEnum.APPLY.ordinal()] = 1;
        $SwitchMap$com$meitu$airvid$edit$fragment$TextFontTypeFragment$ClickTypeEnum[TextFontTypeFragment.ClickTypeEnum.DOWNLOAD.ordinal()] = 2;
        $SwitchMap$com$meitu$airvid$edit$fragment$TextFontTypeFragment$ClickTypeEnum[TextFontTypeFragment.ClickTypeEnum.UPGRADE.ordinal()] = 3;
        $SwitchMap$com$meitu$airvid$edit$fragment$TextFontTypeFragment$ClickTypeEnum[TextFontTypeFragment.ClickTypeEnum.SHOW_LICENSE.ordinal()] = 4;
    }
}
