/*
 * Sets up the MTMV engine and its player, and forwards engine and player callbacks to one
 * MVCoreHelperListener. init must run first. It stores the listener, sets codec and canvas size in
 * MTMVConfig, initializes the engine singleton, registers this helper with it, and wires the
 * player's listeners. The info listener is added later, in onApplicationCreated. release only
 * drops this helper's references, while releaseResources tears down the shared engine.
 * createGLView builds the rendering view, and releaseTimeline releases a timeline on the engine's
 * offscreen thread.
 */
package com.renvozo.airvid

import android.app.Activity
import android.view.View
import com.renvozo.airvid.base.MVCoreActivity
import com.renvozo.airvid.utils.DeviceLevelUtil
import com.renvozo.airvid.utils.MediaUtil
import com.renvozo.debug.Logger
import com.renvozo.library.util.Debug.Debug
import com.renvozo.media.mtmvcore.MTMVConfig
import com.renvozo.media.mtmvcore.MTMVTimeLine
import com.renvozo.utils.system.SystemUtils
import com.renvozo.mtmvcore.application.MTMVCoreApplication
import com.renvozo.mtmvcore.application.MTMVPlayer
import com.renvozo.mtmvcore.backend.android.AndroidApplication
import com.renvozo.mtmvcore.backend.android.AndroidApplicationConfiguration
import com.renvozo.mtmvcore.backend.android.ApplicationLifecycleAdapter

class MVCoreHelper : MTMVCoreApplication.MTMVCoreApplicationListener, MTMVPlayer.SaveInfoListener, MTMVPlayer.ErrorListener, MTMVPlayer.CompletionListener, MTMVPlayer.InfoListener {

    /**
     * The canvas size chosen by init after adjustment, not the requested size; null before init
     * and after release.
     */
    var oriMVSize: Pair<Int, Int>? = null
        private set
    private var listener: MVCoreHelperListener? = null
    /**
     * Taken from the engine's weak reference, so it may be null even after init.
     */
    private var player: MTMVPlayer? = null

    companion object {
        private val TAG = "MVCoreHelper"
        /**
         * Acts on the engine singleton, not on a helper. Clearing the listener stops a destroyed
         * engine from calling back into a helper.
         */
        fun releaseResources() {
            val application = MTMVCoreApplication.getInstance()
            application.destroyAllResource()
            application.setListener(null)
        }
    }

    interface MVCoreHelperListener {
        fun onApplicationCreated(application: MTMVCoreApplication?)
        fun onApplicationDestroyed(application: MTMVCoreApplication?)
        fun onInfo(player: MTMVPlayer?, what: Int, extra: Int): Boolean
        fun onError(player: MTMVPlayer?, what: Int, extra: Int): Boolean
        fun onCompletion(player: MTMVPlayer?)
        fun onSaveBegan(player: MTMVPlayer?)
        fun onSaveEnded(player: MTMVPlayer?)
        fun onSaveCanceled(player: MTMVPlayer?)
    }

