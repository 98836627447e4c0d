/*
 * Samples the first timeline clip at its cut start for its main colors, then refills the model's
 * shared color list and posts it through mainColorData.
 */
package com.renvozo.airvid.edit

import android.content.Context
import com.renvozo.airvid.utils.ColorUtil
import com.renvozo.airvid.utils.thread.AbsNamedRunnable
import com.renvozo.library.util.Debug.Debug

/**
 * Extracts the main colors of the first timeline clip's first frame and posts them.
 */
class FirstFrameMainColorTask(private val model: EditViewModel, private val context: Context, name: String?) :
    AbsNamedRunnable(name) {
    /**
     * Needs at least one timeline clip, because an empty mTimelineList throws at index 0.
     */
    override fun execute() {
        ColorUtil.extractMainColors(
            context, model.mTimelineList[0].path, model.mTimelineList[0].cutStart
        ) { rgbList ->
            if (rgbList.isNotEmpty()) {
                // A null mainColorList drops the colors without posting.
                model.mainColorList?.let {
                    it.clear()
                    it.addAll(rgbList)
                    model.mainColorData.postValue(model.mainColorList)
                }
            } else {
                Debug.w("getFirstFrameMainColor 获取不到主色调")
            }
        }
    }
}
