/*
 * Receives a share result from the sharing SDK and closes itself. onCreate builds the API object
 * and passes it the launching intent together with the response handler. onNewIntent does the same
 * for intents delivered to an existing instance. The handler turns the error code into a log
 * string and records a share_succeed event only for code 0. It finishes the activity for every
 * response.
 */
package com.renvozo.airvid.share;

import android.content.Intent;
import android.os.Bundle;

import com.renvozo.airvid.analytics.EventLogger;
import com.renvozo.airvid.base.NiceCutFragmentActivity;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.meipaimv.sdk.modelbase.BaseResponse;
import com.renvozo.meipaimv.sdk.openapi.IMeipaiAPIEventHandler;
import com.renvozo.meipaimv.sdk.openapi.MeipaiAPIFactory;
import com.renvozo.meipaimv.sdk.openapi.MeipaiApiImpl;

public class MeiPaiShareActivity extends NiceCutFragmentActivity {

    public final static String TAG = "MeiPaiShareActivity";

    private IMeipaiAPIEventHandler responseHandler = new IMeipaiAPIEventHandler() {

        @Override
        public void onResponse(BaseResponse resp) {
            String result = null;
            // A code outside these cases leaves result null, and null is still passed to the debug
            // log.
            switch (resp.errCode) {

                case -4:
                    result = "onResponse ERR_AUTH_DENIED " + resp.errStr;
                    break;

                case 0:
                    result = "onResponse ERR_OK " + resp.errStr;
                    EventLogger.logEvent("share_succeed","成功分享至第三方app","美拍");
                    break;

                case -2:
                    result = "onResponse ERR_USER_CANCEL " + resp.errStr;
                    break;
                case -3:
                    result = "onResponse ERR_SENT_FAILED " + resp.errStr;
                    break;
                case -5:
                    result = "onResponse ERR_UNSUPPORT " + resp.errStr;
                    break;
            }
            Debug.d(TAG, result);
            finish();
        }

    };

    private MeipaiApiImpl meipaiApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        meipaiApi = MeipaiAPIFactory.createMeipaiApi(this, "YOUR_MEIPAI_APP_KEY");
        // handleIntent reads the intent and calls responseHandler, whose finish() ends this
        // activity.
        meipaiApi.handleIntent(getIntent(), responseHandler);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Debug.d(TAG, "onNewIntent:" + "~~~~~ ");
        if (null != meipaiApi) {
            meipaiApi.handleIntent(intent, responseHandler);
        }
    }




}
