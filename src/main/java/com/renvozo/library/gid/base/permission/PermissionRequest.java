/*
 * Builder-style contract for a permission check. The with... methods set the callback, request
 * code and permission names and return a request for chaining, and start() then runs the check.
 */
package com.renvozo.library.gid.base.permission;

import android.support.annotation.NonNull;

public interface PermissionRequest {
    /**
     * 权限检查状态的回调
     *
     * @param callback PermissionCallback
     */
    @NonNull
    PermissionRequest withCallback(PermissionCallback callback);

    /**
     * 请求码
     *
     * @param requestCode 请求码
     */
    PermissionRequest withRequestCode(int requestCode);

    @NonNull
    PermissionRequest withPermissions(String... permissions);

    void start();
}
