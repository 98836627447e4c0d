/*
 * Abstract base activity that hosts the MVCore video engine and ties its resources to the activity
 * lifecycle. initMTMVCore creates an AndroidApplication, attaches this activity, and has a new
 * MVCoreHelper build the player. The activity's create, pause, resume, focus and destroy events
 * are then passed to the lifecycle listener that the engine registers through
 * setLifecycleListener. getGLView creates the rendering view through the helper and caches it.
 * onDestroy notifies the listener, detaches the activity, drops every engine reference and
 * releases the helper before the base class runs.
 */
package com.renvozo.airvid.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.renvozo.airvid.MVCoreHelper
import com.renvozo.library.util.Debug.Debug
import com.renvozo.media.mtmvcore.MTMVTimeLine
import com.renvozo.mtmvcore.application.MTMVCoreApplication
import com.renvozo.mtmvcore.application.MTMVPlayer
import com.renvozo.mtmvcore.backend.android.AndroidActivityLifecycleListener
import com.renvozo.mtmvcore.backend.android.AndroidApplication
import com.renvozo.mtmvcore.backend.android.AndroidLifecycleListener
import com.renvozo.mtmvcore.backend.android.ApplicationLifecycleAdapter

/**
 * Activity for MVCore Base. It contains Entire lifecycle of MVCore
 * in order to release the resources
 */
abstract class MVCoreActivity : BaseActivity(), MVCoreHelper.MVCoreHelperListener, ApplicationLifecycleAdapter {
    companion object {
        private const val TAG = "MVCoreActivity"
    }

    /*VideoCore class*/
    private var mMVCoreHelper: MVCoreHelper? = null

    private var mGLSurfaceView: View? = null
    private var mVideoSavePath: String? = null

    /**
     * Returned by MVCoreHelper.init; null until initMTMVCore succeeds and again after onDestroy.
     */
    protected var mMVPlayer: MTMVPlayer? = null
    protected var mAndroidApplication: AndroidApplication<MVCoreActivity>? = null
    /**
     * True only between a successful initMTMVCore and onDestroy.
     */
    protected var mInitCompleted: Boolean = false
    /**
     * Width and height requested in initMTMVCore; stays (0, 0) until then.
     */
    protected var mOutputSize: Pair<Int, Int> = Pair(0, 0)

    private var mLifecycleListener: AndroidActivityLifecycleListener? = null


    override fun getLifecycleListener(): AndroidLifecycleListener<*> {
        // Throws NullPointerException if no listener has been set yet or onDestroy has cleared it.
        return mLifecycleListener!!
    }

