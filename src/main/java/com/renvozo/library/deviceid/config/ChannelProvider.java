package com.renvozo.library.deviceid.config;

/** The channel's names and its gid refresh address. */
public interface ChannelProvider {
    String getChannelName();

    String getChannelKey();

    String getRefreshUrl();
}
