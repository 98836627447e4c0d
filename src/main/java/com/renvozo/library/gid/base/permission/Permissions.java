/*
 * Static entry points for permission checks. The newRequest factories build a PermissionRequester,
 * while hasPermission and getPermissionStatus delegate to PermissionRequester.checkPermission.
 * canRefresh chains four checks that must all pass before an ID refresh.
 */
package com.renvozo.library.gid.base.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.renvozo.library.gid.base.GidContext;
import com.renvozo.library.gid.base.GidUtils;
import com.renvozo.library.gid.base.Logger2;
import com.renvozo.library.gid.base.Switcher;

public class Permissions {

    private Permissions() {
    }

    /**
     * Builds the same requester as the Context overload; nothing specific to Activity is used.
     */
    public static PermissionRequest newRequest(Activity activity) {
        return new PermissionRequester(activity);
    }

    /**
     * Throws IllegalArgumentException for a null or empty name, through checkPermission.
     */
    public static boolean hasPermission(Context context, String permission) {
        return getPermissionStatus(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static PermissionRequest newRequest(Context context) {
        return new PermissionRequester(context);
    }

    public static int getPermissionStatus(Context context, String permission) {
        return PermissionRequester.checkPermission(context, permission);
    }

    /**
     * 检查是否能刷新 ID，条件：
     * <ol>
     * <li>在主进程中</li>
     * <li>没有关闭请求网络功能</li>
     * <li>有网络请求权限</li>
     * <li>有网络</li>
     * </ol>
     */
    public static boolean canRefresh(GidContext gidContext, String tag) {
        // Checks run in order, and the first failing one logs its message under the caller's tag
        // and returns false. The result is true only when hasNetwork(), the NETWORK switcher, the
        // INTERNET permission and an available network all pass.
        if (!gidContext.hasNetwork()) {
            Logger2.info(tag, "Cancel refresh current isn't main process.");
            return false;
        }
        if (!gidContext.isSwitchOn(Switcher.NETWORK)) {
            Logger2.info(tag, "Cancel refresh current NETWORK switcher Off.");
            return false;
        }
        if (!hasPermission(gidContext.getContext(), Manifest.permission.INTERNET)) {
            Logger2.info(tag, "Cancel refresh current miss net permission.");
            return false;
        }
        if (!GidUtils.NetworkUtils.isNetworkAvailable(gidContext.getContext())) {
            Logger2.info(tag, "Cancel refresh current miss network.");
            return false;
        }
        return true;
    }
}
