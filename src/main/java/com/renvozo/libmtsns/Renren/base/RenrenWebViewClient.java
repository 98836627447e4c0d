/*
 * Returning false lets the WebView load any page that is not the configured redirect, and any page
 * at all once the activity is destroyed. The redirect itself is parsed, its outcome is handed to
 * PlatformRenren and the login screen is closed.
 */
package com.renvozo.libmtsns.Renren.base;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvozo.libmtsns.Renren.PlatformRenren;
import com.renvozo.libmtsns.Renren.PlatformRenrenConfig;
import com.renvozo.libmtsns.Renren.account.RenrenAccountStore;
import com.renvozo.libmtsns.framwork.PlatformLoader;

/**
 * Catches the redirect that ends the sign-in: its fragment carries access_token (kept, and the
 * platform told), or error (the platform told, as a cancel when the user denied).
 */
class RenrenWebViewClient extends WebViewClient {
    private final RenrenLoginActivity activity;

    RenrenWebViewClient(RenrenLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        PlatformRenrenConfig config = (PlatformRenrenConfig) PlatformLoader.getPlatformConfig(activity, PlatformRenren.class);
        // When the config has no redirect URL, nothing is caught.
        if (activity.destroyed || config.getRediretUrl() == null || !url.startsWith(config.getRediretUrl())) {
            return false;
        }
        // The fragment is turned into a query so that getQueryParameter can read it. For example,
        // cb#access_token=t&session_key=s becomes cb?access_token=t&session_key=s.
        Uri result = Uri.parse(url.replaceFirst("#", "?"));
        String token = result.getQueryParameter("access_token");
        PlatformRenren platform = activity.getPlatform();
        if (token != null) {
            // session_key is stored as the share token.
            RenrenAccountStore.saveToken(activity, token, result.getQueryParameter("session_key"));
            platform.onLoginSuccess();
        } else if ("access_denied".equals(result.getQueryParameter("error"))) {
            platform.onLoginCancel();
        } else {
            platform.onLoginError(result.getQueryParameter("error_description"));
        }
        // The screen closes on success, cancel and error alike. Returning true keeps the WebView
        // from loading the redirect.
        activity.finish();
        return true;
    }
}
