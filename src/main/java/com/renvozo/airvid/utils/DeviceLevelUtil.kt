/*
 * Classifies the device into levels 0 to 3 (low, mid, high and very high) and reports total RAM.
 * Each level query calls getDeviceLevel, which initializes DeviceLevelProvider once through an
 * atomic flag and then asks it to compute a level with an OldStrategy. OldStrategy sets
 * strategyType to OLD and scores the device from the first core's maximum CPU frequency and the
 * MemTotal line of /proc/meminfo. The memory size is cached in totalMemory after its first
 * successful read, while the CPU frequency is read again on each call and the level is recomputed
 * on every query.
 */
package com.renvozo.airvid.utils

import android.content.Context
import android.text.TextUtils
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.devicelevel.DeviceLevelProvider
import com.renvozo.library.devicelevel.DeviceLevelStrategy
import com.renvozo.library.util.Debug.Debug
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil

/**
 * 设备等级类
 * DeviceLevelUtil.kt
 * 全局判断机型等级
 *
 */
object DeviceLevelUtil {

    /**
     * The kernel reports this value in kHz, so 2000000 means 2 GHz; getOldDeviceLevel divides by
     * 1000000 to get GHz.
     */
    private const val PATH_CPUINFO_MAX_FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"
    /**
     * Its first line has the form "MemTotal: <n> kB", and both memory readers parse that line.
     */
    private const val PATH_MEMINFO = "/proc/meminfo"

    /**
     * 策略类型
     */
    var strategyType = StrategyTypeEnum.NEW

    /**
     * getAndSet lets only the first caller run DeviceLevelProvider.init, even when several threads
     * arrive at once.
     */
    private var initialed = AtomicBoolean(false)

    /**
     * Holds total RAM in MB. A value of 0 means not yet read or unreadable, so a failed read is
     * tried again on the next call.
     */
    private var totalMemory = 0L

    /**
     * 机型等级
     */
    private var deviceLevel = -1

    /**
     * 获取设备等级
     * 0-低端机 1-中端机 2-高端机 3-超高端机
     */
    private fun getDeviceLevel(): Int {
        // Calling this on every query has an effect only the first time, because of the initialed
        // flag.
        initMappingDeviceLevelComputer(BaseApplication.getApplication())
        // The result is stored in deviceLevel, but each query computes it again rather than
        // reading the stored value.
        deviceLevel = DeviceLevelProvider.instance.computeDeviceLevel(BaseApplication.getApplication(), OldStrategy())
        return deviceLevel
    }

    /**
     * 获取string类型的设备等级
     */
    fun getStringDeviceLevel(): String {
        // Any value outside 0..3 maps to the unknown label.
        return when (getDeviceLevel()) {
            0 -> "低端机"
            1 -> "中端机"
            2 -> "高端机"
            3 -> "超高端机"
            else -> "未知"
        }
    }

    /**
     * 是否是超高端设备
     */
    fun isVHighevice(): Boolean {
        return getDeviceLevel() == 3
    }

    /**
     * 是否是高端设备
     */
    fun isHighDevice(): Boolean {
        return getDeviceLevel() == 2
    }

    /**
     * 是否是中端设备
     */
    fun isMidDevice(): Boolean {
        return getDeviceLevel() == 1
    }

    /**
     * 是否是低端设备
     */
    fun isLowDevice(): Boolean {
        return getDeviceLevel() == 0
    }

    /**
     * 初始化机型分类
     */
    fun initMappingDeviceLevelComputer(context: Context) {
        if (!initialed.getAndSet(true)) {
            //初始化分类工具
            DeviceLevelProvider.instance.init(context)
        }
    }

    /**
     * CPU最大频率
     */
    private fun getMaxCpu(): Int {

        // Stays 1 if the file cannot be read. That makes cpuScore about 0, which leaves the level
        // to RAM alone.
        var maxCpu = 1
        try {
            BufferedReader(FileReader(PATH_CPUINFO_MAX_FREQ)).use { reader ->
                val line = reader.readLine().trim()
                maxCpu = Integer.parseInt(line)
            }
        } catch (e: IOException) {
            Debug.logThrowable(e)
        }
        return maxCpu
    }

    /**
     * ram大小
     */
    private fun getMemory(): Long {
        if (totalMemory == 0L) {
            //get the mem info
            var firstLine: String? = null
            try {
                BufferedReader(FileReader(PATH_MEMINFO), 8).use { reader -> firstLine = reader.readLine() }
            } catch (e: IOException) {
                Debug.logThrowable(e)
            }
            //total Ram
            if (TextUtils.isEmpty(firstLine)) {
                return totalMemory
            }

            firstLine?.let {
                val beginIndex = it.indexOf(':') + 1
                val endIndex = it.indexOf('k')
                // Takes the text between ':' and the 'k' of "kB". For "MemTotal: 3891376 kB" that
                // gives 3891376, and dividing by 1024 yields 3800 MB.
                val ram = it.substring(beginIndex, endIndex).trim()
                totalMemory = (Integer.parseInt(ram) / 1024).toLong()

            }
        }
        return totalMemory
    }

    /**
     * 获取设备内存总量
     *
     * @return 内存大小，单位GB（向上取整）
     */
    fun getTotalRam(): Int {
        var mem: String? = null
        try {
            val reader = BufferedReader(FileReader(PATH_MEMINFO), 8192)
            val line = reader.readLine()
            // Splits on whitespace, so the second token is the kB count. For 3891376 kB, dividing
            // by 1048576 gives about 3.71, and ceil makes it 4 GB; a failed read or parse returns
            // 0.
            val mems = line.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            mem = mems[1]
            reader.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return if (mem != null) ceil(mem.toFloat() / (1024 * 1024)).toInt() else 0//ceil为向上取整
    }

    /**
     * 旧的机型分类策略
     */
    fun getOldDeviceLevel(): Int {
        val cpuScore = getMaxCpu() * 1.0f / 1000000
        val ramScore = getMemory()

        // RAM is in MB and CPU in GHz here. Less than 1024 MB, which includes an unreadable
        // meminfo, is level 0.
        if (ramScore < 1024) {
            return 0
        }
        // Level 2 needs less than 3600 MB, plus either more than 3100 MB or both a CPU above 1.7
        // GHz and more than 2500 MB. For example, 3000 MB at 2.0 GHz gives 2, while 3000 MB at 1.5
        // GHz falls through to 1.
        if ((cpuScore > 1.7f && ramScore > 2500 || ramScore > 3100) && ramScore < 3600) {
            return 2
        }

        // 3600 MB or more is level 3 whatever the CPU.
        if (ramScore >= 3600) {
            return 3
        }

        return 1
    }

    /**
     * 策略类型
     */
    enum class StrategyTypeEnum(val typeName: String) {
        /** 新策略 */
        NEW("新策略"),
        /** 旧策略 */
        OLD("旧策略");
    }


    /**
     * 老机型分类策略
     */
    class OldStrategy : DeviceLevelStrategy {
        override fun getLevel(context: Context): Int {
            // Records that the old strategy produced the level before scoring.
            strategyType = StrategyTypeEnum.OLD
            return getOldDeviceLevel()
        }
    }


}
