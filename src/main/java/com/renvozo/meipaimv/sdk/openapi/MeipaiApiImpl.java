/*
 * The SDK entry point. It checks that the target app is installed, signed as expected and new
 * enough, then sends it share requests by explicit Intent and parses its responses. sendRequest
 * and handleIntent both run checkValid first. checkValid checks installed signatures through
 * PackageManager, queries a content provider for the supported API level and package, and checks
 * that package's signature. isMeipaiAppSupportAPI caches the provider result in mSupportInfo,
 * which sendRequest copies into the request so its encoding can follow the receiver's level.
 * Failures are logged and passed to the optional error callback.
 */
package com.renvozo.meipaimv.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.meipaimv.sdk.util.LogUtil;
import com.renvozo.meipaimv.sdk.util.SignatureUtil;
import com.renvozo.meipaimv.sdk.modelbase.BaseRequest;
import com.renvozo.meipaimv.sdk.modelbase.TypeSupportEnum;
import com.renvozo.meipaimv.sdk.modelmsg.MeipaiSendMessageResponse;

public class MeipaiApiImpl implements IMeipaiAPI {
    private Context context;
    private String appId;

    private static final int MP_SUPPORT_SHARE_SDK_MIN_API = 105;

    /**
     * The video threshold is 142 and the multi-image threshold is 470, the same value as
     * MeipaiSendMessageRequest.MP_BUNDLE_NEW_SUPPORT_API.
     */
    private static final int MP_SUPPORT_SHARE_SDK_MIN_API_VIDEO = 142; // 能支持视频分享的最小
    private static final int MP_SUPPORT_SHARE_SDK_MIN_API_IMAGE = 470; // 能支持多图分享的最小

    private final static String ERROR_SUPPORT_INFO_1 = "support info is null";
    private final static String ERROR_SUPPORT_INFO_2 = "support api is not fit";

    /**
     * These are the column names read from the provider's cursor in getSupportApi.
     */
    private final static String CONSTNT_SUPPORT_API = "support_api";
    private final static String CONSTNT_SUPPORT_PAK = "package_name";

    /**
     * Holds the last provider result, with first as the API level and second as the package name.
     * It is null until isMeipaiAppSupportAPI runs, and again whenever the provider yields nothing
     * usable.
     */
    private Pair<Integer, String> mSupportInfo;

    /**
     * Passed straight to SignatureUtil.checkSignatures when checking installation.
     */
    private boolean checkSignature;

    /**
     * Optional; callErrorBack does nothing while this is null.
     */
    private IErrrorCallback errorCallback;

    public MeipaiApiImpl(Context context, String mAppId, boolean checkSignature) {
        // The application context is kept so that no Activity is held for the life of this object.
        this.context = context.getApplicationContext();
        this.appId = mAppId;
        this.checkSignature = checkSignature;
    }

