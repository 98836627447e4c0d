/*
 * Turns millisecond durations and timestamps into display strings. Each method is stateless and
 * builds its own formatter per call, so calls need no order and no formatter is shared between
 * threads. The duration formatters split a value into minutes, seconds and tenths, carrying over
 * when rounding reaches 10 tenths or 60 seconds. The date formatters use either the current clock
 * or a given epoch timestamp.
 */
package com.renvozo.airvid.utils

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeFormatter {
    /**
     * 传入 毫秒 ； 输出 秒（保留一位小数点）
     */
    fun formatSeconds(ms: Long): String {
        val decimalFormat = DecimalFormat("##0.0")
        // FLOOR truncates: 1999 ms gives "1.9", not "2.0", and 50 ms gives "0.0".
        decimalFormat.roundingMode = RoundingMode.FLOOR
        return decimalFormat.format(ms / 1000.0)
    }

    /**
     * 时间显示 小时：分钟 对于显示时间
     */
    fun formatTimeOfDay(ms: Long): String {
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        // A Long passed to format is read as epoch milliseconds in the default time zone.
        return sdf.format(ms)
    }

    /**
     * 获取格式为分：秒.十分之几秒 的字符串
     */
    fun formatMinuteSecondTenths(duration: Long): String {
        var minutes = (duration / (1000 * 60)).toInt()
        var seconds = (duration - minutes * 60 * 1000).toInt() / 1000
        // The sub-second remainder is rounded to tenths; e.g. 59960 ms gives 0 min, 59 s and 9.6 →
        // 10, which the carries below turn into "1:00.0".
        var milliseconds = Math.round((duration - (minutes * 60 * 1000 + seconds * 1000)) / 100.0f)
        if (milliseconds == 10) {
            seconds += 1
            milliseconds = 0
        }
        if (seconds == 60) {
            minutes += 1
            seconds = 0
        }
        // %01d lets minutes grow past one digit; e.g. 125300 ms gives "2:05.3".
        return String.format(Locale.getDefault(), "%01d:%02d.%d", minutes, seconds, milliseconds)
    }

    /**
     * 获取格式为分：秒的字符串
     */
    fun formatMinuteSecond(duration: Long): String {
        var minutes = (duration / (1000 * 60)).toInt()
        // Seconds are rounded, not truncated: 89600 ms gives "1:30", and 119700 ms rounds to 60
        // and carries to "2:00".
        var seconds = Math.round((duration - minutes * 60 * 1000) / 1000.toFloat())
        if (seconds == 60) {
            minutes += 1
            seconds = 0
        }
        return String.format(Locale.getDefault(), "%01d:%02d", minutes, seconds)
    }

    fun formatSecondsLabel(ms: Long): String {
        return String.format("%.1fs", ms / 1000.0f)
    }

    /**
     * 按照传入的 format 格式化当前时间
     *
     * @param format   format 中出现 `#` 则被替换成当天日期的英文序数后缀
     */
    fun formatDatePattern(format: String?, language: String): String {
        var format = format
        if (format == null) {
            return "format is null"
        }
        val data = Date()
        // Month and weekday names follow this fixed locale.
        val locale = Locale.CHINA
        if (format.contains("#")) {
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            // Quotes make SimpleDateFormat print the suffix literally, since letters such as d, h
            // and s are pattern letters; e.g. "d#" on the 22nd gives "22nd".
            format = format.replace("#", "'" + ordinalSuffix(calendar[Calendar.DAY_OF_MONTH]) + "'")
        }
        return SimpleDateFormat(format, locale).format(data)
    }

    fun ordinalSuffix(n: Int): String {
        // A day outside 1–31 gets an empty suffix.
        if (1 > n || 31 < n) {
            return ""
        }
        // Checked before the last-digit rule, so 12 gives "th" rather than "nd".
        if (11 <= n && 13 >= n) {
            return "th"
        }
        when (n % 10) {
            1 -> return "st"
            2 -> return "nd"
            3 -> return "rd"
            else -> return "th"
        }
    }

    /**
     * 时长范围
     *
     * @param duration 单位ms
     */
    fun durationRangeLabel(duration: Long): String {
        // 0-10秒、10-15秒、15秒-20秒、20-30秒、30-60秒、60-120秒
        // 2-3分钟、3-5分钟、5-7分钟、7-10分钟、10分钟以上
        return when (duration) {
            in 0..10000 -> "0-10秒"
            in 10000..15000 -> "10-15秒"
            in 15000..20000 -> "15秒-20秒"
            in 20000..30000 -> "20-30秒"
            in 30000..60000 -> "30-60秒"
            in 60000..120000 -> "60-120秒"
            in 120000..180000 -> "2-3分钟"
            in 180000..300000 -> "3-5分钟"
            in 300000..420000 -> "5-7分钟"
            in 420000..600000 -> "7-10分钟"
            else -> "10分钟以上"
        }
    }

    /**
     * 获取format格式的 yyyy-MM-dd HH:mm 的格式化时间字符串
     */
    fun formatDateTime(timeStamp: Long): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        return dateFormat.format(timeStamp)
    }
}
