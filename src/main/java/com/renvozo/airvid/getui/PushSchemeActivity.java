/*
 * Handles a deep-link intent each time the activity resumes. It reads the type, id, content and
 * url query parameters from the intent URI and shows the decoded content as a toast. It then
 * routes by URI host through PushType to the feedback or web view screen, records the open with
 * PushHandler, and finishes itself. An intent without data leaves the activity open and does
 * nothing.
 */
package com.renvozo.airvid.getui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.airvid.getui.core.PushHandler;
import com.renvozo.airvid.getui.core.PushType;
import com.renvozo.airvid.setting.feedback.FeedbackActivity;
import com.renvozo.airvid.web.WebViewActivity;
import com.renvozo.airvid.widget.toast.ToastUtils;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.ui.activity.BaseFragmentActivity;

import java.net.URLDecoder;

public class PushSchemeActivity extends BaseFragmentActivity {
    private final String TAG;
    private final String typeKey;
    private final String urlKey;
    private final String idKey;
    private final String contentKey;

    public PushSchemeActivity() {
        this.TAG = PushSchemeActivity.class.getSimpleName();
        this.typeKey = "type";
        this.urlKey = "url";
        this.idKey = "id";
        this.contentKey = "content";
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        final Intent intent = this.getIntent();
        final Uri data = intent.getData();
        if (data != null) {
            final String uri = data.toString();
            final String scheme = data.getScheme();
            final String host = data.getHost();
            // Any failure leaves -1, including a missing parameter (parseInt of null throws) and
            // non-numeric text; the same holds for pushId below, which is only logged.
            int type = -1;
            try {
                type = Integer.parseInt(data.getQueryParameter("type"));
            }
            catch (Exception ex) {}
            int pushId = -1;
            try {
                pushId = Integer.parseInt(data.getQueryParameter("id"));
            }
            catch (Exception ex2) {}
            // URLDecoder.decode throws on a null argument, so a missing content parameter is
            // logged and decode stays null, which skips the toast.
            String decode = null;
            try {
                decode = URLDecoder.decode(data.getQueryParameter("content"), "utf-8");
            }
            catch (Exception exception) {
                Debug.d(exception);
            }
            final String queryParameter = data.getQueryParameter("url");
            Debug.w(this.TAG, "urlString=" + uri + ",scheme=" + scheme + ",host=" + host + ",type=" + type + ",pushId = " + pushId);
            if (!TextUtils.isEmpty(decode)) {
                ToastUtils.showToast(decode);
            }
            // fromHost compares with equals, so a null host maps to UNKNOWN; every type other than
            // OPEN_FEEDBACK and OPEN_WEBVIEW only logs before finishing.
            final PushType pushType = PushType.fromHost(host);
            switch (pushType) {
                default: {
                    Debug.w(this.TAG, "unknown host=" + host + ",default open app");
                    break;
                }
                case OPEN_FEEDBACK: {
                    this.openFeedback();
                    break;
                }
                case OPEN_WEBVIEW: {
                    this.openWebView(queryParameter);
                    break;
                }
            }
            // Runs for every host, including unknown ones, with type -1 when the parameter was
            // absent or invalid; finish() follows so this screen does not stay on the back stack
            // after handling the link.
            PushHandler.getInstance().logPushOpened(type);
            this.finish();
        }
    }

    private void openFeedback() {
        Debug.w(this.TAG, "openFeedback");
        this.startActivity(new Intent(this, FeedbackActivity.class));
    }

    private void openWebView(final String url) {
        Debug.w(this.TAG, "openWebView,url=" + url);
        this.startActivity(WebViewActivity.newIntent(this, url));
    }
}
