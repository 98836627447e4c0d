package com.renvozo.library.deviceid.util;

/** Server environment of the GID SDK. */
public enum GidEnvironment {
    RELEASE
}
