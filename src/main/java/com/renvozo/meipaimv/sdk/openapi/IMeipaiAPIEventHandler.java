package com.renvozo.meipaimv.sdk.openapi;

import com.renvozo.meipaimv.sdk.modelbase.BaseResponse;

/** Hears the Meipai app's answers that come back by intent. */
public interface IMeipaiAPIEventHandler {
    void onResponse(BaseResponse response);
}
