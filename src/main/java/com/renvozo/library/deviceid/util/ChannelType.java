package com.renvozo.library.deviceid.util;

/** Distribution channel the GID is requested for. */
public enum ChannelType {
    GOOGLE, OTHER
}
