/*
 * Base activity that adds optional translucent status bar handling, one reusable progress dialog
 * and saving of the open project's id when instance state is saved. showStatusBar must run before
 * setContentView, because it sets a flag that both setContentView overloads read to pad the
 * content under the status bar. The progress dialog is built lazily on first show and reused
 * afterwards, and it reports cancellation back to this activity's onCancel.
 */
package com.renvozo.airvid.base

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.support.annotation.ColorInt
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.renvozo.airvid.db.draft.ProjectManager
import com.renvozo.airvid.utils.StatusBarUtil
import com.renvozo.airvid.utils.sp.ApplicationConfig
import com.renvozo.airvid.widget.dialog.CommonProgressDialog
import com.renvozo.library.util.Debug.Debug

open class BaseActivity : FragmentActivity(),
    DialogInterface.OnCancelListener {

    /**
     * Set only by showStatusBar on API 23 and above, cleared by hideStatusBar, and read by both
     * setContentView overloads.
     */
    private var mIsShowStatusBar = false

    // 目前只支持在 setContentView 前调用, 之后不改属性
    fun showStatusBar(@ColorInt color: Int) {
        // Below API 23 (M) nothing happens, so the flag stays false and no padding is applied
        // later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        mIsShowStatusBar = true
        StatusBarUtil.setTranslucentStatusBar(window, color)
    }

    fun hideStatusBar() {
        // Only undoes a status bar that showStatusBar actually enabled; otherwise the window is
        // left unchanged.
        if (!mIsShowStatusBar) {
            return
        }
        mIsShowStatusBar = false
        StatusBarUtil.setFullscreen(this)
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        if (mIsShowStatusBar) {
            StatusBarUtil.applyStatusBarPadding(view)
        }
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        if (mIsShowStatusBar) {
            try {
                // With a layout resource, the inflated root is the first child of the
                // android.R.id.content container; a failed lookup or cast is logged and the
                // padding is skipped.
                StatusBarUtil.applyStatusBarPadding((findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0))
            } catch (e: Exception) {
                Debug.w(e)
            }
        }
    }

    private var mProgressDialog: CommonProgressDialog? = null
    fun showProgressDialog(cancelable: Boolean = false) {
        // cancelable is applied only when the dialog is first built; later calls reuse it, so
        // setProgressDialogCancelable is the way to change it afterwards.
        if (mProgressDialog == null) {
            mProgressDialog = CommonProgressDialog(this).apply {
                setCancelable(cancelable)
                setCanceledOnTouchOutside(cancelable)
                setOnCancelListener(this@BaseActivity)
            }
        }
        mProgressDialog?.show()
    }

    fun setProgressDialogCancelable(cancelable: Boolean) {
        mProgressDialog?.setCancelable(cancelable)
    }

    fun dismissProgressDialog() {
        // Skipped while finishing; onDestroy dismisses the dialog in that case.
        if (!isFinishing) {
            mProgressDialog?.dismiss()
        }
    }

    fun updateDialogProgress(progressTxt: String?) {
        mProgressDialog?.run {
            // Null or empty text clears the label and calls reset; any other text only replaces
            // the label.
            if (TextUtils.isEmpty(progressTxt)) {
                setText("")
                reset()
            } else {
                setText(progressTxt)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 设置Application课程自动保存获取项目ID
        if (ProjectManager.instance.curProject != null) {
            ApplicationConfig.setRestoreProjectId(ProjectManager.instance.curProject?.id)
        } else {
            ApplicationConfig.setRestoreProjectId(-1)
        }
    }

    /**
     * Receives cancellation of the progress dialog and does nothing here; subclasses may override
     * it.
     */
    override fun onCancel(dialog: DialogInterface?) {

    }

    override fun onDestroy() {
        mProgressDialog?.dismiss()
        super.onDestroy()
    }
}
