/*
 * Shows one web page, whose url arrives as an intent extra, in a WebView with a back button.
 * newIntent puts the url under WebConstants.urlKey; onCreate sets the layout, then initData reads
 * that extra, enables JavaScript, zoom, storage and geolocation, and loads the page. Back, from
 * the button or the system key, steps through the WebView history and closes the screen only when
 * none is left.
 */
package com.renvozo.airvid.web

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.renvozo.airvid.R
import com.renvozo.airvid.base.BaseActivity
import com.renvozo.airvid.kotlinx.onClick4
import kotlinx.android.synthetic.main.activity_webview.*

class WebViewActivity : BaseActivity() {

    companion object {
        /** The intent that opens the page at url. */
        @JvmStatic
        fun newIntent(context: Context, url: String?): Intent =
            Intent(context, WebViewActivity::class.java).putExtra(WebConstants.urlKey, url)
    }

    private var url: String? = null

    private fun handleBack() {
        if (webview.canGoBack()) {
            webview.goBack()
        } else {
            finish()
        }
    }

    private fun initData() {
        // With no intent, or a null or empty url, the screen closes; each return keeps setup from
        // running after finish.
        if (null == intent) {
            finish()
            return
        }

        url = intent.getStringExtra(WebConstants.urlKey)
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }

        ivBack.onClick4 { handleBack() }

        val settings = webview.settings
        settings.javaScriptEnabled = true
        settings.setPluginState(WebSettings.PluginState.ON)
        webview.settings.setSupportZoom(true)
        webview.settings.builtInZoomControls = true
        webview.settings.allowFileAccess = true
        webview.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webview.settings.useWideViewPort = true
        webview.settings.loadWithOverviewMode = true
        webview.settings.displayZoomControls = false
        webview.settings.databaseEnabled = true
        webview.settings.domStorageEnabled = true
        webview.settings.setGeolocationEnabled(true)
        webview.webViewClient = WebClient()
        // url is non-empty here, so the empty fallback only satisfies the nullable type.
        webview.loadUrl(url ?: "")
    }

    override fun onBackPressed() {
        handleBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showStatusBar(Color.WHITE)
        setContentView(R.layout.activity_webview)

        // Must run after setContentView, since initData uses ivBack and webview from this layout.
        initData()
    }

    // Setting a client keeps link loads inside this WebView; the override only defers to the
    // default handling.
    class WebClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }
    }
}
