/*
 * Sends a local video to specific social apps with ACTION_SEND intents aimed at a fixed package
 * and activity, and shows a not-installed toast when the target app is missing. isPackageInstalled
 * decides this with a substring search over ShareAppCache.installedShareApps, so getShareApps must
 * run first. While that cache is empty, every share except showMoreShare takes the toast branch.
 * showMoreShare skips the check and lets the system chooser list any handler. share2Facebook
 * passes the file to the Facebook SDK's ShareDialog instead of an intent.
 */
package com.renvozo.airvid.save

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.facebook.share.model.ShareVideo
import com.facebook.share.model.ShareVideoContent
import com.facebook.share.widget.ShareDialog
import com.renvozo.airvid.R
import com.renvozo.airvid.event.LEUtil
import com.renvozo.airvid.kotlinx.isNotChina
import com.renvozo.airvid.utils.ToastUtil
import java.io.File

/**
 * Only brings WeChat's launcher screen forward and, unlike the other shares, attaches no video.
 * FLAG_ACTIVITY_NEW_TASK starts it in its own task rather than on top of this activity's.
 */
fun Activity.share2Moments() {
    if (isPackageInstalled("com.tencent.mm")) {
        val launchIntent = Intent(Intent.ACTION_MAIN)
        val cName = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        launchIntent.component = cName
        startActivity(launchIntent)
    } else {
        ToastUtil.showToastRes(R.string.not_installed_wechat)
    }
}

/**
 * A plain substring test, not a package lookup. With a cache of "com.tencent.mmcom.sina.weibo",
 * both "com.tencent.mm" and "com.sina.weibo" return true. A name that appears inside a longer
 * package, or across the joint between two names, also passes.
 */
private fun isPackageInstalled(packageName: String): Boolean =
        ShareAppCache.installedShareApps.contains(packageName)

fun Context.share2QQ(videoPath: String) {
    if (isPackageInstalled("com.tencent.mobileqq")) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "video/*"
        val cn = ComponentName("com.tencent.mobileqq",
                "com.tencent.mobileqq.activity.JumpActivity")
        val shareFile = Uri.fromFile(File(videoPath))
        intent.component = cn
        intent.putExtra(Intent.EXTRA_STREAM, shareFile)
        startActivity(
                Intent.createChooser(intent, getString(R.string.share_to_no_colon))
        )
    } else {
        ToastUtil.showToastRes(R.string.not_installed_qq)
    }
}

fun Context.share2Qzone(videoPath: String) {
    if (isPackageInstalled("com.qzone")) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "video/*"
        val cn = ComponentName("com.qzone",
                "com.qzonex.module.maxvideo.activity.QzonePublishVideoActivity")
        val shareFile = Uri.fromFile(File(videoPath))
        intent.component = cn
        intent.putExtra(Intent.EXTRA_STREAM, shareFile)
        startActivity(
                Intent.createChooser(intent, getString(R.string.share_to_no_colon))
        )
    } else {
        ToastUtil.showToastRes(R.string.not_installed_Qzone)
    }
}

fun Context.share2Tiktok(videoPath: String) {
    // isNotChina chooses between two package names that share the same SystemShareActivity class
    // name. Both branches show the same not_installed_tiktok toast when their package is missing.
    if (isNotChina) {
        if (isPackageInstalled("com.zhiliaoapp.musically")) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "video/*"
            val cn = ComponentName("com.zhiliaoapp.musically",
                    "com.ss.android.ugc.aweme.share.SystemShareActivity")
            val shareFile = Uri.fromFile(File(videoPath))
            intent.component = cn
            intent.putExtra(Intent.EXTRA_STREAM, shareFile)
            startActivity(
                    Intent.createChooser(intent, getString(R.string.share_to_no_colon))
            )
        } else {
            ToastUtil.showToastRes(R.string.not_installed_tiktok)
        }
    } else {
        if (isPackageInstalled("com.ss.android.ugc.aweme")) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "video/*"
            val cn = ComponentName("com.ss.android.ugc.aweme",
                    "com.ss.android.ugc.aweme.share.SystemShareActivity")
            val shareFile = Uri.fromFile(File(videoPath))
            intent.component = cn
            intent.putExtra(Intent.EXTRA_STREAM, shareFile)
            startActivity(
                    Intent.createChooser(intent, getString(R.string.share_to_no_colon))
            )
        } else {
            ToastUtil.showToastRes(R.string.not_installed_tiktok)
        }
    }
}

fun Context.share2Twitter(videoPath: String) {
    if (isPackageInstalled("com.twitter.android")) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "video/*"
        val cn = ComponentName("com.twitter.android",
                "com.twitter.composer.ComposerActivity")
        val shareFile = Uri.fromFile(File(videoPath))
        intent.component = cn
        intent.putExtra(Intent.EXTRA_STREAM, shareFile)
        startActivity(
                Intent.createChooser(intent, getString(R.string.share_to_no_colon))
        )

    } else {
        ToastUtil.showToastRes(R.string.not_installed_twitter)
    }

}

