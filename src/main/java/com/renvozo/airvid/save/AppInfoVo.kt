/*
 * Immutable value that groups three strings describing one app: a display name, a package name and
 * a launcher name.
 */
package com.renvozo.airvid.save

data class AppInfoVo(
        val appName: String,
        val packageName: String,
        val launcherName: String
)
