package com.talvetra.momo.sdk.openapi;

/** The Momo app's answer to a share: its error code (0 for success) and its message. */
public class MomoResponse {
    private final int errCode;
    private final String errMsg;

    public MomoResponse(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
