/*
 * Base fragment for lists of frame materials that shows download state in a RecyclerView and
 * offers an upgrade prompt. Subclasses supply the material list and its adapter. Downloader
 * callbacks find the item with the matching uniqueId and refresh that row on the UI thread.
 * mIsShow is set by show and cleared by hide, and it decides whether onResume re-registers the
 * observer and whether onStop or hide writes red-dot state. The upgrade dialog is built once and
 * reused.
 */
package com.renvozo.airvid.edit.fragment

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import com.liulishuo.okdownload.core.cause.EndCause
import com.renvozo.airvid.Downloader
import com.renvozo.airvid.R
import com.renvozo.airvid.db.frame.FrameRepository
import com.renvozo.airvid.entity.BaseDownloadEntity
import com.renvozo.airvid.entity.frame.FrameMaterialEntity
import com.renvozo.airvid.utils.ToastUtil
import com.renvozo.airvid.widget.dialog.UpgradeDialog
import com.renvozo.library.util.Debug.Debug

abstract class BaseFrameFragment : Fragment(), Downloader.Observer, UpgradeDialog.OnUpgradeDialogClickListener {

    /**
     * The returned list is changed in place (progress, isRedShowed), and its indices must match
     * adapter positions, because rows are refreshed by index.
     */
    abstract fun getFrameMaterialEntities(): List<FrameMaterialEntity>?

    abstract fun getRvAdapter(): RecyclerView.Adapter<*>?

    private var mIsShow: Boolean = false

    /**
     * Created on the first showUpgradeDialog call and reused by later calls, so content and
     * listener are set only once.
     */
    private var mUpgradeDialog: UpgradeDialog? = null

    // Marks red-dot materials as shown and persists the change
    private fun updateMaterialRedStatus() {
        val materialEntities = getFrameMaterialEntities() ?: return
        if (materialEntities.isEmpty()) {
            return
        }

        // Stays false when no item is red, which avoids a database write and a full adapter
        // refresh.
        var changed = false
        for (material in materialEntities) {
            if (material.isRed == 1) {
                material.isRedShowed = 1
                changed = true
            }
        }
        if (changed) {
            FrameRepository.getInstance().updateMaterials(materialEntities)
            getRvAdapter()?.notifyDataSetChanged()
        }
    }

    override fun progress(tag: BaseDownloadEntity, progress: Int) {
        // Runs on the UI thread through the activity; if the fragment is detached, activity is
        // null and the update is dropped.
        activity?.runOnUiThread({
            val materialEntities = getFrameMaterialEntities() ?: return@runOnUiThread
            if (materialEntities.isEmpty()) {
                return@runOnUiThread
            }

            // Only the first item with a matching uniqueId is refreshed; a match at index 3 calls
            // notifyItemChanged(3).
            materialEntities@ for (i in materialEntities.indices) {
                val item = materialEntities[i]
                if (tag.uniqueId == item.uniqueId) {
                    getRvAdapter()?.notifyItemChanged(i)
                    break@materialEntities
                }
            }
        })
    }

    fun startDownload(materialEntity: FrameMaterialEntity) {
        Downloader.start(materialEntity)
    }

    fun dismissUpgradeDialog() {
        mUpgradeDialog?.dismiss()
    }

    fun showUpgradeDialog() {
        // Returns early when the fragment is detached or the activity is going away, so no dialog
        // is shown on a closing window.
        if (activity == null || activity!!.isFinishing || activity!!.isDestroyed) {
            return
        }
        if (mUpgradeDialog == null) {
            val builder = UpgradeDialog.Builder(activity!!)
            builder.content = getString(R.string.dialog_element_not_supported)
            builder.listener = this
            mUpgradeDialog = builder.build()
        }
        mUpgradeDialog?.show()
    }

    override fun onPause() {
        super.onPause()
        // Unregisters on every pause, even when hidden; onResume registers again only while
        // mIsShow is true.
        Downloader.unregisterObserver(this)
    }

    override fun onResume() {
        super.onResume()
        if (mIsShow) {
            Downloader.registerObserver(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // Saves red-dot state when leaving the screen while shown; hide does the same and clears
        // mIsShow, so onStop does not repeat the save.
        if (mIsShow) {
            updateMaterialRedStatus()
        }
    }

    override fun taskEnd(tag: BaseDownloadEntity, cause: EndCause) {
        activity?.runOnUiThread({
            val materialEntities = getFrameMaterialEntities() ?: return@runOnUiThread
            if (materialEntities.isEmpty()) {
                return@runOnUiThread
            }

            val size = materialEntities.size
            for (i in 0 until size) {
                val item = materialEntities[i]
                if (tag.uniqueId == item.uniqueId) {
                    // Resets progress to -1 whether the download completed or failed; the error
                    // toast appears only when the cause is not COMPLETED.
                    item.progress = -1

                    if (cause != EndCause.COMPLETED) {
                        ToastUtil.showToastRes(R.string.net_error)
                    }
                    getRvAdapter()?.notifyItemChanged(i)
                    return@runOnUiThread
                }
            }
        })
    }

    /**
     * Passing false marks the fragment as shown without registering, so a later onResume registers
     * it.
     */
    fun show(registerDownloadObserver: Boolean = true) {
        mIsShow = true
        if (registerDownloadObserver) {
            Downloader.registerObserver(this)
        }
    }

    fun hide(unregisterDownloadObserver: Boolean = true) {
        if (mIsShow) {
            updateMaterialRedStatus()
        }
        mIsShow = false
        if (unregisterDownloadObserver) {
            Downloader.unregisterObserver(this)
        }
    }

    override fun onUpgradeClicked(dialog: Dialog) {
        try {
            // A device with no app for the market URI throws, and the catch shows a toast instead;
            // the dialog is dismissed either way.
            val intent = Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.scheme_market)))
            startActivity(intent)
        } catch (e: Exception) {
            Debug.w(e)
            ToastUtil.showToast("Open Failed!")
        }

        dismissUpgradeDialog()
    }

    override fun onCloseClicked(dialog: Dialog) {
        dismissUpgradeDialog()
    }

}
