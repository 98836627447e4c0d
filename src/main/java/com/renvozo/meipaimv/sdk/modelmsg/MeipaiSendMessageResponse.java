package com.renvozo.meipaimv.sdk.modelmsg;

import com.renvozo.meipaimv.sdk.modelbase.BaseResponse;

/** The Meipai app's answer to a share. */
public class MeipaiSendMessageResponse extends BaseResponse {
}
