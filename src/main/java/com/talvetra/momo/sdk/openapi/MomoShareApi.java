package com.talvetra.momo.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.talvetra.momo.sdk.log.SdkLogger;

/**
 * The share API to the Momo app: isMomoAppInstalled tells whether it is installed, sendRequest hands it a
 * request (the media object as a parcel, with the app key and the package to answer to), and
 * handleIntent reads its answer from the intent it sends back.
 */
public class MomoShareApi {
    static final String MOMO_PACKAGE = "com.immomo.momo";

    private final Context context;
    private final String appKey;

    MomoShareApi(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    public boolean isMomoAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(MOMO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean sendRequest(Context from, MomoSendMessageRequest request) {
        if (request.message == null || request.message.mediaObject == null || !request.message.mediaObject.checkArgs()) {
            SdkLogger.error("sendRequest fail, the message is invalid");
            return false;
        }
        Intent intent = new Intent("com.talvetra.momo.sdk.action.SHARE").setPackage(MOMO_PACKAGE)
                .putExtra("momo_app_key", appKey)
                .putExtra("momo_package_name", from.getPackageName())
                .putExtra("momo_transaction", request.transaction)
                .putExtra("momo_scene", request.scene)
                .putExtra("momo_media_type", request.message.mediaObject.getType())
                .putExtra("momo_media", request.message.mediaObject);
        try {
            from.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            SdkLogger.error("sendRequest fail, " + e.getMessage());
            return false;
        }
    }

    public boolean handleIntent(Intent intent, MomoResponseHandler handler) {
        if (intent == null || !intent.hasExtra("momo_errcode")) {
            return false;
        }
        handler.onResponse(new MomoResponse(intent.getIntExtra("momo_errcode", -1), intent.getStringExtra("momo_errmsg")));
        return true;
    }
}
