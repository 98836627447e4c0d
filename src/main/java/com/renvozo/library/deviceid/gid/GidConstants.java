package com.renvozo.library.deviceid.gid;

/** GID SDK constants. */
public class GidConstants {
    /** LocalBroadcast action on a GID update; the extra of the same name holds the GidInfo JSON. */
    public static final String INTENT_UPDATE_GID_INFO_SUCCESS = "com.renvozo.library.deviceid.gid.UPDATE_GID_INFO_SUCCESS";
}
