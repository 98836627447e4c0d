/*
 * Activity that receives Weixin SDK requests and responses through WXBaseEntryActivity and
 * IWXAPIEventHandler; both handlers are empty, so it acts on neither.
 */
package com.renvozo.airvid.wxapi;

import com.renvozo.libmtsns.Weixin.WXBaseEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends WXBaseEntryActivity implements IWXAPIEventHandler {

    @Override
    protected void onRequest(BaseReq req) {
    }

    @Override
    protected void onResponse(BaseResp resp) {

    }

}
