/*
 * Builds two tables indexed by TextStyleFragment.FragmentTypeEnum ordinal. Both give TEXT, HOLLOW,
 * SHADOW, OUTLINE and BACKGROUND the numbers 1 to 5. Only the second also maps TRANSPARENCY to 6;
 * in the first, TRANSPARENCY keeps 0, so a switch on that number takes its default branch. Any
 * other constant keeps 0 in both.
 */
package com.renvozo.airvid.edit.fragment;

/**
 * Ordinal lookup tables for switches over {@link TextStyleFragment.FragmentTypeEnum}.
 */
public final class TextStyleSwitchMap {
    public static final int[] $SwitchMap$com$meitu$airvid$edit$fragment$TextStyleFragment$FragmentTypeEnum = new int[TextStyleFragment.FragmentTypeEnum.values().length];
    /**
     * Allocated in the static block after the first table is filled, with the same size.
     */
    public static final int[] $SwitchMap$com$meitu$airvid$edit$fragment$TextStyleFragment$FragmentTypeEnum$;

    static {
        $SwitchMap$com$meitu$airvid$edit$fragment$TextStyleFragment$FragmentTypeEnum[TextStyleFragment.FragmentTypeEnum.TEXT.ordinal()] = 1;
        $SwitchMap$com$meitu$airvid$edit$fragment$TextStyleFragment$FragmentTypeEnum[TextStyleFragment.FragmentTypeEnum.HOLLOW.ordinal()] = 2;
        $SwitchMap$com$meitu$airvid$edit$fragment$TextStyleFragment$FragmentTypeEnum[TextStyleFragment.FragmentTypeEnum.SHADOW.ordinal()] = 3;
        $SwitchMap$com$meitu$airvid$edit$fragment$TextStyleFragment$FragmentTypeEnum[TextStyleFragment.FragmentTypeEnum.OUTLINE.ordinal()] = 4;
        $SwitchMap$com$meitu$airvid$edit$fragment$TextStyleFragment$FragmentTypeEnum[TextStyleFragment.FragmentTypeEnum.BACKGROUND.ordinal()] = 5;
        $SwitchMap$com$meitu$airvid$edit$fragment$TextStyleFragment$FragmentTypeEnum$ = new int[TextStyleFragment.FragmentTypeEnum.values().length];
        $SwitchMap$com$meitu$airvid$edit$fragment$TextStyleFragment$FragmentTypeEnum$[TextStyleFragment.FragmentTypeEnum.TEXT.ordinal()] = 1;
        $SwitchMap$com$meitu$airvid$edit$fragment$TextStyleFragment$FragmentTypeEnum$[TextStyleFragment.FragmentTypeEnum.HOLLOW.ordinal()] = 2;
        $SwitchMap$com$meitu$airvid$edit$fragment$TextStyleFragment$FragmentTypeEnum$[TextStyleFragment.FragmentTypeEnum.SHADOW.ordinal()] = 3;
        $SwitchMap$com$meitu$airvid$edit$fragment$TextStyleFragment$FragmentTypeEnum$[TextStyleFragment.FragmentTypeEnum.OUTLINE.ordinal()] = 4;
        $SwitchMap$com$meitu$airvid$edit$fragment$TextStyleFragment$FragmentTypeEnum$[TextStyleFragment.FragmentTypeEnum.BACKGROUND.ordinal()] = 5;
        // This entry is the only value that differs between the two tables.
        $SwitchMap$com$meitu$airvid$edit$fragment$TextStyleFragment$FragmentTypeEnum$[TextStyleFragment.FragmentTypeEnum.TRANSPARENCY.ordinal()] = 6;
    }
}
