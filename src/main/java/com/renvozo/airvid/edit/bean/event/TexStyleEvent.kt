/*
 * Carries a nullable color, a TextStyleFragment type and a mutable ratio defaulting to 0.
 */
package com.renvozo.airvid.edit.bean.event

import com.renvozo.airvid.edit.fragment.TextStyleFragment

data class TexStyleEvent(val color: Int?, val type: TextStyleFragment.FragmentTypeEnum, var ratio: Int = 0)
