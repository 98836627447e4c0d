package com.renvozo.libmtsns.framwork.i;

/** A platform's settings; PlatformLoader fills them from the app's sns_config.properties. */
public class SnsConfig {

    private String AppKey;

    public String getAppKey() {
        return AppKey;
    }

    public void setAppKey(String appKey) {
        AppKey = appKey;
    }
}
