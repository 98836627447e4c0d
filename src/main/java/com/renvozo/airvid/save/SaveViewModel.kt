package com.renvozo.airvid.save

import android.arch.lifecycle.ViewModel
import com.renvozo.airvid.utils.TimeFormatter

/** Save screen state: formats the player times as m:ss. */
class SaveViewModel : ViewModel() {
    fun formatTime(ms: Int): String = TimeFormatter.formatMinuteSecond(ms.toLong())
}
