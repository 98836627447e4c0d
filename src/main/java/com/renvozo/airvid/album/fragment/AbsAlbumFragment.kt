/*
 * Base for album list fragments: it inflates a data-binding layout, gets its view model from the
 * subclass's second type argument, then lets the subclass set up observers and views. Across pause
 * and resume it tracks whether data needs rechecking. It also swaps a scroll listener on the
 * subclass's RecyclerView that pauses Glide while a fling settles. Selection state is read from
 * the hosting AlbumActivity, and one progress dialog is reused.
 */
package com.renvozo.airvid.album.fragment

import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.databinding.ViewDataBinding
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.renvozo.airvid.album.AlbumActivity
import com.renvozo.airvid.album.provider.MediaModel
import com.renvozo.airvid.widget.dialog.CommonProgressDialog

import java.lang.ref.WeakReference
import java.lang.reflect.ParameterizedType

@Suppress("UNCHECKED_CAST")
abstract class AbsAlbumFragment<ViewBinding : ViewDataBinding, ViewModel : AndroidViewModel> : Fragment() {
    /**
     * Set on every pause so the next resume calls checkUpdateData once; the first resume after
     * creation skips it.
     */
    private var mIsNeedCheckUpdate: Boolean = false
    protected var mIsLoading: Boolean = false
    private var mGlidePause: Boolean = false
    protected var mViewBinding: ViewBinding? = null
    protected var mViewModel: ViewModel? = null
    private var mOnScrollStateChangedListener: GlidePauseScrollListener? = null
    private var mProgressDialog: CommonProgressDialog? = null

    companion object {
        const val PAGE_LIMIT = 4
    }

    /**
     * The dialog is built once, only while an activity is attached and not finishing, so the
     * cancelable argument only counts on that first call.
     */
    protected fun showProgressDialog(cancelable: Boolean = false) {
        if (mProgressDialog == null && activity != null && !activity!!.isFinishing) {
            mProgressDialog = CommonProgressDialog(activity!!).apply {
                setCancelable(cancelable)
                setCanceledOnTouchOutside(cancelable)
            }
        }
        mProgressDialog?.show()
    }

    protected fun dismissProgressDialog() {
        // Dismissing is skipped when the activity is gone.
        if (activity == null) {
            return
        }
        mProgressDialog?.dismiss()
    }

    protected val albumActivity: AlbumActivity?
        get() {
            return activity as? AlbumActivity
        }

    /**
     * Falls back to 0 when the host is not an AlbumActivity or the fragment is detached.
     */
    protected val remainDuration: Long
        get() {
            return (activity as? AlbumActivity)?.remainDuration
                    ?: 0
        }

    protected val selectedList: ArrayList<MediaModel>
        get() {
            // Outside an AlbumActivity each access returns a new empty list, so additions to it
            // are lost.
            return (activity as? AlbumActivity)?.selectedList ?: arrayListOf()
        }

    protected abstract fun getLayoutResId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutResId(), container, false).also {
            mViewBinding = DataBindingUtil.bind<ViewBinding>(it)
        }
    }

    override fun onPause() {
        super.onPause()
        mIsNeedCheckUpdate = true
        getRecyclerView()?.apply {
            mOnScrollStateChangedListener?.let { removeOnScrollListener(it) }
            mOnScrollStateChangedListener = null
        }
    }

    override fun onResume() {
        super.onResume()
        if (mIsNeedCheckUpdate) {
            mIsNeedCheckUpdate = false
            checkUpdateData()
        }
        getRecyclerView()?.apply {
            // The old listener is removed first so repeated resumes never leave two listeners on
            // the list.
            mOnScrollStateChangedListener?.let { removeOnScrollListener(it) }
            mOnScrollStateChangedListener = GlidePauseScrollListener(this@AbsAlbumFragment).apply { addOnScrollListener(this) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads the second generic argument of the direct superclass, so a subclass must extend
        // this class directly with a concrete ViewModel class or the casts throw.
        val type = (this.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<ViewModel>
        mViewModel = ViewModelProviders.of(this).get(type)
        initViewModelObserver()
        initViews()
    }

    protected abstract fun initViewModelObserver()

    protected abstract fun initViews()

    abstract fun notifyAdapter()

    protected abstract fun getRecyclerView(): RecyclerView?

    protected abstract fun checkUpdateData()

    // Pauses image loading while the list is settling after a fling
    class GlidePauseScrollListener(fragment: Fragment) : RecyclerView.OnScrollListener() {
        // Held weakly so an attached listener does not keep a removed fragment alive; once it is
        // collected, state changes are ignored.
        private val fragmentRef = WeakReference(fragment)

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            fragmentRef.get()?.let {
                // Loading pauses only while settling and resumes on idle or dragging, so images
                // load once the list stops or is under the finger.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Glide.with(it).pauseRequests()
                } else {
                    Glide.with(it).resumeRequests()
                }
            }
        }
    }

    /**
     * Does nothing while the fragment is not added, so calls for a detached page leave Glide and
     * the flag untouched.
     */
    fun pauseGlideRequests() {
        if (isAdded) {
            mGlidePause = true
            Glide.with(this).pauseRequests()
        }
    }

    fun resumeGlideRequests() {
        if (isAdded) {
            mGlidePause = false
            Glide.with(this).resumeRequests()
        }
    }

    protected fun startActivity2(target: Class<*>, bundle: Bundle? = null) {
        startActivity(Intent(activity, target).let {
            if (bundle != null) {
                it.putExtras(bundle)
            }
            it
        })
    }
}
