/*
 * Hosts the Renren authorization page in a WebView. onCreate wires the chrome and page clients,
 * turns on JavaScript and loads the URL built by the lazily loaded PlatformRenren. The back key
 * walks the WebView history first; once there is no history, it tells the platform the login was
 * cancelled and finishes. The destroyed flag is cleared in onResume and set in onDestroy, which
 * also removes all WebView cookies so the next login starts without a saved session.
 */
package com.renvozo.libmtsns.Renren.base;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvozo.libmtsns.LayoutIds;
import com.renvozo.libmtsns.ViewIds;
import com.renvozo.libmtsns.Renren.PlatformRenren;
import com.renvozo.libmtsns.framwork.PlatformLoader;
import com.renvozo.libmtsns.framwork.i.SnsBaseActivity;

/**
 * 人人网登录页面
 * <li> 1.在WebView中加载授权页面</li>
 * <li> 2.按返回键且无法后退时取消登录</li>
 * <li> 3.页面销毁时清除Cookie</li>
 */
public class RenrenLoginActivity extends SnsBaseActivity {

    WebView webView;
    private PlatformRenren platform;

    //标志当前的activity已经finish
    boolean destroyed = false;
    private String platformName = "renren";
    /**
     * Both clients are created with this activity at construction, so they exist before onCreate
     * attaches them.
     */
    WebChromeClient chromeClient = new RenrenWebChromeClient(this);
    WebViewClient webViewClient = new RenrenWebViewClient(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws, so this
        // order cannot change.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(LayoutIds.com_renren_activity_login);

        webView = (WebView) findViewById(ViewIds.sns_renren_web);
        webView.requestFocus();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String url = getPlatform().getAuthorizeUrl();
        webView.loadUrl(url);
    }


    @Override
    protected void onResume() {
        super.onResume();
        destroyed = false;
    }


    public static void clearCookies(Context context) {
        // The sync manager is created before CookieManager is used, which older Android releases
        // require.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts as consumed so a back press, handled fully here, never reaches the default
        // handler, which would finish without the cancel callback.
        boolean consumed = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                getPlatform().onLoginCancel();
                finish();
            }
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;

    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        clearCookies(this);
        super.onDestroy();
    }

    final PlatformRenren getPlatform() {
        // Looked up on first use and then cached, so onCreate and onKeyDown share one instance.
        if (platform == null) {
            platform = (PlatformRenren) PlatformLoader.getPlatform(this, PlatformRenren.class);
        }
        return platform;
    }
}
