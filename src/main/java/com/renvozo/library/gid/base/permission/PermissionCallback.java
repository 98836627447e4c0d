package com.renvozo.library.gid.base.permission;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * 权限检查状态的回调
 */
public interface PermissionCallback {

    /**
     * 权限被授权的回调
     */
    void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

    /**
     * 被拒绝权限回调
     */
    void onPermissionsDenied(int requestCode,
                             @NonNull List<String> deniedPermissions);

}
