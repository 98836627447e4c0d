package com.renvozo.airvid.setting.feedback;

import com.renvozo.airvid.getui.core.PushClientIdStore;
import com.renvozo.airvid.net.ApiUrls;
import com.renvozo.airvid.net.FeedbackAPI;
import com.renvozo.airvid.net.HttpHelper;

import java.util.HashMap;

/** Tells the feedback server which push client id reaches this device's feedback chat. */
public class PushClientIdApi {
    /** Reports the current client id. */
    public static void reportClientId(HttpHelper.Callback callback) {
        HashMap<String, String> params = HttpHelper.Companion.createCommonParams(null);
        params.put("client_id", String.valueOf(PushClientIdStore.getClientId()));
        send(params, callback);
    }

    /** Reports that the given client id has been replaced by the current one. */
    public static void reportReplacedClientId(String oldClientId, HttpHelper.Callback callback) {
        HashMap<String, String> params = HttpHelper.Companion.createCommonParams(null);
        params.put("client_id", String.valueOf(PushClientIdStore.getClientId()));
        params.put("old_client_id", oldClientId);
        send(params, callback);
    }

    private static void send(HashMap<String, String> params, HttpHelper.Callback callback) {
        params.put("push_token", FeedbackAPI.INSTANCE.getTOKEN());
        HttpHelper helper = new HttpHelper();
        helper.setUrl(ApiUrls.INSTANCE.getPushTokenUrl());
        helper.setMethod(HttpHelper.Method.POST);
        helper.setParams(params);
        helper.setCallback(callback);
        helper.requestAsync("PushClientIdTask");
    }
}
