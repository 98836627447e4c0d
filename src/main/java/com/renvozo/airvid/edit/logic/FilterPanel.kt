/*
 * Observes the view model's filter data once, then builds FilterLogic in the bottom container and
 * stores it on the activity. Loading starts only after the observer is attached, so the first
 * delivery opens the panel.
 */
package com.renvozo.airvid.edit.logic

import android.arch.lifecycle.Observer
import com.renvozo.airvid.edit.EditActivity
import com.renvozo.airvid.entity.filter.FilterMaterialEntity

/** Opens the filter panel on the editor once the filter list is loaded. */
fun EditActivity.showFilterPanel() {
    val data = viewModel.getFilterData()
    data.observe(this, object : Observer<ArrayList<FilterMaterialEntity>> {
        override fun onChanged(list: ArrayList<FilterMaterialEntity>?) {
            // Removed before the null checks, so a missing timeline, player, filter manager or
            // list ends this attempt without a panel, and later reloads open nothing.
            data.removeObserver(this)
            val tl = timeline ?: return
            val p = player ?: return
            val manager = filterManager ?: return
            viewBinding.flEditBottomContainer.removeAllViews()
            FilterLogic(this@showFilterPanel, viewBinding.flEditBottomContainer, viewBinding.cardView, list ?: return, supportFragmentManager,
                    viewModel.getTimelineEntityList(), object : FilterLogic.FilterCallback {
                override fun onSeekRequested(time: Long) = seekTo(time)
                // Closing only clears the activity's reference to the logic; the delay is not used
                // here.
                override fun onCloseDelay(delay: Long) { filterLogic = null }
            }).apply {
                filterLogic = this
                setTimeLineAndPlay(tl, p, manager)
                setVideoPlaying(isVideoPlaying())
                setup()
            }
        }
    })
    viewModel.loadFilterData()
}
