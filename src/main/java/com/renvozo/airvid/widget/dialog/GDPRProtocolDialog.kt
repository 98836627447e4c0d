/*
 * A bottom-anchored consent dialog asks the user to agree or disagree, optionally after saying
 * whether they are inside or outside the EU. The Builder inflates and binds the layout, constructs
 * the dialog and applies the listener and area-visibility settings to it. The init block routes
 * all four clickable views to the dialog's own onClick. While the area selector is shown, agree
 * and disagree stay disabled until a region is picked. Either button then reports the choice and
 * the region flag to the listener and closes the dialog.
 */
package com.renvozo.airvid.widget.dialog

import android.app.Dialog
import android.content.Context
import android.databinding.DataBindingUtil
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renvozo.airvid.R
import com.renvozo.airvid.databinding.DialogGdprProtocolBinding
import com.renvozo.library.util.device.DensityUtil

class GDPRProtocolDialog(context: Context, themeResId: Int,
        private val mViewBinding: DialogGdprProtocolBinding) : Dialog(context, themeResId), View.OnClickListener {
    private var mSelectedListener: OnSelectedListener? = null
    /**
     * 是否显示选择区域信息的布局,默认显示
     */
    private var mIsShowAreaSelectLayout = true
    /**
     * 默认用户在欧盟
     */
    private var mIsInEU = true

    init {
        mViewBinding.tvAgree.setOnClickListener(this)
        mViewBinding.tvDisagree.setOnClickListener(this)
        mViewBinding.ctvInEu.setOnClickListener(this)
        mViewBinding.ctvNotInEu.setOnClickListener(this)
    }

    /**
     * Greys out and disables both buttons, so onConfirm cannot fire until a region choice
     * re-enables them.
     */
    private fun disableAgreeAndDisagreeBtn() {
        mViewBinding.tvAgree.isEnabled = false
        mViewBinding.tvAgree.setTextColor(context.resources.getColor(R.color.color_424456))
        mViewBinding.tvAgree.setBackgroundResource(R.drawable.dialog_gray_rect_shape_bg)
        mViewBinding.tvDisagree.isEnabled = false
        mViewBinding.tvDisagree.setTextColor(context.resources.getColor(R.color.color_424456))
        mViewBinding.tvDisagree.setBackgroundResource(R.drawable.dialog_gray_hollow_rect_shape_bg)
    }

    private fun enableAgreeAndDisagreeBtn() {
        mViewBinding.tvAgree.isEnabled = true
        mViewBinding.tvAgree.setTextColor(context.resources.getColor(R.color.white))
        mViewBinding.tvAgree.setBackgroundResource(R.drawable.dialog_blue_rect_shape_bg)
        mViewBinding.tvDisagree.isEnabled = true
        mViewBinding.tvDisagree.setTextColor(context.resources.getColor(R.color.color_7171f0))
        mViewBinding.tvDisagree.setBackgroundResource(R.drawable.dialog_blue_hollow_rect_shape_bg)
    }

    /**
     * The two region views are not grouped by the framework, so each handler checks one and
     * unchecks the other by hand.
     */
    private fun onInEuChecked() {
        mIsInEU = true
        mViewBinding.ctvInEu.isChecked = true
        mViewBinding.ctvNotInEu.isChecked = false
        enableAgreeAndDisagreeBtn()
    }

    /**
     * The only place the region flag becomes false; re-picking the EU option sets it back to true.
     */
    private fun onNotInEuChecked() {
        mIsInEU = false
        mViewBinding.ctvInEu.isChecked = false
        mViewBinding.ctvNotInEu.isChecked = true
        enableAgreeAndDisagreeBtn()
    }

    fun setOnSelectedListener(listener: OnSelectedListener?) {
        mSelectedListener = listener
    }

    /**
     * A null view or an unlisted id matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_agree -> onConfirm(true)
            R.id.tv_disagree -> onConfirm(false)
            R.id.ctv_in_eu -> onInEuChecked()
            R.id.ctv_not_in_eu -> onNotInEuChecked()
        }
    }

    /**
     * When the selector is hidden the buttons are enabled at once and the region flag keeps its
     * default, so the listener then always receives inEuArea = true.
     */
    fun setIsShowAreaSelectLayout(isShow: Boolean) {
        mIsShowAreaSelectLayout = isShow
        if (mIsShowAreaSelectLayout) {
            mViewBinding.llSelectArea.visibility = View.VISIBLE
            disableAgreeAndDisagreeBtn()
        } else {
            mViewBinding.llSelectArea.visibility = View.GONE
            enableAgreeAndDisagreeBtn()
        }
    }

    /**
     * The dialog is dismissed even when no listener is set, so the choice is then simply dropped.
     */
    private fun onConfirm(isAgree: Boolean) {
        mSelectedListener?.onConfirmed(isAgree, mIsInEU)
        dismiss()
    }

    interface OnSelectedListener {
        fun onConfirmed(isAgree: Boolean, inEuArea: Boolean)
    }

    class Builder(private val context: Context) {
        private var selectedListener: OnSelectedListener? = null
        private var isShowAreaSelectLayout: Boolean = true

        fun setOnSelectedListener(listener: OnSelectedListener): Builder {
            this.selectedListener = listener
            return this
        }

        fun setIsShowAreaSelectLayout(isShow: Boolean): Builder {
            isShowAreaSelectLayout = isShow
            return this
        }

        /**
         * Calls setIsShowAreaSelectLayout on the new dialog, so the buttons start in the right
         * state; bind returning null makes the !! throw.
         */
        fun build(): GDPRProtocolDialog {
            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val rootView = layoutInflater.inflate(R.layout.dialog_gdpr_protocol, null)
            val viewBinding = DataBindingUtil.bind<DialogGdprProtocolBinding>(rootView)
            val dialog = GDPRProtocolDialog(context, R.style.Theme_ProtocolDialog, viewBinding!!)
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOnSelectedListener(selectedListener)
            dialog.setIsShowAreaSelectLayout(isShowAreaSelectLayout)
            // The content spans the full screen width, and the bottom gravity pins the dialog to
            // the screen's lower edge.
            dialog.setContentView(rootView, ViewGroup.LayoutParams(DensityUtil.getScreenWidth(), ViewGroup.LayoutParams.MATCH_PARENT))
            dialog.window?.setGravity(Gravity.BOTTOM)
            return dialog
        }
    }
}
