/*
 * Sets up the application process: attachBaseContext installs multidex, then onCreate publishes
 * the instance, sets the log level, starts a background asset copy and initialises device id,
 * analytics, crash reporting, attribution and material lists. initTaskAsync runs before
 * initServices, so the copied-assets flag is already reset when preloadMaterials reads it.
 * Material preloading waits for Locator to answer. CrashHandler is installed last, so it wraps
 * whichever default handler exists at that point.
 */
package com.renvozo.airvid

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.StrictMode
import android.support.multidex.MultiDex
import android.support.v4.content.LocalBroadcastManager
import apm.runtime.hook.core.RuntimeHook
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.renvozo.airvid.db.VVDatabase
import com.renvozo.airvid.net.FilterAPI
import com.renvozo.airvid.net.FontAPI
import com.renvozo.airvid.net.FrameAPI
import com.renvozo.airvid.net.MusicAPI
import com.renvozo.airvid.net.TextAnimAPI
import com.renvozo.airvid.net.TextTemplateApi
import com.renvozo.airvid.net.TranAPI
import com.renvozo.airvid.utils.AppVersion
import com.renvozo.airvid.utils.DeviceLevelUtil
import com.renvozo.airvid.utils.FileUtil
import com.renvozo.airvid.utils.ext.delegate.DelegatesExt
import com.renvozo.airvid.utils.sp.ApplicationConfig
import com.renvozo.airvid.utils.thread.AbsNamedRunnable
import com.renvozo.airvid.utils.thread.ThreadExecutor
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.client.AnalyticsSdk
import com.renvozo.library.client.Priority2
import com.renvozo.library.deviceid.GidManager
import com.renvozo.library.deviceid.gid.GidConstants
import com.renvozo.library.deviceid.util.ChannelType
import com.renvozo.library.deviceid.util.GidEnvironment
import com.renvozo.library.util.Debug.Debug
import com.tencent.bugly.crashreport.CrashReport
import io.fabric.sdk.android.Fabric

/**
 * AirVidApplication
 */
class AirVidApplication : BaseApplication() {

    companion object {
        /**
         * Backs appContext; the delegate is given its value in onCreate.
         */
        var instance: AirVidApplication by DelegatesExt.notNullSingleValue()

        /** The application as a Context (the older dialogs read their texts through it). */
        val appContext: Context
            get() = instance
    }

    /**
     * Receives AppsFlyer callbacks; only attribution failures are acted on, by logging a warning,
     * and the other results are ignored.
     */
    private class ConversionListener : AppsFlyerConversionListener {
        override fun onAttributionFailure(s: String?) {
            Debug.logWarning("appsFlyer init attribution failure,$s")
        }

        override fun onAppOpenAttribution(map: Map<String, String>?) {

        }

        override fun onConversionDataFail(s: String?) {

        }

        override fun onConversionDataSuccess(map: Map<String, Any>?) {

        }
    }

    override fun attachBaseContext(base: Context?) {
        RuntimeHook.onAttachBaseContext(base)
        super.attachBaseContext(base)
        // Runs after super.attachBaseContext because MultiDex needs the base context attached to
        // find the secondary dex files.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Set before the init steps below, so they and anything they start can reach the
        // application through instance.
        instance = this
        Debug.setDebugLevel(if (AppVersion.isDebugMode()) Debug.DebugLevel.VERBOSE else Debug.DebugLevel.NONE)
        initTaskAsync(this)
        initServices(this)
    }

    /**
     * Registers GIDInfoBroadcastReceiver for the gid success broadcast before GidManager starts,
     * so the id it announces reaches ApplicationConfig.
     */
    private fun initServices(context: Context) {
        // 初始化获取 gid
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(GIDInfoBroadcastReceiver(),
                        IntentFilter(GidConstants.INTENT_UPDATE_GID_INFO_SUCCESS))
        // Channel is GOOGLE only when AppVersion.getDeviceId() equals "google"; any other value,
        // including null, gives OTHER.
        GidManager.getInstance().createBuilder(this)
                .setEnvironment(GidEnvironment.RELEASE)
                .setEnabled(true)
                .setChannelType(if ("google" == AppVersion.getDeviceId())
                    ChannelType.GOOGLE else
                    ChannelType.OTHER)
                .start()

        AnalyticsSdk.newBuilder(this)
                .setEnabled(true)
                .setLogPriority(Priority2.LOWEST)
                .setReportPriority(Priority2.LOW)
                .setStatisticsType(17)
                .start()

        CrashReport.initCrashReport(applicationContext, getString(R.string.bugly_app_id), false)
        initCrashlytics()
        initAppsFlyer()
        detectFileUri()
        DeviceLevelUtil.initMappingDeviceLevelComputer(context)
        requestMaterial()
        checkIsFirstInstallApp()
        // Installed after Bugly and Crashlytics are initialised, so the handler it keeps as its
        // fallback is the default in place at that moment.
        CrashHandler.install()
    }

