// Stand-in for the Facebook share SDK's ShareDialog, which can't be had here: hands the video to the Facebook app with a plain ACTION_SEND.
package com.facebook.share.widget

import android.app.Activity
import android.content.Intent
import com.facebook.share.model.ShareVideoContent

class ShareDialog(private val activity: Activity) {
    fun show(content: ShareVideoContent) {
        activity.startActivity(Intent(Intent.ACTION_SEND).setType("video/*").setPackage("com.facebook.katana")
                .putExtra(Intent.EXTRA_STREAM, content.video?.localUrl))
    }
}
