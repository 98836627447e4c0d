/*
 * Background runnable that copies bundled asset resources through FileUtil.copyAssetsResource.
 */
package com.renvozo.airvid.album

import com.renvozo.airvid.utils.FileUtil
import com.renvozo.airvid.utils.thread.AbsNamedRunnable

class CopyAssetsTask(name: String) : AbsNamedRunnable(name) {
    override fun execute() {
        FileUtil.copyAssetsResource()
    }
}
