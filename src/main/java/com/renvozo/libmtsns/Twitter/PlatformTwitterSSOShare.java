/*
 * Shares an image with optional text by handing it to the installed Twitter app through an
 * ACTION_SEND intent, so no login or token handling is involved. doAction passes
 * TwitterSSOShareAction instances to handleSSOShare. That method checks the image path, whether
 * the app package is installed and whether the file exists, and reports each failure through the
 * action's listener. Login, logout and cancel do nothing, and isAuthorized returns false.
 */
package com.renvozo.libmtsns.Twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvozo.libmtsns.ShareStringIds;
import com.renvozo.libmtsns.framwork.error.SnsError;
import com.renvozo.libmtsns.framwork.i.SnsAction;
import com.renvozo.libmtsns.framwork.i.SnsPlatform;
import com.renvozo.libmtsns.framwork.i.SnsResult;
import com.renvozo.libmtsns.framwork.util.PackageUtil;

import java.io.File;

public class PlatformTwitterSSOShare extends SnsPlatform {

    public PlatformTwitterSSOShare(Activity context) {
        super(context);
    }

    @Override
    protected void doLogin(SnsResult result) {
        // Twitter SSO分享不需要登陆，此方法不实现
    }

    @Override
    protected void doAction(SnsAction action) {
        if (!isContextValid())
            return;
        if (action instanceof TwitterSSOShareAction) {
            handleSSOShare((TwitterSSOShareAction) action);
        }
    }

    private void handleSSOShare(TwitterSSOShareAction shareAction) {
        if (TextUtils.isEmpty(shareAction.imagePath)) {
            callbackAction(shareAction.getActionCode(), SnsError.create(getContext(), -1004), shareAction.listener);

            return;
        }
        // 检查客户端是否安装
        if (PackageUtil.getInstallState(getContext(), "com.twitter.android") == 0) {
            if (TextUtils.isEmpty(shareAction.uninstallTips)) {
                shareAction.uninstallTips = getContext().getString(ShareStringIds.share_uninstalled_twitter);
            }
            if (shareAction.showToast) {
                Toast.makeText(getContext(), shareAction.uninstallTips, Toast.LENGTH_SHORT).show();
            } else {
                SnsError se = new SnsError(-1006, shareAction.uninstallTips);
                callbackAction(shareAction.getActionCode(), se, shareAction.listener);
            }
        } else {
            File shareFile = new File(shareAction.imagePath);
            if (shareFile.exists()) {
                // -1001 is reported before the intent starts. Nothing about the outcome in the
                // Twitter app comes back here, and an exception while starting it is only logged.
                callbackAction(shareAction.getActionCode(), new SnsError(-1001, ""), shareAction.listener);
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // Setting the package limits the intent to the Twitter app.
                    shareIntent.setPackage("com.twitter.android");

                    Uri uri = Uri.fromFile(shareFile);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    if (!TextUtils.isEmpty(shareAction.text)) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareAction.text);
                    }

                    shareIntent.setType("image/*");
                    getContext().startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {//失败情况也要返回一个result.
                callbackAction(shareAction.getActionCode(), SnsError.create(getContext(), -1004), shareAction.listener);
            }
        }
    }

    @Override
    protected SnsError getError(int requestType) {
        return null;
    }

    @Override
    public void logout() {
    }

    @Override
    public boolean isAuthorized() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void cancel(int msg) {
    }
}
