package com.talvetra.momo.sdk.openapi;

/** The Momo app's answer to a share: a() its error code (0 for success), b() its message. */
public class b {
    private final int errCode;
    private final String errMsg;

    public b(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int a() {
        return errCode;
    }

    public String b() {
        return errMsg;
    }
}