    @Override
    public boolean handleIntent(Intent intent, IMeipaiAPIEventHandler handler) {

        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // 解析数据
                int commandType = bundle.getInt("mp_command_type");
                String aTransaction = bundle.getString("mp_transaction");
                String pkgName = bundle.getString("mp_package_name");
                String certFp = bundle.getString("mp_signature");
                // A response without a transaction id is rejected before any other check runs.
                if (TextUtils.isEmpty(aTransaction)) {
                    return false;
                }

                // The sender package and signature string must both equal the fixed values. A
                // mismatch or a missing value returns false.
                if (!"com.renvozo.meipaimv".equals(pkgName) || !"8e1d5ad9ea79e1b3068afa19c8e07ebe".equals(certFp)) {
                    return false;
                }

                // checkValid signals failure by throwing, so its message reaches both the log and
                // the error callback.
                try {
                    checkValid();
                } catch (MeipaiSdkException e) {
                    LogUtil.log(e.getMessage());
                    callErrorBack(e.getMessage());
                    return false;
                }

                // Only command type 1 is handled, as a send-message response. A missing key reads
                // as 0 and ends in false. The method returns true even when handler is null,
                // because the intent was recognised.
                if (1 == commandType) {
                    MeipaiSendMessageResponse resp = new MeipaiSendMessageResponse();
                    resp.fromBundle(intent.getExtras());
                    if (handler != null)
                        handler.onResponse(resp);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isMeipaiAppInstalled() {
        try {
            // GET_SIGNATURES asks for the package's signing certificates. NameNotFoundException
            // means the package is not installed.
            PackageInfo info =
                    context.getPackageManager().getPackageInfo("com.renvozo.meipaimv",
                            PackageManager.GET_SIGNATURES);
            if (info == null) {
                return false;
            }

            Signature[] signatures = info.signatures;
            return SignatureUtil.checkSignatures(context, signatures, checkSignature);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean isMeipaiAppSupportAPI(TypeSupportEnum type) {
        // The provider is queried on every call, and the cached mSupportInfo is overwritten even
        // when the result is null.
        mSupportInfo = getSupportApi(context);
        if (mSupportInfo != null) {
            int MP_SupportApi = mSupportInfo.first;

            // Video needs level 142 or higher and images need 470 or higher. For example, level
            // 200 passes for video but fails for images. Any other type falls through to false.
            if (type == TypeSupportEnum.TYPE_VIDEO) {
                if (MP_SupportApi >= MP_SUPPORT_SHARE_SDK_MIN_API_VIDEO) {
                    return true;
                } else {
                    LogUtil.log("isMeipaiAppSupportAPI -> support api is not fit" +
                            " curSupportApi " + MP_SUPPORT_SHARE_SDK_MIN_API_VIDEO +
                            " MP_SupportApi:" + MP_SupportApi);
                }
            } else if (type == TypeSupportEnum.TYPE_IMAGE) {
                if (MP_SupportApi >= MP_SUPPORT_SHARE_SDK_MIN_API_IMAGE) {
                    return true;
                } else {
                    LogUtil.log("isMeipaiAppSupportAPI -> support api is not fit" +
                            " curSupportApi " + MP_SUPPORT_SHARE_SDK_MIN_API_IMAGE +
                            " MP_SupportApi:" + MP_SupportApi);
                }
            }
        } else {
            LogUtil.log("isMeipaiAppSupportAPI -> " + ERROR_SUPPORT_INFO_1);
        }

        return false;
    }

    @Override
    public String getMeipaiAppInstallUrl() {
        return null;
    }

    private boolean isMeipaiSignatureFit() {
        // This local variable shadows the field, so this query leaves the cache unchanged. The
        // signature check targets the package name the provider reported.
        Pair<Integer, String> mSupportInfo = getSupportApi(context);
        if (mSupportInfo != null) {
            return SignatureUtil.checkPackageSignature(context, mSupportInfo.second,
                    "8e1d5ad9ea79e1b3068afa19c8e07ebe");
        } else {
            LogUtil.log("isMeipaiSignatureFit -> support info is null");
        }
        return false;
    }


    @Override
    public boolean sendRequest(Activity activity, BaseRequest req) {
        // Checks run in order: null arguments, then the request's own arguments, then the
        // environment. The bundle is built only after all of them pass.
        if (activity == null || req == null) {
            return false;
        }

        if (!req.checkArgs()) {
            return false;
        }

        try {
            checkValid();
        } catch (MeipaiSdkException e) {
            LogUtil.log(e.getMessage());
            callErrorBack(e.getMessage());
            return false;
        }

        // When checkValid succeeds, its call to isMeipaiAppSupportAPI has just set this from a
        // fresh provider query.
        if (mSupportInfo != null)
            req.setMeipaiSupportApi(mSupportInfo.first);

        Bundle bundle = new Bundle();
        // The request's own fields go in first, and the caller's package, label, key and signature
        // are added to the same bundle afterwards.
        req.toBundle(bundle);

        Intent intent = new Intent();

        bundle.putString("3trd_package_name", activity.getApplicationContext().getPackageName());
        bundle.putString("3trd_app_name", getAppName(activity));
        bundle.putString("3trd_app_key", appId);

        //增加三方sdk的兼容字段
        bundle.putString("meipai_sdk_version_name", "1.4.0");
        bundle.putInt("meipai_sdk_version_code", 140);
        bundle.putString("3trd_keystore_signature", SignatureUtil.getSignature(activity));

        // The action together with setPackage makes the Intent explicit to one app. If no activity
        // matches, the method logs and returns false.
        intent.setAction("com.renvozo.mp.sdk.action.ACTION_SHARE");
        intent.setPackage("com.renvozo.meipaimv");
        intent.putExtras(bundle);

        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.log(e.getMessage());
            return false;
        }
    }

    @Override
    public void setIErrorCallbackInterface(IErrrorCallback errorCallbackInterface) {
        this.errorCallback = errorCallbackInterface;
    }

    private static final String getAppName(Context context) {
        // Reads the display label of the calling app's own package.
        PackageManager pm = context.getApplicationContext().getPackageManager();
        ApplicationInfo info = null;
        try {
            info = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String name = pm.getApplicationLabel(info).toString();
        return name;
    }


    /**
     * 检查条件
     *
     * @throws MeipaiSdkException
     */
    private boolean checkValid() {
        // The checks run in order: installation, API level, then provider package signature. The
        // level check always uses TYPE_VIDEO, so a receiver at level 200 passes here even for an
        // image share. The method returns true when every check passes and throws on the first
        // failure.
        if (!isMeipaiAppInstalled()) {
            throw new MeipaiSdkException("meipai application is not installed");
        }

        if (!isMeipaiAppSupportAPI(TypeSupportEnum.TYPE_VIDEO)) {
            throw new MeipaiSdkException("meipai current version do not support share api");
        }

        if (!isMeipaiSignatureFit()) {
            throw new MeipaiSdkException("meipai signature is incorrect");
        }

        return true;
    }

    private void callErrorBack(String errMsg) {
        if (errorCallback != null) {
            errorCallback.errorCall(errMsg);
        }
    }

    /**
     * 获取美拍SDK支持的API
     *
     * @param ctx 上下文
     */
    public final synchronized Pair<Integer, String> getSupportApi(Context ctx) {
        // The method is synchronized, so concurrent callers run their queries one at a time. It
        // returns a pair only when the first row has an API level above 0 and a non-empty package
        // name. It returns null when there is no cursor, no rows, or those values fail. The
        // finally block closes the cursor on every path.
        Uri uri = Uri.parse("content://com.meipai.sdkProvider/query/support");
        Cursor cursor = null;
        try {

            cursor = ctx.getContentResolver().query(uri, null,
                    null, null, null);
            if (cursor == null) {
                return null;
            }

            int indexApi = cursor.getColumnIndex(CONSTNT_SUPPORT_API);
            int indexPak = cursor.getColumnIndex(CONSTNT_SUPPORT_PAK);

            if (cursor.moveToFirst()) {
                int api = cursor.getInt(indexApi);
                String pak = cursor.getString(indexPak);
                if (api > 0 && !TextUtils.isEmpty(pak)) {
                    Pair<Integer, String> p = new Pair<>(api, pak);
                    return p;
                }
                return null;
            }
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
