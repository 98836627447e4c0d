package com.renvozo.library.client;

import com.renvozo.library.deviceid.GidManager;
import com.renvozo.library.deviceid.gid.GidInfo;

/** Static facade of the analytics SDK used by the app for the device GID. */
public class Teemo {
    /** The device GID, null until the GID SDK has one. */
    public static String getGid() {
        GidInfo info = GidManager.getInstance().getGidInfo();
        return info == null ? null : info.getId();
    }
}
