package com.renvozo.airvid.edit.logic

import android.content.Context
import com.renvozo.airvid.utils.LocaleUtils
import com.renvozo.airvid.utils.sp.ApplicationConfig
import com.renvozo.media.mtmvcore.MTMVTimeLine
import com.renvozo.media.mtmvcore.MTWatermark
import java.io.File

/** With the settings' watermark switch on, lays the locale's watermark image over the whole timeline; else null. */
fun MTMVTimeLine.addWatermark(context: Context): MTWatermark? {
    if (!ApplicationConfig.isWaterMarkSwitch()) return null
    val name = if (LocaleUtils.isChinese()) "watermark/water_mark_ch.png" else "watermark/water_mark_en.png"
    val file = File(context.filesDir, name)
    if (!file.exists()) {
        file.parentFile?.mkdirs()
        context.assets.open(name).use { input -> file.outputStream().use { input.copyTo(it) } }
    }
    return MTWatermark.CreateWatermarkTrack(file.path, 0, duration)?.also { setWatermark(it) }
}