    /**
     * 判断是不是第一次安装APP并写入缓存
     */
    private fun checkIsFirstInstallApp() {
        // Moves the counter 0 -> 1 on the first launch and 1 -> 2 on the second, and leaves it at
        // 2 after that, so a reader sees 1 only during the first run.
        if (ApplicationConfig.getFirstInstall() == 0) {
            ApplicationConfig.setFirstInstall(1)
        } else if (1 == ApplicationConfig.getFirstInstall()) {
            ApplicationConfig.setFirstInstall(2)
        }
    }

    private fun detectFileUri() {
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure()
        }
    }

    /**
     * 初始化 AppsFlyer
     */
    private fun initAppsFlyer() {
        val conversionListener = ConversionListener()
        AppsFlyerLib.getInstance().init(getString(R.string.appsflyer_dev_key), conversionListener, BaseApplication.getApplication())
        AppsFlyerLib.getInstance().startTracking(this)
    }

    /**
     * 初始化 Crash report
     */
    private fun initCrashlytics() {
        val crashlyticsCore = CrashlyticsCore.Builder()
                .disabled(false)
                .build()

        Fabric.with(this, Crashlytics.Builder()
                .core(crashlyticsCore)
                .build()
        )
    }

    private fun requestMaterial() {
        // Both outcomes call preloadMaterials, so the material lists are requested whether or not
        // the location lookup succeeds; the request only waits for Locator to answer.
        Locator.locate(this, "", object : Locator.LocatorListener {
            override fun onLocateSuccess() {
                preloadMaterials()
            }

            override fun onLocateFailed() {
                preloadMaterials()
            }
        })
    }

    /**
     * 预加载素材
     */
    private fun preloadMaterials() {
        // 获取背景音乐列表
        MusicAPI.INSTANCE.requestMaterialInfoAsync()

        // Music is requested before this check, so it is fetched on every launch; the other lists
        // are skipped until ApplicationConfig reports the assets as copied, so on a launch where
        // the copy has not finished only music is fetched.
        if (!ApplicationConfig.isAssetsResourceCopied()) {
            // 资源没加载完，不去请求内置背景图片相关的列表
            return
        }
        // 拉背景图片列表
        FrameAPI.INSTANCE.requestMaterialInfoAsync()

        // 获取滤镜列表
        FilterAPI.INSTANCE.requestMaterialInfoAsync()

        // 获取转场列表
        TranAPI.INSTANCE.requestMaterialInfoAsync()

        // 获取字体列表
        FontAPI.INSTANCE.requestMaterialInfoAsync()

        // 获取文字动画列表
        TextAnimAPI.INSTANCE.requestMaterialInfoAsync()

        //  获取文字模版列表
        TextTemplateApi.instance.requestMaterialInfoAsync()
    }

    /**
     * 初始化需要异步的代码
     *
     * @param context
     */
    private fun initTaskAsync(context: Context) {
        // Any stored resource version other than 2 marks the assets as not copied and deletes
        // local_resource on the calling thread, before the copy is queued, so a check of the flag
        // made before the new copy finishes reads false.
        if (ApplicationConfig.getResourceVersion() != 2) {
            ApplicationConfig.setAssetsResourceCopied(false)
            FileUtil.clearExternalFilesDir("local_resource")
        }
        // Database setup and asset copying run off the main thread in one named task; the database
        // is initialised before the copy starts.
        ThreadExecutor.executeFast(object : AbsNamedRunnable("InitTask") {
            override fun execute() {
                VVDatabase.initialize(context)
                FileUtil.copyAssetsResource()
            }
        })
    }
}