    /**
     * androidApplication 引擎
     * reqSize 请求的mv画布比例
     * videoSavePath 导出的视频存放地址
     */
    fun <T : MVCoreActivity> init(androidApplication: AndroidApplication<T>, reqSize: Pair<Int, Int>, videoSavePath: String, listener: MVCoreHelperListener?): MTMVPlayer? {

        this.listener = listener
        Logger.setLogLevel(0)

        MTMVConfig.setAssetManager(androidApplication.getAssets())
        // MediaCodec is enabled only when the device is neither low nor mid level.
        val isEnable = !DeviceLevelUtil.isLowDevice() && !DeviceLevelUtil.isMidDevice()
        MTMVConfig.setEnableMediaCodec(isEnable)

        Debug.i(TAG, "请求宽高 = ${reqSize.first} x ${reqSize.second}")
        //根据maxSize和reqSize计算出一个最终的视频尺寸
        val oriImgSize = MediaUtil.getOutputSize(reqSize.first, reqSize.second, MediaUtil.maxSize)
        //计算最佳的 MV宽高
        val bestMVSize = MTMVCoreApplication.CalculateBestVideoOutputSize(oriImgSize[0], oriImgSize[1])
        this.oriMVSize = Pair(bestMVSize.first, bestMVSize.second)
        MTMVConfig.setMVSize(bestMVSize.first, bestMVSize.second)
        Debug.i(TAG, "实际宽高 = ${bestMVSize.first} x ${bestMVSize.second}")

        //engine 引擎 初始化
        val instance = MTMVCoreApplication.getInstance()
        // Resources are initialized before the listener is set and before the player is read,
        // because the player comes from the engine.
        instance.attemptInitAllResource()
        instance.setListener(this@MVCoreHelper)
        val p = instance.weakRefPlayer.get()

        this.player = p
        // If the weak reference is already empty, no listeners or save settings are applied and
        // null is returned.
        if (this.player != null) {
            //设置监听
            this.player!!.setOnSaveInfoListener(this)
            this.player!!.setOnErrorListener(this)
            this.player!!.setOnCompletionListener(this)
            //硬解
            if (SystemUtils.isApi18OrLater) {
                this.player!!.setHardwareMode(true)
            }
            //设置 导出的 视频路径
            this.player!!.setVideSavePath(videoSavePath)
            //I帧间隔
            this.player!!.setIFrameInterval(5)
        }

        return player
    }


    /**
     * Does not detach from the player or engine. Later callbacks still reach this helper but are
     * dropped, and onInfo and onError then return false.
     */
    fun release() {
        this.player = null
        this.listener = null
        this.oriMVSize = null
    }

    override fun onSaveBegan(player: MTMVPlayer?) {
        listener?.onSaveBegan(player)
    }

    override fun onSaveCanceled(player: MTMVPlayer?) {
        listener?.onSaveCanceled(player)
    }

    override fun onSaveEnded(player: MTMVPlayer?) {
        listener?.onSaveEnded(player)
    }

    override fun onApplicationDestroyed(application: MTMVCoreApplication?) {
        listener?.onApplicationDestroyed(application)
    }

    override fun onInfo(player: MTMVPlayer?, what: Int, extra: Int): Boolean {
        // With no listener, false is returned, reporting the event as unhandled.
        return listener?.onInfo(player,what,extra) ?: false
    }

    //创建GLView
    fun <T> createGLView(androidApplication: AndroidApplication<T>?): View? where T : Activity, T : ApplicationLifecycleAdapter {
        val mApplicationRef = MTMVCoreApplication.getInstance()
        var glView: View? = null
        // With a null application, no view is created and null is returned.
        if (androidApplication != null) {
            val configuration = AndroidApplicationConfiguration()
            // Requests 8 bits for each of the alpha, blue, green and red channels.
            configuration.a = 8
            configuration.b = 8
            configuration.g = 8
            configuration.r = 8
            configuration.glViewType = AndroidApplicationConfiguration.GLViewType.TextureView
            glView = androidApplication.createView(mApplicationRef, configuration, mApplicationRef)

            androidApplication.setContinuousRendering(true)
        }
        return glView
    }

    fun releaseTimeline(timeline: MTMVTimeLine) {
        val coreApplication = MTMVCoreApplication.getInstance()
        // Hands the release to the engine's offscreen thread through TimelineReleaseCallable
        // instead of calling release on the caller's thread.
        coreApplication.syncRunCallableInOffscreenThread(TimelineReleaseCallable(timeline))
    }

    override fun onApplicationCreated(application: MTMVCoreApplication?) {
        listener?.onApplicationCreated(application)
        // Uses the player captured in init, so nothing is attached if init got null.
        player?.setOnInfoListener(this)
    }

    override fun onError(player: MTMVPlayer?, what: Int, extra: Int): Boolean {
        return listener?.onError(player,what,extra) ?: false
    }

    override fun onCompletion(player: MTMVPlayer?) {
        listener?.onCompletion(player)
    }
}
