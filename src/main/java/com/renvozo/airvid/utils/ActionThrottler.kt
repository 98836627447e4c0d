/*
 * Debounces repeated actions app-wide by comparing each call's wall-clock time with the previous
 * call's, under one shared lock.
 */
package com.renvozo.airvid.utils

object ActionThrottler {

    private var lastTimeMillis: Long = 0

    /**
     * 动作是否在限定时间间隔内
     *
     * @param intervalMillis 间隔
     * @return True 则为在限定时间间隔内
     */
    @Synchronized
    fun isWithinInterval(intervalMillis: Int): Boolean {
        val now = System.currentTimeMillis()
        // Every call resets the stored time, accepted or not; the first call and a clock set
        // backwards both give false.
        val result = now >= lastTimeMillis && now - lastTimeMillis < intervalMillis
        lastTimeMillis = now
        return result
    }

   /**
     * 动作是否在限定时间间隔内
     *
     * @return True 则为在限定时间间隔内
     */
    @Synchronized
    fun isWithinInterval(): Boolean = isWithinInterval(300)
}
