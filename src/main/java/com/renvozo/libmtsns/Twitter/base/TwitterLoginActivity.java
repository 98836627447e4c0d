/*
 * Shows a Twitter OAuth authorization page in a WebView with JavaScript and zoom enabled, loading
 * the URL passed in the "oauth_url" intent extra. The chrome and web view clients are built with a
 * reference to this activity. The package-private helpers tell them whether the activity is still
 * alive, whether a URL starts with the redirect URL read from the platform config, and let them
 * start a TwitterAuthTask for an OAuth token.
 */
package com.renvozo.libmtsns.Twitter.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvozo.libmtsns.LayoutIds;
import com.renvozo.libmtsns.ViewIds;
import com.renvozo.libmtsns.Twitter.PlatformTwitter;
import com.renvozo.libmtsns.Twitter.PlatformTwitterConfig;
import com.renvozo.libmtsns.framwork.PlatformLoader;
import com.renvozo.libmtsns.framwork.i.SnsBaseActivity;

public class TwitterLoginActivity extends SnsBaseActivity {


    /**
     * Both clients are created during field initialization, so they get this activity before
     * onCreate has run.
     */
    private WebChromeClient chromeClient = new TwitterChromeClient(this);
    private WebViewClient webViewClient = new TwitterWebViewClient(this);
    private String redirectUrl;

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(LayoutIds.webview_content);

        webView = (WebView) findViewById(ViewIds.sns_webview);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);


        String authorizeURL = getIntent().getStringExtra("oauth_url");
        // The redirect URL is stored before the page loads, so isRedirectUrl can match the very
        // first navigation.
        redirectUrl = getRedirectUrl();
        // A missing or empty extra leaves the WebView blank; nothing reports it.
        if (!TextUtils.isEmpty(authorizeURL)) {
            webView.loadUrl(authorizeURL);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    final boolean isActive() {
        return !isFinishing();
    }

    private String getRedirectUrl() {
        // Assumes the config registered for PlatformTwitter is a PlatformTwitterConfig; any other
        // type throws ClassCastException here.
        PlatformTwitterConfig config = (PlatformTwitterConfig) PlatformLoader.getPlatformConfig((Context) this, PlatformTwitter.class);
        return config.getRediretUrl();
    }

    /**
     * Does nothing once the activity is finishing; any exception from creating or starting the
     * task is printed and swallowed.
     */
    final void startAuthTask(String oauthToken) {
        if (isFinishing()) {
            return;
        }

        try {
            TwitterAuthTask task = new TwitterAuthTask(this, this, false, oauthToken);
            task.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final boolean isRedirectUrl(String url) {
        // This is a prefix match, so with a redirect of "abc", the URL "abc?oauth_token=1"
        // matches; a null redirect URL matches nothing.
        return url != null && redirectUrl != null && url.startsWith(redirectUrl);
    }
}
