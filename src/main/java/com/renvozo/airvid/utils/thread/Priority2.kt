/*
 * Task priority levels; in the fast pool a larger value runs first.
 */
package com.renvozo.airvid.utils.thread

/**
 * 优先级注解
 */

@Retention(AnnotationRetention.SOURCE)
annotation class Priority2 {
    companion object {
        const val LOW = 0
        const val NORMAL = 1
        const val HIGH = 2
    }
}
