/*
 * Shows a fixed-width help dialog for a single share target. onCreate inflates the layout, sizes
 * the window and then calls bindShareType, which fills in the title, help text, button label and
 * button color for the given ShareTypeEnum and wires up both buttons. Confirm hands the share type
 * to the callback and then closes the dialog, while close only dismisses it. bindShareType reads
 * the synthetic view references, so it only works after setContentView has run.
 */
package com.renvozo.airvid.widget.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import com.renvozo.airvid.R
import com.renvozo.airvid.kotlinx.addLeftDrawable
import com.renvozo.airvid.kotlinx.getAppColor
import com.renvozo.airvid.kotlinx.intDp
import com.renvozo.airvid.kotlinx.onClick
import com.renvozo.airvid.save.entity.ShareTypeEnum
import kotlinx.android.synthetic.main.dialog_share.*

class ShareHelpDialog(context: Context, private val shareType: ShareTypeEnum, private val onConfirm: (ShareTypeEnum) -> Unit) : AlertDialog(context) {

    // Uses its arguments rather than the constructor fields, so a caller can rebind the shown
    // dialog to another type. Only the first two branches add a left icon to the button. Any other
    // enum value keeps the layout's default texts but still gets the click handlers. The cast
    // requires the button background to be a GradientDrawable.
    fun bindShareType(shareType: ShareTypeEnum, onConfirm: (ShareTypeEnum) -> Unit) {
        when (shareType) {
            ShareTypeEnum.MOMENTS -> {
                mConfirmBtn.addLeftDrawable(R.drawable.ic_share_dialog_wechat_moments)
                mTitleText.setText(R.string.share_to_wechat_moments)
                mContentText.setText(R.string.share_to_wechat_moments_help)
                mConfirmBtn.setText(R.string.open_wechat_moments)
                (mConfirmBtn.background as GradientDrawable).setColor(getAppColor(R.color.color_04c663))
            }
            ShareTypeEnum.WECHAT -> {
                mConfirmBtn.addLeftDrawable(R.drawable.ic_share_dialog_wechat)
                mTitleText.setText(R.string.share_to_wechat)
                mContentText.setText(R.string.share_to_wechat_help)
                mConfirmBtn.setText(R.string.open_wechat)
                (mConfirmBtn.background as GradientDrawable).setColor(getAppColor(R.color.color_04c663))
            }
            ShareTypeEnum.QQ -> {
                mTitleText.setText(R.string.share_to_qq)
                mContentText.setText(R.string.share_to_qq_help)
                mConfirmBtn.setText(R.string.open_qq)
                (mConfirmBtn.background as GradientDrawable).setColor(getAppColor(R.color.color_247ae6))
            }
            ShareTypeEnum.QZONE -> {
                mTitleText.setText(R.string.share_to_qzone)
                mContentText.setText(R.string.share_to_qzone_help)
                mConfirmBtn.setText(R.string.open_qzone)
                (mConfirmBtn.background as GradientDrawable).setColor(getAppColor(R.color.color_ffbc1f))
            }
            ShareTypeEnum.YOUTUBE -> {
                mTitleText.setText(R.string.share_to_youtube)
                mContentText.setText(R.string.share_to_youtube_help)
                mConfirmBtn.setText(R.string.open_youtube)
                (mConfirmBtn.background as GradientDrawable).setColor(getAppColor(R.color.color_fe0000))
            }
            ShareTypeEnum.TIKTOK -> {
                mTitleText.setText(R.string.share_to_tiktok)
                mContentText.setText(R.string.share_to_tiktok_help)
                mConfirmBtn.setText(R.string.open_tiktok)
                (mConfirmBtn.background as GradientDrawable).setColor(getAppColor(R.color.color_ea2d64))
            }
            else -> {
            }
        }
        // The callback runs before dismiss, so it sees the dialog still showing.
        mConfirmBtn.onClick {
            onConfirm.invoke(shareType)
            dismiss()
        }
        mCloseBtn.onClick {
            dismiss()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share)

        // window can be null, and then sizing is skipped. intDp turns 300 dp into pixels. The
        // transparent background leaves only the layout's own shape visible instead of the default
        // dialog frame.
        window?.apply {
            val params = attributes
            params.width = intDp(300)
            attributes = params
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        // Called last because the views it touches exist only after setContentView.
        bindShareType(shareType, onConfirm)
    }
}
