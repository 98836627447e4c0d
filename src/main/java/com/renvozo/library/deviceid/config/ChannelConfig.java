package com.renvozo.library.deviceid.config;

/** The channel the gid context is built for, named by its tag. */
public final class ChannelConfig {
    public static final ChannelConfig EMPTY = new ChannelConfig("");
    public static final ChannelConfig DEFAULT = new ChannelConfig("default");

    public final String tag;

    public ChannelConfig(String tag) {
        this.tag = tag;
    }
}
