package com.renvozo.meipaimv.sdk.modelmsg;

import android.os.Bundle;

/** The Meipai app's answer to a share: its error code (0 for success) and message. */
public class MeipaiSendMessageResponse {
    public int errCode;
    public String errStr;
    public String transaction;

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("mp_resp_errcode");
        errStr = bundle.getString("mp_resp_errstr");
        transaction = bundle.getString("mp_transaction");
    }
}
