package com.renvozo.meipaimv.sdk.modelbase;

import android.os.Bundle;

/** An answer of the Meipai app, carried back in an intent's extras: its error code (0 for success) and message. */
public abstract class BaseResponse {
    public int errCode;
    public String errStr;
    public String transaction;

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("mp_resp_errcode");
        errStr = bundle.getString("mp_resp_errstr");
        transaction = bundle.getString("mp_transaction");
    }
}
