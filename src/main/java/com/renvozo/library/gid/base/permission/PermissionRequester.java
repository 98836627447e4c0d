/*
 * Checks the app's current grant state for a set of permissions by querying the context; it does
 * not prompt the user. start() splits the names into granted and denied lists and reports each
 * non-empty list to the callback with the stored request code, denied first. Below API 23 every
 * name is reported as granted. withPermissions must be called before start(), since a null array
 * fails there.
 */
package com.renvozo.library.gid.base.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 检查权限
 */
public class PermissionRequester
        implements PermissionRequest {

    private PermissionCallback callback;

    /**
     * Filled by sortPermissions and never cleared, so a second start() on the same object reports
     * each name twice.
     */
    private List<String> deniedPermissions = new ArrayList<>();

    private List<String> grantedPermissions = new ArrayList<>();

    private Context context;

    private String[] permissions;

    private int requestCode;

    public PermissionRequester(Context context) {
        this.context = context;
    }

    /**
     * Skips the callback when none is set or the list is empty, so a request where every name is
     * granted never calls onPermissionsDenied.
     */
    private void notifyDenied(@NonNull List<String> deniedPermissions) {
        if ((callback != null) && (deniedPermissions.size() > 0)) {
            callback.onPermissionsDenied(requestCode, deniedPermissions);
        }
    }

    @Override
    public void start() {
        // Runtime permissions exist only from API 23 (M). On older versions every requested name
        // is reported as granted without a check, and no denial is reported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notifyGranted(Arrays.asList(permissions));
            return;
        }
        // Example: with INTERNET granted and CAMERA denied, the callback first gets
        // onPermissionsDenied([CAMERA]) and then onPermissionsGranted([INTERNET]).
        sortPermissions(context, permissions);
        notifyDenied(deniedPermissions);
        notifyGranted(grantedPermissions);
    }

    @NonNull
    @Override
    public PermissionRequest withPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    @NonNull
    @Override
    public PermissionRequester withCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public PermissionRequest withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    private void notifyGranted(@NonNull List<String> grantedPermissions) {
        if ((callback != null) && (grantedPermissions.size() > 0)) {
            callback.onPermissionsGranted(requestCode, grantedPermissions);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void sortPermissions(Context context,
                                 @NonNull String... permissions) {
        for (String permission : permissions) {
            if (checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permission);
            } else {
                deniedPermissions.add(permission);
            }
        }
    }

    /**
     * Rejects a null or empty name with IllegalArgumentException before any version check. On API
     * 23 and above it asks the context about this process's own pid and uid.
     */
    public static int checkPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException("permission is null");
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return PackageManager.PERMISSION_GRANTED;
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