fun Context.share2Wechat(videoPath: String) {
    if (isPackageInstalled("com.tencent.mm")) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "video/*"
        val cn = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
        val shareFile = Uri.fromFile(File(videoPath))
        intent.component = cn
        intent.putExtra(Intent.EXTRA_STREAM, shareFile)
        startActivity(
                Intent.createChooser(intent, getString(R.string.share_to_no_colon))
        )
    } else {
        ToastUtil.showToastRes(R.string.not_installed_wechat)
    }
}

fun Context.share2Weibo(videoPath: String) {
    if (isPackageInstalled("com.sina.weibo")) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "video/*"
        val comp = ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity")
        val shareFile = Uri.fromFile(File(videoPath))
        intent.component = comp
        intent.putExtra(Intent.EXTRA_STREAM, shareFile)
        // Only this share adds EXTRA_TEXT, a fixed tag line sent with the video.
        intent.putExtra(Intent.EXTRA_TEXT, "#剪萌#@剪萌APP")
        startActivity(
                Intent.createChooser(intent, getString(R.string.share_to_no_colon))
        )
    } else {
        ToastUtil.showToastRes(R.string.not_installed_weibo)
    }
}

fun Context.share2Youtube(videoPath: String) {
    if (isPackageInstalled("com.google.android.youtube")) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "video/*"
        val cn = ComponentName("com.google.android.youtube", "com.google.android.youtube.UploadIntentHandlingActivity")
        val shareFile = Uri.fromFile(File(videoPath))
        intent.component = cn
        intent.putExtra(Intent.EXTRA_STREAM, shareFile)
        startActivity(
                Intent.createChooser(intent, getString(R.string.share_to_no_colon))
        )
    } else {
        ToastUtil.showToastRes(R.string.not_installed_youtube)
    }
}

fun Context.showMoreShare(videoPath: String) {
    val uri = Uri.parse("file://$videoPath")
    // Logs "shareclick" on every call, before the chooser opens.
    LEUtil.logEvent("shareclick")
    // No component or package is set, so the chooser offers every app that accepts a video/mp4
    // send.
    val share = Intent(Intent.ACTION_SEND)
    share.type = "video/mp4"
    share.putExtra(Intent.EXTRA_STREAM, uri)
    startActivity(
            Intent.createChooser(share, getString(R.string.share_to_no_colon))
    )
}

fun Activity.share2Facebook(viewPath: String) {
    // "facebook" is a fragment, not a full package name, so the check passes for any cached
    // package whose name contains that word.
    if (isPackageInstalled("facebook")) {
        val uri = Uri.parse("file://$viewPath")
        val sv = ShareVideo.Builder().setLocalUrl(uri).build()
        val content = ShareVideoContent.Builder().setVideo(sv).build()
        ShareDialog(this).show(content)
    } else {
        ToastUtil.showToastRes(R.string.not_installed_facebook)
    }
}

fun Context.share2Instagram(videoPath: String) {
    if (isPackageInstalled("com.instagram.android")) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "video/*"
        // setPackage limits resolution to Instagram's package, but unlike the ComponentName shares
        // it lets the system choose which of its activities handles the send.
        intent.setPackage("com.instagram.android")
        intent.putExtra(Intent.EXTRA_STREAM,
                Uri.fromFile(File(videoPath))
        )
        startActivity(
                Intent.createChooser(intent, getString(R.string.share_to_no_colon))
        )
    } else {
        ToastUtil.showToastRes(R.string.not_installed_instagram)
    }
}

@SuppressLint("WrongConstant")
fun Context.getShareApps() {
    // After a non-empty result the query never runs again in this process, so apps installed later
    // are not seen. If no handler was found, the string stays empty and the next call queries
    // again.
    if (ShareAppCache.installedShareApps.isNotEmpty()) return

    val pm: PackageManager = packageManager
    val shareIntent = Intent(Intent.ACTION_SEND, null)
    shareIntent.addCategory(Intent.CATEGORY_DEFAULT)
    shareIntent.type = "video/*"
    val resList = pm.queryIntentActivities(shareIntent, 0)
    val stringBuilder = StringBuilder("")
    for (resolveInfo in resList) {
        // Names are joined with no separator, so "com.a.x" and "com.b.y" give "com.a.xcom.b.y",
        // which isPackageInstalled then searches by substring.
        stringBuilder.append(resolveInfo.activityInfo.packageName)
    }
    ShareAppCache.installedShareApps = stringBuilder.toString()
}
