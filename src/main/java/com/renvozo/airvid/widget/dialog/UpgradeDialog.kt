/*
 * An upgrade prompt has an upgrade area and a close icon, both handled by the dialog's onClick.
 * The Builder inflates the layout and may replace its text. It fixes the width at 310 dp, makes
 * the dialog non-cancelable and then attaches the listener. With a listener set, both clicks go to
 * it and closing the dialog is its job. Without one, upgrade tries to open the market address from
 * a string resource and then closes, while close just dismisses.
 */
package com.renvozo.airvid.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.renvozo.airvid.R
import com.renvozo.airvid.utils.ToastUtil
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.device.DensityUtil

class UpgradeDialog : Dialog, View.OnClickListener {
    private var listener: UpgradeDialog.OnUpgradeDialogClickListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    /**
     * Sets dimming to 0.7 on the 0 to 1 scale and turns on the flag that makes the window behind
     * darken.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let {
            val wlp = it.attributes
            wlp.dimAmount = 0.7f
            it.attributes = wlp
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Without a listener, open the market page and close the dialog
            R.id.fl_upgrade -> listener?.onUpgradeClicked(this) ?: try {
                // If ownerActivity is null, nothing launches and no toast appears, but the dialog
                // is still dismissed.
                ownerActivity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ownerActivity?.getString(R.string.scheme_market))))
            } catch (e: Exception) {
                Debug.w(e)
                ToastUtil.showToast("Open Failed!")
            }.also { dismiss() }
            // With a listener set the dialog stays open unless the listener dismisses it.
            R.id.iv_close -> listener?.onCloseClicked(this) ?: dismiss()
        }
    }

    interface OnUpgradeDialogClickListener {

        fun onCloseClicked(dialog: Dialog)

        fun onUpgradeClicked(dialog: Dialog)

    }

    class Builder(
        context: Context
    ) {
        var context: Context = context
        var listener: OnUpgradeDialogClickListener? = null
        var content: String? = null

        fun build(): UpgradeDialog {
            val inflate = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.dialog_upgrade, null)
            // A null or empty content keeps whatever text the layout already holds.
            if (!TextUtils.isEmpty(content)) {
                inflate.findViewById<TextView>(R.id.tv_content).text = content
            }
            val upgradeDialog = UpgradeDialog(context, R.style.BaseDialog_Dim_Fullscreen)

            inflate.findViewById<FrameLayout>(R.id.fl_upgrade).setOnClickListener(upgradeDialog)
            inflate.findViewById<ImageView>(R.id.iv_close).setOnClickListener(upgradeDialog)
            upgradeDialog.setCancelable(false)
            upgradeDialog.setCanceledOnTouchOutside(false)
            upgradeDialog.setContentView(
                inflate,
                ViewGroup.LayoutParams(DensityUtil.dp2px(BaseApplication.getApplication(), 310f), ViewGroup.LayoutParams.WRAP_CONTENT)
            )
            // Set after setContentView; a null listener leaves the built-in fallback clicks in
            // place.
            upgradeDialog.listener = listener
            return upgradeDialog
        }
    }
}
