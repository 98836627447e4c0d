package com.renvozo.airvid.widget.subtitle

import android.support.annotation.ColorInt

/** One colour item of SubtitleColorItemView: its colour, or an image in its place, and whether it is picked. */
data class SubtitleColorBean(@ColorInt val color: Int, val srcId: Int = 0, var isSelected: Boolean = false)
