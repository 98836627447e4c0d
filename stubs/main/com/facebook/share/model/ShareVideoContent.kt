// Stand-in for the Facebook share SDK's video models, which can't be had here: a local video and the content that carries it.
package com.facebook.share.model

import android.net.Uri

class ShareVideo private constructor(val localUrl: Uri?) {
    class Builder {
        private var localUrl: Uri? = null
        fun setLocalUrl(localUrl: Uri?) = apply { this.localUrl = localUrl }
        fun build() = ShareVideo(localUrl)
    }
}

class ShareVideoContent private constructor(val video: ShareVideo?) {
    class Builder {
        private var video: ShareVideo? = null
        fun setVideo(video: ShareVideo?) = apply { this.video = video }
        fun build() = ShareVideoContent(video)
    }
}
