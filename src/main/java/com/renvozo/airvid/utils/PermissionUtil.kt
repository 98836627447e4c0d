/*
 * Checks runtime permissions through ContextCompat and collects the ones not granted;
 * getDeniedPermissions calls checkPermission for each name.
 */
package com.renvozo.airvid.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.content.ContextCompat

/**
 * 权限相关的系统操作
 */

object PermissionUtil {

    const val MODE_ONE = 1
    const val MODE_TWO = 2

    /**
     * 检查权限的授予状态
     */
    fun checkPermission(context: Context, permission: String): Int {
        // Below API 23 the default of 0 equals PackageManager.PERMISSION_GRANTED, so every
        // permission counts as granted there.
        var result = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionState = ContextCompat.checkSelfPermission(context, permission)
            result = permissionState
        }

        return result
    }

    /**
     * 获取拒绝的权限
     */
    fun getDeniedPermissions(context: Context, vararg permissions: String): Array<String> {
        val deniedPermissions = ArrayList<String>()
        // Passing no permissions, or having all of them granted, yields an empty array; the order
        // follows the input.
        if (permissions.isNotEmpty()) {
            for (permission in permissions) {
                if (PermissionUtil.checkPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission)
                }
            }
        }

        return deniedPermissions.toTypedArray()
    }
}
