/*
 * Maps each push kind to a numeric value and a URI host; fromValue and fromHost scan values() in
 * declaration order and return the first match, or UNKNOWN.
 */
package com.renvozo.airvid.getui.core;

public enum PushType {
    UNKNOWN(-1, ""),
    OPEN_HOME(1, "openapp"),
    OPEN_MATERIAL(2, "materialdetail"),
    OPEN_WEBVIEW(4, "webview"),
    OPEN_CAMERA(12, "camera"),
    OPEN_MIJI(14, "miji"),
    OPEN_FEEDBACK(100, "feedback"),
    WAKEUP(20, "");
    
    int mValue;
    String mHost;

    private PushType(final int mValue, final String mHost) {
        this.mValue = mValue;
        this.mHost = mHost;
    }

    public int getValue() {
        return this.mValue;
    }

    public String getHost() {
        return this.mHost;
    }

    public static PushType fromValue(final int value) {
        for (final PushType pushType : values()) {
            if (pushType.mValue == value) {
                return pushType;
            }
        }
        return PushType.UNKNOWN;
    }

    /**
     * A null host matches nothing and gives UNKNOWN; an empty host matches UNKNOWN first, so
     * WAKEUP is never returned here.
     */
    public static PushType fromHost(final String host) {
        for (final PushType pushType : values()) {
            if (pushType.mHost.equals(host)) {
                return pushType;
            }
        }
        return PushType.UNKNOWN;
    }
}
