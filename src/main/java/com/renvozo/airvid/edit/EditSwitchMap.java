/*
 * Holds three static int tables, each indexed by an enum constant's ordinal and giving a case
 * number starting at 1. The static block fills them once, when the class is first used. Any
 * constant not listed keeps the array default 0, so a switch on that number falls to its default
 * branch.
 */
package com.renvozo.airvid.edit;

import com.renvozo.airvid.edit.bean.event.TextAlignEnum;
import com.renvozo.airvid.edit.fragment.TextStyleFragment;
import com.renvozo.airvid.edit.logic.MusicLogic;

/**
 * Ordinal lookup tables for switches over edit enums.
 */
public final class EditSwitchMap {
    public static final int[] $SwitchMap$com$meitu$airvid$edit$bean$event$TextAlignEnum = new int[TextAlignEnum.values().length];
    /**
     * This table and the next are allocated inside the static block, right before they are filled,
     * each sized by its enum's values().
     */
    public static final int[] $SwitchMap$com$meitu$airvid$edit$fragment$TextStyleFragment$FragmentTypeEnum;
    public static final int[] $SwitchMap$com$meitu$airvid$edit$logic$MusicLogic$PlayStatus;

    static {
        // TO_LEFT gets 1, TO_RIGHT 2 and TO_CENTER 3, whatever order the enum declares them in.
        $SwitchMap$com$meitu$airvid$edit$bean$event$TextAlignEnum[TextAlignEnum.TO_LEFT.ordinal()] = 1;
        $SwitchMap$com$meitu$airvid$edit$bean$event$TextAlignEnum[TextAlignEnum.TO_RIGHT.ordinal()] = 2;
        $SwitchMap$com$meitu$airvid$edit$bean$event$TextAlignEnum[TextAlignEnum.TO_CENTER.ordinal()] = 3;
        $SwitchMap$com$meitu$airvid$edit$fragment$TextStyleFragment$FragmentTypeEnum = new int[TextStyleFragment.FragmentTypeEnum.values().length];
        $SwitchMap$com$meitu$airvid$edit$fragment$TextStyleFragment$FragmentTypeEnum[TextStyleFragment.FragmentTypeEnum.TEXT.ordinal()] = 1;
        $SwitchMap$com$meitu$airvid$edit$fragment$TextStyleFragment$FragmentTypeEnum[TextStyleFragment.FragmentTypeEnum.HOLLOW.ordinal()] = 2;
        $SwitchMap$com$meitu$airvid$edit$fragment$TextStyleFragment$FragmentTypeEnum[TextStyleFragment.FragmentTypeEnum.SHADOW.ordinal()] = 3;
        $SwitchMap$com$meitu$airvid$edit$fragment$TextStyleFragment$FragmentTypeEnum[TextStyleFragment.FragmentTypeEnum.OUTLINE.ordinal()] = 4;
        $SwitchMap$com$meitu$airvid$edit$fragment$TextStyleFragment$FragmentTypeEnum[TextStyleFragment.FragmentTypeEnum.BACKGROUND.ordinal()] = 5;
        $SwitchMap$com$meitu$airvid$edit$fragment$TextStyleFragment$FragmentTypeEnum[TextStyleFragment.FragmentTypeEnum.TRANSPARENCY.ordinal()] = 6;
        $SwitchMap$com$meitu$airvid$edit$logic$MusicLogic$PlayStatus = new int[MusicLogic.PlayStatus.values().length];
        // Only PAUSE and PLAY get case numbers; any other status stays 0.
        $SwitchMap$com$meitu$airvid$edit$logic$MusicLogic$PlayStatus[MusicLogic.PlayStatus.PAUSE.ordinal()] = 1;
        $SwitchMap$com$meitu$airvid$edit$logic$MusicLogic$PlayStatus[MusicLogic.PlayStatus.PLAY.ordinal()] = 2;
    }
}
