/*
 * Shows the Tumblr authorization page, whose URL arrives in the login_url intent extra, in a
 * WebView with JavaScript, zoom, wide viewport and web storage turned on. onCreate reads the
 * redirect URL from the Tumblr platform config before the TumblrWebViewClient sees any page. For
 * that client, package-visible helpers test a URL against the redirect or the oauth_verifier
 * marker. processUrl launches a TumblrCallbackTask unless the activity is finishing, and
 * cancelLogin tells the platform and closes the screen.
 */
package com.renvozo.libmtsns.Tumblr.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvozo.libmtsns.LayoutIds;
import com.renvozo.libmtsns.ViewIds;
import com.renvozo.libmtsns.Tumblr.PlatformTumblr;
import com.renvozo.libmtsns.Tumblr.PlatformTumblrConfig;
import com.renvozo.libmtsns.framwork.PlatformLoader;
import com.renvozo.libmtsns.framwork.i.SnsBaseActivity;

public class TumblrLoginActivity extends SnsBaseActivity {
    private String redirectUrl;
    private WebViewClient webViewClient = new TumblrWebViewClient(this);

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.webview_content);

        WebView webView = (WebView) findViewById(ViewIds.sns_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        /**
         * 用于设置webview是否支持缩放 true:使用前要检查WebSettings.getBuiltInZoomControls()是否为true
         * false:否
         */
        webSettings.setSupportZoom(true);
        /**
         * true:使用内置的缩放机制
         */
        webSettings.setBuiltInZoomControls(true);
        /**
         * 启用或禁用WebView访问文件数据,默认是允许
         */
        webSettings.setAllowFileAccess(true);
        /**
         * 用来设置webview的布局样式
         */
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        /**
         * 设置webview对HTML中viewport meta tag的处理方式
         */
        webSettings.setUseWideViewPort(true);
        /**
         * 这个方法设置webview是否使用预览模式加载界面
         */
        webSettings.setLoadWithOverviewMode(true);
        /**
         * 设置WebView是否启用“数据库存储Api”
         */
        webSettings.setDatabaseEnabled(true);
        /**
         * webview是否启用“DOM 存储Api”
         */
        webSettings.setDomStorageEnabled(true);
        /**
         * 用来设置启用或禁用地理定位，默认已启用
         */
        webSettings.setGeolocationEnabled(true);
        /**
         * 用来设置是否启用了Application Cache API
         */
        webSettings.setAppCacheEnabled(true);

        // Set before loadUrl so matchesRedirect has a value for the first page; if the config has
        // no redirect URL this is null and matchesRedirect returns false.
        redirectUrl = loadRedirectUrl();
        //设置点击网页里面的链接还是在当前的webview里跳转
        webView.setWebViewClient(webViewClient);

        // The page URL comes from whoever started this activity, not from the platform config.
        String url = getIntent().getStringExtra("login_url");
        webView.loadUrl(url);
    }

    final boolean isNotFinishing() {
        return !isFinishing();
    }

    final boolean matchesRedirect(String url) {
        // Uses contains rather than equals, so the redirect base followed by a query string, such
        // as the verifier parameters, still matches.
        return url != null && redirectUrl != null && url.contains(redirectUrl);
    }

    final boolean isOAuthVerifierUrl(String url) {
        // Only checks that the text oauth_verifier appears somewhere in the URL, in any position.
        return url != null && url.contains(PlatformTumblrConfig.URL_TUMBLR_OAUTH_VERIFIER);
    }

    private String loadRedirectUrl() {
        return ((PlatformTumblrConfig) PlatformLoader.getPlatformConfig((Context) this, PlatformTumblr.class)).getRediretUrl();
    }

    final void processUrl(String url) {
        // Once finish has begun, no callback task is started, so page events arriving after cancel
        // or completion start no further exchange.
        if (isFinishing())
            return;
        try {
            // Any exception from creating or launching the task is only logged, and the activity
            // stays open.
            new TumblrCallbackTask(this, this, false, url).launch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void cancelLogin() {
        PlatformTumblr platform = (PlatformTumblr) PlatformLoader.getPlatform(this, PlatformTumblr.class);
        // The platform clears its listener and reports cancellation before this screen closes.
        platform.cancelLogin();
        finish();
    }

}
