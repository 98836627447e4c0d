/*
 * Shares text, images or video to the WhatsApp app by starting an ACTION_SEND intent limited to
 * the com.whatsapp package. doAction accepts only ShareContent while the context is valid, and
 * shareContent checks the content, then the install state, then picks the MIME type and payload by
 * the content's runtime subclass. Failures go through callbackAction with the content's action
 * code and listener, except when a missing app is set to show a toast instead. Login, logout,
 * cancel and activity results do nothing here, and isAuthorized always returns true.
 */
package com.renvozo.libmtsns.Whatsapp;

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

/**
 * 类   名：WhatsApp平台
 */
public class PlatformWhatsapp extends SnsPlatform {

    public PlatformWhatsapp(Activity activity) {
        super(activity);
    }

    @Override
    protected void doLogin(SnsResult result) {

    }

    @Override
    protected void doAction(SnsAction action) {
        // Any other action, or an invalid context, is dropped silently with no callback.
        if (!isContextValid() || !(action instanceof ShareContent)) {
            return;
        }
        ShareContent shareContent = (ShareContent) action;
        shareContent(shareContent);
    }

    private void shareContent(ShareContent shareContent) {
        if (!shareContent.isValid()) {
            // Invalid content is reported with code -1004, built through SnsError.create.
            callbackAction(shareContent.getActionCode(), SnsError.create(getContext(), -1004), shareContent.listener);
            return;
        }
        // 0 means WhatsApp is not installed
        if (PackageUtil.getInstallState(getContext(), "com.whatsapp") == 0) {
            // The default tip is written back into the content object only when the caller gave
            // none.
            if (TextUtils.isEmpty(shareContent.notInstalledTip)) {
                shareContent.notInstalledTip = getContext().getString(ShareStringIds.share_uninstalled_whatsapp);
            }
            // Toast and callback are exclusive: when toastOnNotInstalled is set, the listener gets
            // no callback at all.
            if (shareContent.toastOnNotInstalled) {
                Toast.makeText(getContext(), shareContent.notInstalledTip, Toast.LENGTH_SHORT).show();
            } else {
                callbackAction(shareContent.getActionCode(), new SnsError(-1006, shareContent.notInstalledTip), shareContent.listener);
            }
        } else {
            // A ShareContent that is none of the three subclasses falls through with neither an
            // intent nor a callback.
            if (shareContent instanceof TextContent) {
                TextContent content = (TextContent) shareContent;
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, content.text);
                i.setType("text/*");
                i.setPackage("com.whatsapp");
                // A started share is not reported through callbackAction; only failures produce a
                // callback.
                getContext().startActivity(i);
            } else if (shareContent instanceof ImageContent) {
                // Images read their path from the base ShareContent field, and a missing file gets
                // the same -1004 code as invalid content.
                File f = new File(shareContent.imagePath);
                if (f.exists()) {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    i.setType("image/*");
                    i.setPackage("com.whatsapp");
                    i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                    getContext().startActivity(i);
                } else {
                    callbackAction(shareContent.getActionCode(), SnsError.create(getContext(), -1004), shareContent.listener);
                }
            } else if (shareContent instanceof VideoContent) {
                VideoContent content = (VideoContent) shareContent;
                // Videos take their path from VideoContent and follow the same check as images: a
                // missing file becomes a -1004 callback.
                File f = new File(content.videoPath);
                if (f.exists()) {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    i.setType("video/*");
                    i.setPackage("com.whatsapp");
                    i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                    getContext().startActivity(i);
                } else {
                    callbackAction(shareContent.getActionCode(), SnsError.create(getContext(), -1004), shareContent.listener);
                }
            }
        }
    }

    @Override
    public void logout() {

    }

    @Override
    public boolean isAuthorized() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void cancel(int requestCode) {

    }

    @Override
    protected SnsError getError(int errorCode) {
        return null;
    }
}
