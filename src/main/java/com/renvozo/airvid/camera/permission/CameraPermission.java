/*
 * Plain data holder that pairs a request code, a system-or-app type, a tip and a permission name.
 */
package com.renvozo.airvid.camera.permission;

public class CameraPermission {
    public int requestCode = -1;
    public PERMISSION_TYPE type;
    public String tip;
    public String permissionName;

    public enum PERMISSION_TYPE {
        system, app
    }
}
