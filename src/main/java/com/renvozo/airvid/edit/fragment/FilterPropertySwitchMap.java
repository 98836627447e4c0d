/*
 * Builds two int tables indexed by FilterPropertyEnum ordinal, each giving case numbers 1 to 7 to
 * BRIGHT, CONTRAST, TEMPERATURE, SATURATION, VIGNETTE, SHARPEN and NOISE. The two hold the same
 * values but are separate arrays, so writing to one leaves the other unchanged. Constants not
 * listed keep 0.
 */
package com.renvozo.airvid.edit.fragment;

import com.renvozo.airvid.entity.filter.FilterPropertyEnum;

/**
 * Ordinal lookup tables for switches over {@link FilterPropertyEnum}.
 */
public final class FilterPropertySwitchMap {
    public static final int[] $SwitchMap$com$meitu$airvid$entity$filter$FilterPropertyEnum = new int[FilterPropertyEnum.values().length];
    /**
     * Declared without an initializer; the static block allocates it after the first table is
     * filled, also sized by values().
     */
    public static final int[] $SwitchMap$com$meitu$airvid$entity$filter$FilterPropertyEnum$;

    static {
        // The case number follows the order of these lines, not the ordinals: if BRIGHT had
        // ordinal 3, slot 3 would hold 1.
        $SwitchMap$com$meitu$airvid$entity$filter$FilterPropertyEnum[FilterPropertyEnum.BRIGHT.ordinal()] = 1;
        $SwitchMap$com$meitu$airvid$entity$filter$FilterPropertyEnum[FilterPropertyEnum.CONTRAST.ordinal()] = 2;
        $SwitchMap$com$meitu$airvid$entity$filter$FilterPropertyEnum[FilterPropertyEnum.TEMPERATURE.ordinal()] = 3;
        $SwitchMap$com$meitu$airvid$entity$filter$FilterPropertyEnum[FilterPropertyEnum.SATURATION.ordinal()] = 4;
        $SwitchMap$com$meitu$airvid$entity$filter$FilterPropertyEnum[FilterPropertyEnum.VIGNETTE.ordinal()] = 5;
        $SwitchMap$com$meitu$airvid$entity$filter$FilterPropertyEnum[FilterPropertyEnum.SHARPEN.ordinal()] = 6;
        $SwitchMap$com$meitu$airvid$entity$filter$FilterPropertyEnum[FilterPropertyEnum.NOISE.ordinal()] = 7;
        $SwitchMap$com$meitu$airvid$entity$filter$FilterPropertyEnum$ = new int[FilterPropertyEnum.values().length];
        $SwitchMap$com$meitu$airvid$entity$filter$FilterPropertyEnum$[FilterPropertyEnum.BRIGHT.ordinal()] = 1;
        $SwitchMap$com$meitu$airvid$entity$filter$FilterPropertyEnum$[FilterPropertyEnum.CONTRAST.ordinal()] = 2;
        $SwitchMap$com$meitu$airvid$entity$filter$FilterPropertyEnum$[FilterPropertyEnum.TEMPERATURE.ordinal()] = 3;
        $SwitchMap$com$meitu$airvid$entity$filter$FilterPropertyEnum$[FilterPropertyEnum.SATURATION.ordinal()] = 4;
        $SwitchMap$com$meitu$airvid$entity$filter$FilterPropertyEnum$[FilterPropertyEnum.VIGNETTE.ordinal()] = 5;
        $SwitchMap$com$meitu$airvid$entity$filter$FilterPropertyEnum$[FilterPropertyEnum.SHARPEN.ordinal()] = 6;
        $SwitchMap$com$meitu$airvid$entity$filter$FilterPropertyEnum$[FilterPropertyEnum.NOISE.ordinal()] = 7;
    }
}
