package com.renvozo.library.analytics.sdk.content;

/** Data-collection switchers. */
public enum Switcher {
    NETWORK("network"), LOCATION("location"), WIFI("wifi"), APP_LIST("app_list");

    private final String name;

    Switcher(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** None of the present switchers is left to the cloud only. */
    public boolean isCloudControlOnly() {
        return false;
    }
}
