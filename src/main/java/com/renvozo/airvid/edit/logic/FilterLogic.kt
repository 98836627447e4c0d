/*
 * Runs the filter panel of the video editor: it restores per-clip filter state from the current
 * project, shows a filter-list fragment and, on demand, an adjustment fragment in the container,
 * and turns their callbacks into effect calls on one clip's group or on every group. setup must
 * run first to build the state and attach the list fragment. setTimeLineAndPlay supplies the
 * groups, player and group manager; before it runs, effect calls reach no group. While the panel
 * is open the video card is shrunk and re-centred above the bottom panel, and it is restored on
 * close. State is written to the project on save, when the adjuster closes and when the panel
 * closes.
 */
package com.renvozo.airvid.edit.logic

import android.animation.Animator
import android.content.Context
import android.support.v4.app.FragmentManager
import android.support.v7.widget.CardView
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import com.renvozo.airvid.R
import com.renvozo.airvid.db.draft.ProjectManager
import com.renvozo.airvid.edit.EditActivity
import com.renvozo.airvid.edit.bean.FilterAllStateBean
import com.renvozo.airvid.edit.bean.FilterStateBean
import com.renvozo.airvid.edit.fragment.FilterAdjustFragment
import com.renvozo.airvid.edit.fragment.FilterFragment
import com.renvozo.airvid.entity.TimelineEntity
import com.renvozo.airvid.entity.filter.FilterMaterialEntity
import com.renvozo.airvid.kotlinx.exPause
import com.renvozo.airvid.kotlinx.exStart
import com.renvozo.airvid.utils.FileUtil
import com.renvozo.airvid.utils.ViewAnimator
import com.renvozo.airvid.utils.sp.EditConfig
import com.renvozo.media.libmveffect.MveFilter2GroupManager
import com.renvozo.media.mtmvcore.MTMVGroup
import com.renvozo.media.mtmvcore.MTMVTimeLine
import com.renvozo.mtmvcore.application.MTMVPlayer