    override fun setLifecycleListener(lifecycleListener: AndroidLifecycleListener<*>?) {
        // Any other AndroidLifecycleListener type is ignored, and the current listener is kept.
        if (lifecycleListener is AndroidActivityLifecycleListener) {
            mLifecycleListener = lifecycleListener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Debug.d(TAG, "onCreate Start = $this")
        super.onCreate(savedInstanceState)
        // onDestroy makes the same onCreateOrDestroy call; here it reaches the listener only if
        // one was set before onCreate.
        mLifecycleListener?.onCreateOrDestroy(this)
        Debug.d(TAG, "onCreate End = $this")
    }


    /**
     * 解除onCreate方法, 所有的 绑定
     */
    override fun onDestroy() {
        Debug.d(TAG, "onDestroy Start = $this")
        // The listener and application are notified first, because the lines that follow set both
        // to null.
        mLifecycleListener?.onCreateOrDestroy(this)
        mAndroidApplication?.clearActivity()

        mInitCompleted = false
        mMVPlayer = null
        mGLSurfaceView = null
        mLifecycleListener = null
        mAndroidApplication = null

        // Released only after the references are cleared; super.onDestroy then dismisses the
        // progress dialog.
        mMVCoreHelper?.release()
        mMVCoreHelper = null

        super.onDestroy()
        Debug.d(TAG, "onDestroy End = $this")
    }


    override fun onPause() {
        Debug.d(TAG, "onPause Start = $this")

        super.onPause()
        // The engine is notified after the framework's pause, and on resume likewise after
        // super.onResume.
        this.mLifecycleListener?.onPause(this)

        Debug.d(TAG, "onPause End = $this")
    }

    override fun onResume() {
        Debug.d(TAG, "onResume Start = $this")

        super.onResume()
        this.mLifecycleListener?.onResume(this)

        Debug.d(TAG, "onResume End = $this")
    }

    override fun onStop() {
        Debug.d(TAG, "onStop Start = $this")
        super.onStop()
        Debug.d(TAG, "onStop End = $this")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        Debug.d(TAG, "onWindowFocusChanged Start = $this")
        super.onWindowFocusChanged(hasFocus)
        this.mLifecycleListener?.onWindowFocusChanged(this, hasFocus)
        Debug.d(TAG, "onWindowFocusChanged End = $this")
    }

    override fun onApplicationDestroyed(application: MTMVCoreApplication?) {
        Debug.d(TAG, "onApplicationDestroyed= $this")
    }

    override fun onApplicationCreated(application: MTMVCoreApplication?) {
        Debug.d(TAG, "onApplicationCreated= $this")
    }

    override fun onInfo(player: MTMVPlayer?, what: Int, extra: Int) : Boolean {
        Debug.i(TAG, "onInfo what = $what , extra = $extra")
        return false
    }

    override fun onCompletion(player: MTMVPlayer?) {

    }

    override fun onSaveBegan(player: MTMVPlayer?) {

    }

    override fun onSaveEnded(player: MTMVPlayer?){

    }

    override fun onSaveCanceled(player: MTMVPlayer?) {

    }


    override fun onError(player: MTMVPlayer?, what: Int, extra: Int) : Boolean {
        Debug.i(TAG, "onError what = $what , extra = $extra")
        return false
    }


    protected fun getGLView(recreate: Boolean = false): View? {
        // Builds a new view when recreate is true or nothing is cached; an old view still in a
        // layout is first removed from its parent.
        if (recreate || mGLSurfaceView == null) {
            if (mGLSurfaceView != null && mGLSurfaceView!!.parent !=null){
                (mGLSurfaceView!!.parent as ViewGroup).removeView(mGLSurfaceView!!)
            }

            // Stays null if initMTMVCore has not created the helper.
            mGLSurfaceView = mMVCoreHelper?.createGLView(mAndroidApplication)
        }
        return mGLSurfaceView
    }



    fun isMTMVCoreApplicationRelease(): Boolean{
        // Checks the engine's global singleton, not this activity's application.
        return MTMVCoreApplication.getInstance().isNativeReleased()
    }

    fun releaseTimeline(timeline: MTMVTimeLine) {
        mMVCoreHelper?.releaseTimeline(timeline)
    }

    protected fun getOriMVSize(): Pair<Int, Int>? {
        return mMVCoreHelper?.oriMVSize
    }

    //init MVCore
    protected fun initMTMVCore(reqSize: Pair<Int, Int>, videoSavePath: String) : Boolean{
        try {
            Debug.d(TAG, "initMTMVCore Start = $this")

            // For example, reqSize Pair(1280, 720) is stored here and passed on to
            // MVCoreHelper.init.
            mOutputSize = reqSize
            mVideoSavePath = videoSavePath

            // create video core application
            mAndroidApplication = AndroidApplication()

            mAndroidApplication?.let {
                it.setContinuousRendering(true)
                it.attach(this)

                mMVCoreHelper = MVCoreHelper()
                // mVideoSavePath was just assigned from the non-null argument.
                mMVPlayer = mMVCoreHelper!!.init(it, mOutputSize, mVideoSavePath!!, this)

                mInitCompleted = true

            }

            Debug.d(TAG, "initMTMVCore End = $this")
return true

        }catch (e: Exception) {
            Debug.e(TAG, e)
return false
        }
    }

}
