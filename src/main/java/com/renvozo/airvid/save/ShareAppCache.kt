/*
 * A single mutable string shared by the whole process, which getShareApps fills and
 * isPackageInstalled searches.
 */
package com.renvozo.airvid.save

object ShareAppCache {
    /**
     * 可接收视频分享的应用包名拼接串
     */
    var installedShareApps = ""
}