class FilterLogic(private val context: Context, private val containerView: ViewGroup,
                  private val videoView: CardView,
                  private val dataList: ArrayList<FilterMaterialEntity>,
                  private val fragmentManager: FragmentManager,
                  private val timeLineEntityList: ArrayList<TimelineEntity>, private val callback: FilterCallback) {
    /**
     * Copy of the timeline's groups in timeline order, so a position from a fragment selects the
     * group at that index.
     */
    private val groupList = mutableListOf<MTMVGroup>()
    /**
     * Loop range, in the same units as realDuration and as the progress given to setVideoProgress;
     * it stays -1 until updateLooperRange runs with looping on.
     */
    private var startTime:Long = -1
    private var endTime:Long = -1

    /**
     * Starts with an empty list; restoreAllState swaps in the saved state or fills this one. This
     * object is what the fragments are created with and what save2DB writes.
     */
    private var allState = FilterAllStateBean(true, arrayListOf())


    interface FilterCallback {
        fun onSeekRequested(time: Long)
        fun onCloseDelay(delay:Long)
    }
    private var videoPlaying = false
    var timeLine: MTMVTimeLine? = null
    var player: MTMVPlayer? = null
    private var groupManager: MveFilter2GroupManager?= null

    /**
     * end* hold the card's size and y from when the panel opened, and closing restores them;
     * start* hold the shrunk size and y computed from the bottom panel height.
     */
    private var containerViewHeight = 0
    private var endWidth = 0
    private var endHeight = 0
    private var startWidth = 0
    private var startHeight = 0
    private var endY = 0f
    private var startY = 0f
    private var filterFragment:FilterFragment? = null
    private var adjustFragment:FilterAdjustFragment? = null
    /**
     * Largest bottom panel height seen so far; closing the adjuster sizes the card for this
     * height.
     */
    private var maxBottomHeight = 0
    private var isLooper = false


    companion object {
        private const val ANIMATION_DURATION_SHORT_MS = 200L
        const val ANIMATION_DURATION_MS = 300L
        const val FILTER_ITEM_FRAGMENT_TAG = "FILTER_ITEM_FRAGMENT"
        const val FILTER_CONFIG_FRAGMENT_TAG = "FILTER_CONFIG_FRAGMENT"
        const val DEFAULT_INDEX = 0
    }

    /**
     * Replaces the project's filter with allState inside modifyProject.
     */
    private fun save2DB() {
        ProjectManager.instance.modifyProject {
            filter = allState
        }
    }

    /**
     * Saved state is used only when the project, its filter and that filter's list are all
     * non-null. Otherwise one default entry (id 0, empty map, empty path) is appended per timeline
     * entity, so state indexes line up with clips.
     */
    private fun restoreAllState(){
        val curProject = ProjectManager.instance.curProject
        var needInit = true
        curProject?.let {
            val filter = it.filter
            filter?.let {
                List->
                List.list?.let {
                    allState = List
                    needInit = false
                }
            }
        }

        if (needInit){
            timeLineEntityList.forEach {
                allState.list.add(FilterStateBean(
                        0, hashMapOf(), ""))
            }
        }
    }

    private fun startFilterFragment() {
        // Reuses a fragment already registered under the tag and adds a new one only when none
        // exists; the listeners below are set on whichever instance is found.
        filterFragment = fragmentManager.findFragmentByTag(FILTER_ITEM_FRAGMENT_TAG) as FilterFragment?
        if (filterFragment == null) {
            filterFragment = FilterFragment.newInstance(allState, dataList)
            filterFragment?.let {
                it ->
                fragmentManager.beginTransaction()
                        .add(containerView.id, it, FILTER_ITEM_FRAGMENT_TAG)
                        .commit()
            }
        }

        filterFragment?.let { fragment ->
            fragment.cardViewSizeChange = { isInit, rootHeight -> setCardViewAnimation(isInit, rootHeight) }

            fragment.setConfirmBtn {
                close()
            }
            // Removes both the filter and the tune effect from the target groups, then re-applies
            // play or pause through checkPlay.
            fragment.setRemoveFilter { isAll, currentPosition ->
                getNeedWorkGroups(isAll, currentPosition).forEach {
                    groupManager?.removeFilter2Group(it)
                    groupManager?.removeTuneEffect2Group(it)
                }
                checkPlay()
            }
            // Applies only if filterMap holds an entry for selectedId. Alpha is divided by 100
            // before use, so 75 becomes 0.75.
            fragment.setAddFilter { isAll, currentPosition, filterStateBean ->
                getNeedWorkGroups(isAll, currentPosition).forEach {
                    filterStateBean.filterMap?.run {
                        val filterStrengthBean = get(filterStateBean.selectedId)
                        filterStrengthBean?.run{
                            setNormalFilter(it, filterStateBean.filterPath, filterStateBean.isBW, alpha/100f)
                            setAdjust(it, bright, contrast,temperature, saturation,vignette, sharpen, noise)
                        }
                        }
                }
                checkPlay()
            }
            // Preview path: applies the live filter and the stored adjustments but does not touch
            // play state.
            fragment.setLiveFilter { isAll, currentPosition, filterStateBean ->
                getNeedWorkGroups(isAll, currentPosition).forEach {
                    setLiveFilter(it, filterStateBean.filterPath)
                    filterStateBean.filterMap?.run {
                        val filterStrengthBean = get(filterStateBean.selectedId)
                        filterStrengthBean?.run {
                            setAdjust(it, bright, contrast,temperature, saturation,vignette, sharpen, noise) }
                    }
                }
            }
            // Releasing the compare button re-enables the effects; pressing it disables them to
            // show the untouched video.
            fragment.comparisonRelease = { isAll, currentPosition ->
                getNeedWorkGroups(isAll, currentPosition).forEach {
                    groupManager?.setEnableEffect2Group(it, true)
                }
            }
            fragment.comparisonPress = { isAll, currentPosition ->
                getNeedWorkGroups(isAll, currentPosition).forEach {
                    groupManager?.setEnableEffect2Group(it, false)
                }
            }
            fragment.setEdit { filterId, isAll, currentPosition -> startAdjustFragment(filterId, isAll, currentPosition) }
            // Records the chosen clip in allState besides updating the loop range.
            fragment.seekToPosition { isLooper, currentPosition -> updateLooperRange(isLooper, currentPosition)
                allState.videoPosition = currentPosition
            }
            fragment.setOnSaveListener { save2DB() }
        }
    }

    /**
     * 初始化：恢复滤镜状态并显示滤镜面板
     */
    fun setup() {
        restoreAllState()
        startFilterFragment()
    }

    /**
     * 视频是否播放
     */
    fun isVideoPlaying(): Boolean {
        return videoPlaying
    }

    fun setVideoPlaying(isPlaying: Boolean) {
        videoPlaying = isPlaying
    }

    /**
     * Saves first, then resizes the card for maxBottomHeight without moving it. Only when the size
     * animation ends is the adjuster removed and the list shown again; commitNowAllowingStateLoss
     * runs the change at once even after state is saved.
     */
    private fun closeAdjustFragment() {
        save2DB()
        setCardViewAnimation(false, maxBottomHeight, false, object :Animator.AnimatorListener{
            override fun onAnimationEnd(animation: Animator) {
                adjustFragment?.let {
                    val fragTranslation = fragmentManager.beginTransaction()
                    fragTranslation.setCustomAnimations(R.anim.filter_fragment_in, R.anim.filter_fragment_out)
                    fragTranslation.remove(it)
                    filterFragment?.let { fragment ->  fragTranslation.show(fragment)}
                    fragTranslation.commitNowAllowingStateLoss()
                    adjustFragment = null
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })

    }

    /**
     * Brings the player in line with the recorded playing flag after effects change.
     */
    private fun checkPlay() {
        if (videoPlaying) {
            player?.let { exStart(it) }
        } else {
            player?.let { exPause(it) }
        }
    }

    /**
     * Slides the container down by its measured height over the short duration while the card
     * returns to its end size and y over the longer one.
     */
    private fun closeAnimation() {
        val animation = TranslateAnimation(0f, 0f, 0f, containerViewHeight.toFloat())
        animation.duration = ANIMATION_DURATION_SHORT_MS
        containerView.startAnimation(animation)
        ViewAnimator.animateY(videoView, startY, endY, ANIMATION_DURATION_MS)
        ViewAnimator.animateSize(videoView, startWidth, startHeight, endWidth, endHeight, ANIMATION_DURATION_MS)
    }

    /**
     * Callers are told to wait the short slide duration; the fragment is removed and state saved
     * right away while the animations still run.
     */
    private fun close() {
        closeAnimation()
        callback.onCloseDelay(ANIMATION_DURATION_SHORT_MS)
        filterFragment?.let {
            fragmentManager.beginTransaction()
                    .remove(it)
                    .commit()
            filterFragment = null
        }

        save2DB()

        confirm()
    }

    private fun confirm() {}

    /**
     * startTime is the sum of realDuration of the clips before currentPosition and endTime adds
     * the current clip. With durations 3000, 2000, 4000 and position 2, the range is 5000 to 9000.
     * With looping off the old range is kept.
     */
    private fun updateLooperRange(isLooper:Boolean, currentPosition:Int) {
        this.isLooper = isLooper
        if (isLooper) {
            startTime = 0
            endTime= 0

            when {
                currentPosition == 0 -> startTime = 0
                currentPosition >= 1 -> for (index in 0 until currentPosition) {
                    if (currentPosition < timeLineEntityList.size) {
                        startTime += timeLineEntityList[index].realDuration
                    }
                }
            }

            endTime = startTime + timeLineEntityList[currentPosition].realDuration
        }
    }

    /**
     * 根据底部面板高度缩放视频区域并在剩余空间内居中
     */
    private fun setCardViewAnimation(isInit: Boolean, bottomHeight: Int, needMoveY: Boolean = true, listener: Animator.AnimatorListener? = null) {
        // context must be an EditActivity or the cast throws.
        val activity = context as EditActivity

        containerViewHeight = containerView.measuredHeight
        if (isInit) {
            val animation = TranslateAnimation(0f, 0f, containerViewHeight.toFloat(), 0f)
            animation.duration = ANIMATION_DURATION_MS
            containerView.startAnimation(animation)
        }

        // Only the first call captures the card's current size and y; later calls scale from those
        // values.
        if (isInit) {
            endHeight = videoView.height
            endWidth = videoView.width
            endY = videoView.y
            val curProject = ProjectManager.instance.curProject
            curProject?.run { filter }
        }

        // Each new bottom height is stored in EditConfig.
        EditConfig.setFilterRootHeightHash(bottomHeight)
        maxBottomHeight = maxBottomHeight.coerceAtLeast(bottomHeight)
        // Example: content 2000, bottom 800, margin 40 gives maxHeight 1120. With endHeight 1400
        // and endWidth 1080, scale is 0.8, so the card becomes 864 by 1120 and startY is 40 plus
        // the top offset. If scale is above 1 the card keeps its size and is centred in the free
        // space.
        val maxHeight = activity.getContentHeight() - bottomHeight - activity.getVideoMargin() * 2
        var scale = maxHeight / endHeight.toFloat()
        if (scale > 1) {
            startHeight = endHeight
            scale = 1f
        } else {
            startHeight = (endHeight * scale).toInt()
        }
        startY = ((maxHeight - startHeight) / 2 + activity.getVideoMargin()).toFloat() + activity.getVideoTopOffset()

        startWidth = (endWidth * scale).toInt()

        if (needMoveY) {
            ViewAnimator.animateY(videoView, videoView.y, startY, ANIMATION_DURATION_MS)
        }
        ViewAnimator.animateSize(videoView, videoView.width, videoView.height, startWidth, startHeight, ANIMATION_DURATION_MS, listener)
    }

    /**
     * Skipped without notice when the image file is missing.
     */
    private fun setLiveFilter(group: MTMVGroup, filterImgUrl: String) {
        if (FileUtil.isExists(filterImgUrl)) {
            groupManager?.setLiveFilter2Group(group, filterImgUrl)
        }
    }

    /**
     * 循环播放时，进度超出当前片段范围则跳回片段起点
     */
    fun setVideoProgress(currentProgress: Long) {
        // && binds tighter than ||, so a progress before startTime seeks whatever the other checks
        // give. With range 5000 to 9000, both 8950 and 4000 jump back to 5000.
        if (isLooper) {
            if (endTime >= 0 && startTime >= 0 &&
                    currentProgress >= endTime - 100 || currentProgress < startTime){
                player?.seekTo(startTime, true)
            }
        }
    }

    fun setIsPlaying(isPlaying: Boolean) {
        this.videoPlaying = isPlaying
    }


    /**
     * With the adjuster open, the back press goes to it and it is closed; otherwise the whole
     * panel closes. run returns a non-null Unit, so the elvis branch runs only when adjustFragment
     * is null.
     */
    fun adjustBack(){
        adjustFragment?.run {
            onBackPressed()
            closeAdjustFragment()
        }?: let { close() }
    }

    /**
     * 初始化timeLine与播放器
     */
    fun setTimeLineAndPlay(timeLine: MTMVTimeLine, player: MTMVPlayer, groupManager: MveFilter2GroupManager) {
        // Groups are copied once, so changes to the timeline's groups are not seen until this runs
        // again.
        this.timeLine = timeLine
        this.player = player
        this.groupManager = groupManager

        groupList.clear()
        groupList.addAll(timeLine.groups)
    }

    /**
     * A new adjuster is added over the list fragment, which is hidden in the same transaction with
     * the slide animations.
     */
    private fun startAdjustFragment(filterId:String, isAll:Boolean, position:Int) {
        adjustFragment = fragmentManager.findFragmentByTag(FILTER_CONFIG_FRAGMENT_TAG) as FilterAdjustFragment?
        if (adjustFragment == null) {
            adjustFragment = FilterAdjustFragment.newInstance(allState, filterId, isAll, position)
            adjustFragment?.let {
                val fragTranslation = fragmentManager.beginTransaction()
                fragTranslation.setCustomAnimations(R.anim.filter_fragment_in, R.anim.filter_fragment_out)
                fragTranslation.add(containerView.id, it, FILTER_CONFIG_FRAGMENT_TAG)
                filterFragment?.let{fragment -> fragTranslation.hide(fragment)}
                fragTranslation.commit()
            }
        }

        adjustFragment?.run { this }?.apply {
            setOnBackListener { closeAdjustFragment() }
            // The listener's two values are passed on as isInit and bottomHeight.
            setOnRootHeightListener { top, needAnimate -> setCardViewAnimation(top, needAnimate) }
            setOnAdjustChangeListener { isAll, position, bright, contrast, temperature, saturation, vignette, sharpen, noise ->
                getNeedWorkGroups(isAll, position).forEach {
                    setAdjust(it, bright, contrast,temperature, saturation,vignette, sharpen, noise)
                }
            }
            setOnSaveListener { save2DB() }
            // Reset removes only the tune effect and leaves the filter in place.
            setOnAdjustResetListener{ isAll, position ->
                getNeedWorkGroups(isAll, position).forEach {
                    groupManager?.removeTuneEffect2Group(it)
                }
            }

        }
    }

    /**
     * 设置普通滤镜以及黑白(bw)强度
     */
    private fun setNormalFilter(group: MTMVGroup, filterPath:String?, isBW: Boolean, realAlpha: Float) {
        // A null path keeps the group's current filter, but the strength is still applied: as a
        // gray value for black-and-white filters, otherwise as alpha.
        filterPath?.run {
            groupManager?.setFilter2Group(group, this)
        }

        if (isBW) {
            groupManager?.setGrayValue2Group(group, realAlpha)
        } else {
            groupManager?.setAlpha2Group(group, realAlpha)
        }
    }

    /**
     * 全部应用时返回所有group，否则只返回当前位置的group
     */
    private fun getNeedWorkGroups(isAll:Boolean, position:Int):List<MTMVGroup> {
        // isAll returns groupList itself rather than a copy. An out-of-range position yields an
        // empty list, so the caller changes nothing.
        var data = mutableListOf<MTMVGroup>()
        if (isAll) {
            data = groupList
        } else {
            if (position < groupList.size) {
                data.add(groupList[position])
            }
        }

        return data
    }

    private fun setAdjust(group: MTMVGroup, bright: Float?, contrast: Float?, temperature:Float?,
                          saturation: Float?, vignette: Float?, sharpen: Float?, noise: Float?) {
        // The tune effect is removed only when all seven values are exactly 0; a null counts as
        // non-zero here. Otherwise each non-null value is set in its own slot and null ones leave
        // that slot as it is.
        if (bright == 0f && contrast == 0f && temperature == 0f &&
                saturation == 0f && vignette == 0f && sharpen == 0f && noise == 0f){
            groupManager?.removeTuneEffect2Group(group)
            return
        }
        bright?.let {   groupManager?.run { setTuneEffect2Group(group, SLOT_0, it) } }
        contrast?.let { groupManager?.run { setTuneEffect2Group(group, SLOT_1, it) } }
        temperature?.let { groupManager?.run { setTuneEffect2Group(group, SLOT_3, it) } }
        saturation?.let { groupManager?.run { setTuneEffect2Group(group, SLOT_2, it) } }
        vignette?.let { groupManager?.run { setTuneEffect2Group(group, SLOT_5, it) } }
        sharpen?.let { groupManager?.run { setTuneEffect2Group(group, SLOT_6, it) } }
        noise?.let { groupManager?.run { setTuneEffect2Group(group, SLOT_7, it) } }
    }
}
