/*
 * Declares the share API. It covers checks for the target app and its support of a content type,
 * the app's install URL, sending a BaseRequest from an activity, passing an incoming intent's
 * answer to an event handler, and an error callback.
 */
package com.renvozo.meipaimv.sdk.openapi;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.meipaimv.sdk.modelbase.BaseRequest;
import com.renvozo.meipaimv.sdk.modelbase.TypeSupportEnum;

/** The share API to the Meipai app. */
public interface IMeipaiAPI {
    boolean handleIntent(Intent intent, IMeipaiAPIEventHandler handler);

    boolean isMeipaiAppInstalled();

    boolean isMeipaiAppSupportAPI(TypeSupportEnum type);

    String getMeipaiAppInstallUrl();

    boolean sendRequest(Activity activity, BaseRequest req);

    void setIErrorCallbackInterface(IErrrorCallback callback);
}
