/*
 * Builds a share sheet as a dialog fragment: a row of equal-width TextViews, one per target plus a
 * trailing MORE entry, each tagged with its ShareTypeEnum. A tap goes through share, which either
 * shows ShareHelpDialog first or calls send directly. send maps the type to an extension call on
 * the host activity. The video path travels only in the arguments set by newInstance.
 */
package com.renvozo.airvid.save

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.renvozo.airvid.R
import com.renvozo.airvid.kotlinx.isNotChina
import com.renvozo.airvid.kotlinx.onClick
import com.renvozo.airvid.save.entity.ShareItem
import com.renvozo.airvid.save.entity.ShareTypeEnum
import com.renvozo.airvid.widget.dialog.ShareHelpDialog

/** "More" share sheet: the region's other share targets, then the system chooser. */
class ShareFragment : DialogFragment() {

    companion object {
        private const val ARG_VIDEO_PATH = "videoPath"
        /**
         * Use this rather than the constructor: the path lives in arguments, which the framework
         * restores when it recreates the fragment, so share can still read it.
         */
        fun newInstance(videoPath: String) = ShareFragment().apply {
            arguments = Bundle().apply { putString(ARG_VIDEO_PATH, videoPath) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_share, container, false)
        val list = view.findViewById<LinearLayout>(R.id.vLlShareItems)
        // isNotChina chooses between two lists of targets. TIKTOK is in both, each time with a
        // different title string.
        val items = if (isNotChina) listOf(
                ShareItem(R.drawable.ic_share_youtube, R.string.share_youtube, ShareTypeEnum.YOUTUBE),
                ShareItem(R.drawable.ic_share_twitter, R.string.share_twitter, ShareTypeEnum.TWITTER),
                ShareItem(R.drawable.ic_share_tiktok, R.string.share_tiktok, ShareTypeEnum.TIKTOK))
        else listOf(
                ShareItem(R.drawable.ic_share_qq, R.string.share_qq, ShareTypeEnum.QQ),
                ShareItem(R.drawable.ic_share_qzone, R.string.share_qzone, ShareTypeEnum.QZONE),
                ShareItem(R.drawable.ic_share_weibo, R.string.share_weibo, ShareTypeEnum.WEIBO),
                ShareItem(R.drawable.ic_share_tiktok, R.string.share_douyin, ShareTypeEnum.TIKTOK))
        (items + ShareItem(R.drawable.ic_share_more, R.string.share_more, ShareTypeEnum.MORE)).forEach { item ->
            list.addView(TextView(inflater.context).apply {
                // Width 0 with weight 1 in the layout params splits the row evenly; for example,
                // four entries each take a quarter.
                gravity = Gravity.CENTER
                setCompoundDrawablesWithIntrinsicBounds(0, item.iconResId, 0, 0)
                setText(item.titleResId)
                tag = item.shareType
                onClick { share(item.shareType) }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        view.findViewById<View>(R.id.vTvShareCancel).onClick { dismiss() }
        return view
    }

    private fun share(shareType: ShareTypeEnum) {
        // Returns quietly if the fragment is detached or has no path argument, e.g. when it was
        // not built through newInstance.
        val activity = activity ?: return
        val path = arguments?.getString(ARG_VIDEO_PATH) ?: return
        when (shareType) {
            // These four show ShareHelpDialog first, and its callback hands a type back to send.
            // WEIBO, TWITTER and MORE go straight to send.
            ShareTypeEnum.QQ, ShareTypeEnum.QZONE, ShareTypeEnum.YOUTUBE, ShareTypeEnum.TIKTOK ->
                ShareHelpDialog(activity, shareType) { send(activity, it, path) }.show()
            else -> send(activity, shareType, path)
        }
    }

    private fun send(activity: Activity, shareType: ShareTypeEnum, path: String) {
        // MORE, and any type without its own branch such as WECHAT, falls through to
        // showMoreShare.
        when (shareType) {
            ShareTypeEnum.QQ -> activity.share2QQ(path)
            ShareTypeEnum.QZONE -> activity.share2Qzone(path)
            ShareTypeEnum.WEIBO -> activity.share2Weibo(path)
            ShareTypeEnum.TIKTOK -> activity.share2Tiktok(path)
            ShareTypeEnum.YOUTUBE -> activity.share2Youtube(path)
            ShareTypeEnum.TWITTER -> activity.share2Twitter(path)
            else -> activity.showMoreShare(path)
        }
    }
}
