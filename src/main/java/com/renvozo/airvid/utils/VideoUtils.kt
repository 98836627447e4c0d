package com.renvozo.airvid.utils

import android.os.Environment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object VideoUtils {
    /** A new export path in the camera folder, named by the current time. */
    @JvmStatic
    fun generateVideoSavePath(): String {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        return File(dir, "AirVid_" + SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date()) + ".mp4").absolutePath
    }
}
