package com.renvozo.meipaimv.sdk.openapi;

import com.renvozo.meipaimv.sdk.modelmsg.MeipaiSendMessageResponse;

/** Hears the Meipai app's answers that come back by intent. */
public interface IMeipaiAPIEventHandler {
    void onResponse(MeipaiSendMessageResponse response);
}
