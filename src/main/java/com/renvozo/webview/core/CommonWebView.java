/*
 * Wraps the MTWebView base into a preconfigured web view. Each constructor runs setupWebView,
 * which extends the user agent, applies settings, installs a download listener, and binds a
 * CommonWebViewClient and a CommonWebChromeClient back to this view. Pages load either directly
 * through loadUrl or, when a default loading URL is given, through UrlLoader.loadModular; that
 * loader reports back through onUncompressStatus, which then loads the stored redirect URL. Static
 * fields hold settings shared by every instance in the process, such as the soft id, the log and
 * test flags, the H5 config and the extra host list. The host screen forwards onActivityResult,
 * onPause, onResume and onDestroy to this view.
 */
package com.renvozo.webview.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.renvozo.library.util.net.NetUtils;
import com.renvozo.webcore.MTWebView;
import com.renvozo.webcore.WebCoreInitCallback;
import com.renvozo.webcore.WebCoreLoader;
import com.renvozo.webview.R;
import com.renvozo.webview.listener.CommonWebViewListener;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.listener.WebPageLogEventListener;
import com.renvozo.webview.listener.WebPageTimeEventListener;
import com.renvozo.webview.download.DownloadApkListener;
import com.renvozo.webview.download.DownloadRegistry;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;
import com.renvozo.webview.mtscript.MTScriptUtils;
import com.renvozo.webview.mtscript.SaveImageScript;
import com.renvozo.webview.mtscript.ScriptCache;
import com.renvozo.webview.mtscript.WebH5Config;
import com.renvozo.webview.utils.DownloadUtils;
import com.renvozo.webview.utils.UrlLoader;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonWebView extends MTWebView implements UrlLoader.UncompressListener {

    /** The web view of the web screen in front; its screen hands it results and its end. */
    public static CommonWebView instance;

    /**
     * Process-wide value shared by all instances; it stays 0 until setSoftId is called.
     */
    private static int softId;

    /**
     * Runs scripts that need a result callback; destroy releases it before the base view is torn
     * down.
     */
    JavascriptExecutor javascriptExecutor = new JavascriptExecutor();

    /* 是否记录log */
    private static boolean writeLog;
    /* 标记是否是测试 */
    private static boolean isForTest;
    /* 标记是否是开发者 */
    private static boolean isForDeveloper;
    /* 自定义js配置 */
    private static WebH5Config webH5Config;
    /* 默认支持的安全Url之外的Url */
    private static ArrayList<String> extraHostWhiteList;
    /* webview 扩展数据，可根据业务需要进行赋值 */
    private String redirectUrl;
    /**
     * Set by each load call and read back through getExtraData. It becomes null when a load passes
     * no extra data.
     */
    private String extraData;
    /**
     * Replaced on every loadWithExtra call, so a plain load resets it to null.
     */
    private Map<String, String> extraJsInitParams;

    /**
     * Kept so other code can reach the bound client; replaced whenever setWebViewClient accepts a
     * new one.
     */
    private CommonWebViewClient commonWebViewClient;
    /**
     * Needed by onActivityResult, which forwards results only when this is non-null.
     */
    private CommonWebChromeClient commonWebChromeClient;

    /**
     * When this listener's onDownloadStart returns true, the built-in download through
     * DownloadRegistry is skipped.
     */
    private CommonWebViewListener commonWebViewListener;
    /**
     * Notified of loading start and end during modular unpacking; every use in onUncompressStatus
     * checks it for null first.
     */
    private MTCommandScriptListener mtCommandScriptListener;
    private WebPageTimeEventListener webPageTimeEventListener;
    private WebPageLogEventListener webPageLogEventListener;
    /**
     * Passed to DownloadRegistry.download for each download the listener does not consume; it may
     * be null.
     */
    private DownloadApkListener downloadApkListener;

    /**
     * When false, only URLs that DownloadUtils.isApkUrl accepts are refused; all other downloads
     * still proceed.
     */
    private boolean canDownloadApk = true;

    /* 是否支持长按保存图片，默认关闭 */
    private boolean canSaveImageOnLongPress = false;

    private boolean paused; // flag for onPause/onResume

    /**
     * Makes onResume skip the pending-script check on the first resume, which follows creation
     * rather than a return to the screen.
     */
    private boolean firstResume = true;

    /**
     * All three constructors end in setupWebView, so settings and clients are in place before any
     * caller touches the view.
     */
    public CommonWebView(Context context) {
        super(context);
        setupWebView();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView();
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupWebView();
    }

    /**
     * Adds the save-image item after the base menu is built; addSaveImageMenu itself decides
     * whether the item applies.
     */
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        addSaveImageMenu(menu);
    }

    /*************************    Begin WebClient    *****************************/

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Only the library's own chrome client is accepted, because onActivityResult and the
        // listeners rely on its back-reference to this view. Any other type throws instead of
        // being installed.
        if (client instanceof CommonWebChromeClient) {
            commonWebChromeClient = (CommonWebChromeClient) client;
            commonWebChromeClient.setCommonWebView(this);
            super.setWebChromeClient(client);
        } else {
            throw new IllegalArgumentException("client must instanceof CommonWebChromeClient");
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Same rule as the chrome client: a plain WebViewClient is rejected with
        // IllegalArgumentException, so subclasses must extend CommonWebViewClient.
        if (client instanceof CommonWebViewClient) {
            commonWebViewClient = (CommonWebViewClient) client;
            commonWebViewClient.setCommonWebView(this);
            super.setWebViewClient(client);
        } else {
            throw new IllegalArgumentException("client must instanceof CommonWebViewClient");
        }
    }

    /*************************    End WebClient    *****************************/

    /**
     * 是否支持 长按保存图片
     */
    public void setIsCanSaveImageOnLongPress(boolean isCanSaveImageOnLongPress) {
        this.canSaveImageOnLongPress = isCanSaveImageOnLongPress;
    }

    /**
     * 是否支持 下载 APK， 默认支持
     */
    public void setIsCanDownloadApk(boolean isCanDownloadApk) {
        this.canDownloadApk = isCanDownloadApk;
    }

    public boolean isCanDownloadApk() {
        return canDownloadApk;
    }

    /**
     * Loads with no loading page, no script folder and no extra data, so the URL goes straight to
     * loadUrl.
     */
    public void load(String url) {
        load(url, null, null, null);
    }

    public void load(String url, String defaultLoadingUrl, String scriptFolderName, String extraData) {
        loadWithExtra(url, defaultLoadingUrl, scriptFolderName, extraData, null);
    }

    /**
     * Stores the URL, extra data and init params before anything loads, so later callbacks can
     * reach them through the getters. An empty or null url stores nulls but loads nothing. With a
     * default loading URL, UrlLoader unpacks the modular scripts first and the real URL loads only
     * after the success status; without one, the URL loads at once.
     */
    public void loadWithExtra(String url, String defaultLoadingUrl, String scriptFolderName, String extraData, Map<String, String> extraInitParams) {
        this.redirectUrl = url;
        this.extraData = extraData;
        this.extraJsInitParams = extraInitParams;
        if (!TextUtils.isEmpty(redirectUrl)) {
            if (!TextUtils.isEmpty(defaultLoadingUrl)) {
                UrlLoader.loadModular(defaultLoadingUrl, scriptFolderName, this);
            } else {
                reloadRedirectUrl(false);
            }
        }
    }

    public void executeJavascript(String script) {
        executeJavascriptWithCallback(script, null);
    }

    /**
     * 执行javascript
     * @param script js代码串
     * @param callback 回调
     */
    public void executeJavascriptWithCallback(String script, JavascriptCallback callback) {
        // Every script is logged through DownloadUtils.logDebug before it runs, including ones
        // passed without a callback.
        DownloadUtils.logDebug("CommonWebView", "executeJavascript: " + script);
        // With a callback, the executor handles delivery of the result. Without one, the script
        // runs as a javascript: URL through the overridden loadUrl, which logs it and swallows
        // exceptions, and nothing is returned.
        if (callback != null) {
            javascriptExecutor.execute(this, script, callback);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    public void setCommonWebViewListener(CommonWebViewListener commonWebViewListener) {
        this.commonWebViewListener = commonWebViewListener;
    }

    public void setMTCommandScriptListener(MTCommandScriptListener mtCommandScriptListener) {
        this.mtCommandScriptListener = mtCommandScriptListener;
    }

    public DownloadApkListener getDownloadApkListener() {
        return downloadApkListener;
    }

    /**
     * 设置下载APK监听器
     */
    public void setDownloadApkListener(DownloadApkListener downloadApkListener) {
        this.downloadApkListener = downloadApkListener;
    }

    public CommonWebViewListener getCommonWebViewListener() {
        return commonWebViewListener;
    }

    public MTCommandScriptListener getMTCommandScriptListener() {
        return mtCommandScriptListener;
    }

    public String getExtraData() {
        return extraData;
    }

    public Map<String, String> getExtraJsInitParams() {
        return extraJsInitParams;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public WebPageTimeEventListener getWebPageTimeEventListener() {
        return webPageTimeEventListener;
    }

    public void setWebPageTimeEventListener(WebPageTimeEventListener webPageTimeEventListener) {
        this.webPageTimeEventListener = webPageTimeEventListener;
    }

    public WebPageLogEventListener getWebPageLogEventListener() {
        return webPageLogEventListener;
    }

    public void setWebPageLogEventListener(WebPageLogEventListener webPageLogEventListener) {
        this.webPageLogEventListener = webPageLogEventListener;
    }

    /**
     * The host screen must forward its result here. Without a chrome client the result is dropped
     * silently, since nothing else in this class consumes it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (commonWebChromeClient != null) {
            DownloadUtils.logDebug("CommonWebView", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
            commonWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void initEnvironment(Context context) {
        initEnvironmentWithCallback(context, null);
    }

    /**
     * On the main thread the core loads on a new thread named CommonWebView-initEnvironment, so
     * the call returns at once. The application context is used there so that no Activity is held
     * by the thread. On any other thread the load runs synchronously with the given context. In
     * both paths exceptions are only logged and printed.
     */
    public static void initEnvironmentWithCallback(final Context context, final WebCoreInitCallback callback) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            DownloadUtils.logDebug("CommonWebView", "initEnvironment async");
            final Context appContext = context.getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        WebCoreLoader.init(appContext, callback);
                    } catch (Exception e) {
                        DownloadUtils.logError("CommonWebView", "initEnvironment failure");
                        e.printStackTrace();
                    }
                }
            }, "CommonWebView-initEnvironment").start();
        } else {
            DownloadUtils.logDebug("CommonWebView", "initEnvironment sync");
            try {
                WebCoreLoader.init(context, callback);
            } catch (Exception e) {
                DownloadUtils.logError("CommonWebView", "initEnvironment failure");
                e.printStackTrace();
            }
        }
    }

    public static void setSoftId(int softId) {
        CommonWebView.softId = softId;
    }

    public static int getSoftId() {
        return softId;
    }

    public static void setWriteLog(boolean isWriteLog) {
        writeLog = isWriteLog;
    }

    public static boolean isWriteLog() {
        return writeLog;
    }

    public static void setIsForTest(boolean isForTest) {
        CommonWebView.isForTest = isForTest;
    }

    public static boolean getIsForTest() {
        return isForTest;
    }

    public static void setIsForDeveloper(boolean isForDeveloper) {
        CommonWebView.isForDeveloper = isForDeveloper;
    }

    public static boolean getIsForDeveloper() {
        return isForDeveloper;
    }

    public static void setWebH5Config(WebH5Config webH5Config) {
        CommonWebView.webH5Config = webH5Config;
    }

    /**
     * Lazily creates a default config on first read, so callers never receive null even if
     * setWebH5Config was never called.
     */
    public static WebH5Config getWebH5Config() {
        if (webH5Config == null) {
            webH5Config = new WebH5Config();
        }
        return webH5Config;
    }

    /**
     * 已废弃，调用无任何效果
     */
    @Deprecated
    public void setUseCompatibleMode(boolean isUseCompatibleMode) {
    }

    /**
     * Returns whatever was last set, which is null until setExtraHostWhiteList is called.
     */
    public static ArrayList<String> getExtraHostWhiteList() {
        return extraHostWhiteList;
    }

    /**
     * 是否webview访问的URL在白名单中
     * 默认不在白名单中
     * @param extraHostWhiteList 白名单list
     */
    public static void setExtraHostWhiteList(ArrayList<String> extraHostWhiteList) {
        CommonWebView.extraHostWhiteList = extraHostWhiteList;
    }

    /**
     * Failures while reading or changing the settings are printed and ignored, so listener and
     * client setup still runs. The log line reports which web core the base class chose.
     */
    private void setupWebView() {
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        try {
            WebSettings webSettings = getSettings();
            appendUserAgent(webSettings);
            configure(webSettings);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupDownloadListener();
        setupWebViewClient();
        setupChromeClient();

        Log.e("CommonWebView", "current web core: " + getWebCoreDes());
    }

    /**
     * Subclasses can override this to change settings, since setupWebView calls it during
     * construction.
     */
    protected void configure(WebSettings webSettings) {
        try {
            webSettings.setJavaScriptEnabled(true);
        } catch (Exception e) {
        }

        // Plug-ins
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        // 设置缓存
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API功能
        webSettings.setGeolocationEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setDisplayZoomControls(false);
        webSettings.setTextZoom(100);
        webSettings.setAppCacheEnabled(true);

        // Only when the device is offline does the view prefer cached content; online it keeps the
        // default cache mode.
        if (!NetUtils.canNetworking(getContext())) {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Mode 2 is WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE. It is only applied when the
        // system core is in use and the API level is 21 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isSystemCore()) {
            // 混合内容兼容模式
            webSettings.setMixedContentMode(2);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 在带有AutoPlay属性（例：H5视频自动播放）的视频开始播放视频时，需要用户主动点击屏幕
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        // On API 16 and above, scripts in file: pages may not read other files or other origins,
        // even though plain file access stays enabled above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
    }

    /**
     * The app string is joined to the core's default agent with one space. For example, default
     * "D" and app part "A" give "D A", so servers still see the original agent.
     */
    protected void appendUserAgent(WebSettings webSettings) {
        String lang = getWebLanguage();
        String appUA = DownloadUtils.buildUserAgent(getContext(), lang);
        String UA = webSettings.getUserAgentString() + " " + appUA;
        webSettings.setUserAgentString(UA);
        DownloadUtils.logInfo("CommonWebView", "current userAgent is:" + UA);
    }

    private void setupDownloadListener() {
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // The download continues when APKs are allowed or the URL is not an APK. For
                // example, with canDownloadApk false, an APK URL is only logged, while an image
                // URL still downloads.
                if (canDownloadApk || !DownloadUtils.isApkUrl(url)) {
                    if (commonWebViewListener != null && commonWebViewListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength)) {
                        // handled by commonWebViewListener
                        return;
                    }
                    DownloadRegistry.download(url, downloadApkListener);
                } else {
                    // can not download apk
                    DownloadUtils.logWarn("CommonWebView", "current can not download apk file!");
                }
            }
        });
    }

    /**
     * Calls the overridden setWebViewClient, which binds the client again and installs it on the
     * base view.
     */
    private void setupWebViewClient() {
        commonWebViewClient = new CommonWebViewClient();
        commonWebViewClient.setCommonWebView(this);
        setWebViewClient(commonWebViewClient);
    }

    private void setupChromeClient() {
        commonWebChromeClient = new CommonWebChromeClient();
        commonWebChromeClient.setCommonWebView(this);
        setWebChromeClient(commonWebChromeClient);
    }

    /**
     * The item is added only when long-press saving is on and the press hit an image or an image
     * link. Any other target leaves the menu unchanged.
     */
    private void addSaveImageMenu(ContextMenu menu) {
        if (!canSaveImageOnLongPress) {
            return;
        }
        final WebView.HitTestResult hitTestResult = getHitTestResult();
        if (hitTestResult == null) {
            return;
        }
        int hitType = hitTestResult.getType();
        // IMAGE_TYPE : 图片，SRC_IMAGE_ANCHOR_TYPE : 图片链接
        if (hitType == WebView.HitTestResult.IMAGE_TYPE || hitType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // 键菜单项处理代码
                    try {
                        String extra = hitTestResult.getExtra();
                        if (!TextUtils.isEmpty(extra)) {
                            // For an inline image such as "data:image/png;base64,AAAA", splitting
                            // on "base64," yields exactly two parts, and the second part, "AAAA",
                            // is saved. Any other part count is ignored.
                            if (extra.startsWith("data:image")) {
                                String[] array = extra.split("base64,");
                                if (array.length == 2) {
                                    SaveImageScript.saveToClientWithToast(array[1]);
                                }
                            } else {
                                // Any other extra is parsed as a URL first. A malformed value
                                // throws and is caught below, so no download starts.
                                DownloadRegistry.downloadImage(new URL(extra).toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning true marks the click as consumed even when nothing was saved.
                    return true;
                }
            };
            String pic_save_pop = getContext().getString(R.string.meitu_webview_pic_save_pop);
            MenuItem item = menu.add(Menu.NONE, getId(), Menu.NONE, pic_save_pop);
            item.setOnMenuItemClickListener(listener);
        }
    }

    /**
     * Does nothing when no redirect URL is stored, or when the context is not a live Activity.
     * clearCache(false) clears the in-memory cache only, not the disk files.
     */
    private void reloadRedirectUrl(boolean clearCache) {
        if (TextUtils.isEmpty(redirectUrl) || !isActivityAlive()) {
            return;
        }
        if (clearCache) {
            clearCache(false);
        }
        loadUrl(redirectUrl);
    }

    /************************   Begin UrlRequest Callback    ***************************************/

    @Override
    public void onUncompressStatus(final int code, final boolean clearCache) {
        // The liveness check also confirms that the context is an Activity, which makes the cast
        // below valid. Callbacks that arrive after the screen closes are dropped.
        if (!isActivityAlive()) {
            return;
        }
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading indicator turns on for the status the code logs as zipping. It turns
                // off for both success and failure. Only success loads the redirect URL, passing
                // on the clearCache flag. Other codes are ignored.
                switch (code) {
                    case 1003:
                        DownloadUtils.logDebug("CommonWebView", "MODULAR_UNCOMPRESS_ZIPPING");
                        if (mtCommandScriptListener != null) {
                            mtCommandScriptListener.onLoadingStateChanged(getContext(), true);
                        }
                        break;
                    case 1004:
                        DownloadUtils.logInfo("CommonWebView", "MODULAR_UNCOMPRESS_SUCCESS");
                        reloadRedirectUrl(clearCache);
                        if (mtCommandScriptListener != null) {
                            mtCommandScriptListener.onLoadingStateChanged(getContext(), false);
                        }
                        break;
                    case 1005:
                        DownloadUtils.logError("CommonWebView", "MODULAR_UNCOMPRESS_FAILED");
                        if (mtCommandScriptListener != null) {
                            mtCommandScriptListener.onLoadingStateChanged(getContext(), false);
                        }
                        break;
                }
            }
        });
    }

    /************************   End UrlRequest Callback    ***************************************/

    /************************   Begin Override WebView Methods    ***************************************/

    @Override
    public void loadUrl(String url) {
        // Exceptions from the base load are printed and swallowed, so callers, including
        // executeJavascript, never see them.
        try {
            DownloadUtils.logDebug("CommonWebView", "loadUrl : " + url);
            super.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        try {
            DownloadUtils.logDebug("CommonWebView", "loadUrl : " + url + "\nheaders : " + additionalHttpHeaders);
            super.loadUrl(url, additionalHttpHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * system core : call loadUrl(current url).
     * x5 core : call super.reload().
     */
    @Override
    public void reload() {
        // With no network the reload is skipped entirely, so the current page stays as shown.
        if (!NetUtils.canNetworking(getContext())) {
            // 无网络不处理
            return;
        }
        String currentUrl = getUrl();
        // The system core reloads by loading the current URL again, passing through the logging
        // override. An empty URL, or the literal string "null", falls back to the base reload.
        if (isSystemCore() && !TextUtils.isEmpty(currentUrl) && !"null".equals(currentUrl)) {
            loadUrl(currentUrl);
        } else {
            super.reload();
        }
    }

    /************************   End Override WebView Methods    ***************************************/

    protected boolean isActivityAlive() {
        // A view built with a non-Activity context, such as the application context, always counts
        // as not alive, so redirect loads and uncompress callbacks are skipped.
        if (!(getContext() instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) getContext();
        if (activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        DownloadUtils.logDebug("CommonWebView", "onPause");
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        DownloadUtils.logDebug("CommonWebView", "onResume");
        // The base view resumes before the pending script runs, so the script executes in a
        // resumed view.
        super.onResume();
        paused = false;

        if (firstResume) {
            firstResume = false;
        } else {
            // On each resume after the first, a script waiting in ScriptCache is run, unless
            // MTScriptUtils finds it blank.
            String currentScript = ScriptCache.getPendingScript();
            if (!MTScriptUtils.isBlank(currentScript)) {
                executeJavascript(currentScript);
            }
        }
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        /* X5 webview can not call setLayerType(). Only call this method when using system webview. */
        if (isSystemCore()) {
            super.setLayerType(layerType, paint);
        } else {
            DownloadUtils.logWarn("CommonWebView", "X5 CORE can not call webview.setLayerType(). Ignore this invoke.");
        }
    }

    @Override
    public void setDrawingCacheEnabled(boolean enabled) {
        /* X5 webview can not call setDrawingCacheEnabled(true). Only call this method when using system webview. */
        if (!isSystemCore() && enabled) {
            DownloadUtils.logWarn("CommonWebView", "X5 CORE can not call webview.setDrawingCacheEnabled(true). Ignore this invoke.");
        } else {
            super.setDrawingCacheEnabled(enabled);
        }
    }

    public String getWebLanguage() {
        return DownloadUtils.getLanguage();
    }

    /**
     * Clears the shared static reference only when it points to this view, so destroying an older
     * view cannot unset a newer one.
     */
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        destroy();
    }

    @Override
    public void destroy() {
        // Helpers are released before super.destroy, while the view and its context are still
        // usable.
        DownloadUtils.logDebug("CommonWebView", "destroy");
        MTCommandSharePhotoScript.release();
        releaseAccessibilityLeak();
        javascriptExecutor.release();
        super.destroy();
    }

    /**
     * 避免 AccessibilityManager 持有监听导致的系统webview内存泄漏
     **/
    protected void releaseAccessibilityLeak() {
        // The view drops its children and leaves its parent on every core. Only the system core
        // then goes on to the reflection step.
        try {
            removeAllViews();
            ViewGroup viewGroup = (ViewGroup) getParent();
            if (viewGroup != null) {
                viewGroup.removeView(this);
            }
            if (!isSystemCore()) {
                // 这是系统webview内存泄漏，X5则无需处理
                return;
            }
            AccessibilityManager am = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            // A missing field throws NoSuchFieldException, which the catch below turns into a
            // warning.
            Field field = am.getClass().getDeclaredField("mAccessibilityStateChangeListeners");
            if (field == null) {
                return;
            }
            field.setAccessible(true);
            Object list = field.get(am);
            if (list == null) {
                return;
            }
            // The collection is cleared whether it is a List or a Map, which drops every
            // registered listener, not only this view's. Any other type is left untouched.
            if (list instanceof List) {
                ((List) list).clear();
            } else if (list instanceof Map) {
                ((Map) list).clear();
            }
        } catch (Exception e) {
            DownloadUtils.logWarn("CommonWebView", "releaseSystemCoreLeak interrupt\n" + e.toString());
        }
    }
}
