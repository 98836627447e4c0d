/*
 * Orders palette swatches by population, largest first, because o2 is compared against o1.
 */
package com.renvozo.airvid.utils

import android.support.v7.graphics.Palette

class PaletteSwatchComparator : Comparator<Palette.Swatch> {
    override fun compare(o1: Palette.Swatch, o2: Palette.Swatch): Int {
        return o2.population.compareTo(o1.population)
    }
}
