/*
 * Drives a horizontal picker of filter materials in a video editor and keeps a per-clip list of
 * filter states (mAllState.list) in step with the user's choices. A tap goes through onItemClick
 * to selectMaterial. That method sorts the item into the ORI001 original, a live filter or a
 * normal filter, and records the choice through setFilterData. The choice lands in every clip's
 * state when mAllState.isFull is true, otherwise in one clip's state. The host is then told
 * through the liveFilter, addFilter or removeFilter callbacks, which must be installed with the
 * setters. Work that needs measured views runs in one-shot global layout listeners that remove
 * themselves. Downloader events are posted to the UI thread before they touch the adapter data.
 */
package com.renvozo.airvid.edit.fragment

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.liulishuo.okdownload.core.cause.EndCause
import com.renvozo.airvid.Downloader
import com.renvozo.airvid.R
import com.renvozo.airvid.db.filter.FilterDataManager
import com.renvozo.airvid.edit.EditViewModel
import com.renvozo.airvid.edit.adapter.FilterAdapter
import com.renvozo.airvid.edit.bean.FilterAllStateBean
import com.renvozo.airvid.edit.bean.FilterConfigBean
import com.renvozo.airvid.edit.bean.FilterStateBean
import com.renvozo.airvid.entity.BaseDownloadEntity
import com.renvozo.airvid.entity.filter.FilterMaterialEntity
import com.renvozo.airvid.event.LEUtil
import com.renvozo.airvid.kotlinx.showUpgradeDialog
import com.renvozo.airvid.utils.ToastUtil
import com.renvozo.airvid.widget.ClipsAndFullView
import com.renvozo.airvid.widget.IndicatorSeekBar
import com.renvozo.airvid.widget.recyclerview.MoveItemUtil
import com.renvozo.airvid.widget.recyclerview.decoration.HorizontalEdgeDecoration
import com.renvozo.library.util.device.DensityUtil
import java.io.File
import java.util.ArrayList

/**
 * Acts as its own click listener, adapter listener and download observer, so one instance owns the
 * material list, the clip states and the seek bar.
 */
class FilterFragment : FilterBaseFragment(), View.OnClickListener, FilterAdapter.FilterAdapterListener, Downloader.Observer {

    companion object {
        /**
         * STATE_NORMAL and STATE_LIVE are the values of currentMode; a switch between them
         * triggers setCardViewSize(false).
         */
        const val STATE_NORMAL = 1
        const val STATE_LIVE = 2
        const val FILTER_SCALE_MIN = 0.8F
        const val FILTER_SCALE_MAX = 1.0F
        const val MAX_PROGRESS = 100
        const val INITIAL_POSITION = 0

        /**
         * @param dataList 数据源
         */
        fun newInstance(allStateBean: FilterAllStateBean, dataList: ArrayList<FilterMaterialEntity>): FilterFragment {
            // setData runs before the fragment is attached, so mAllState and mCompleteData are
            // filled by the time initView builds the adapter.
            val fragment = FilterFragment()
            fragment.setData(allStateBean, dataList)
            return fragment
        }
    }

    private var mMaterialAdapter: FilterAdapter? = null
    /**
     * 界面View
     */
    private var mRootView: View? = null

    /**
     * Adapter index of the last selected item. Tapping the same index again opens the edit
     * callback instead of reapplying the filter. It is reset to 0 on the confirm path.
     */
    var oldPosition = INITIAL_POSITION

    /**
     * Starts at 0, which matches neither STATE_LIVE nor STATE_NORMAL, so the first mode assignment
     * always triggers setCardViewSize(false).
     */
    private var currentMode = 0

    /**
     * Layout params of the percent label, cached on the first progress change and then mutated and
     * reassigned on each later change.
     */
    private var sbIndicatorParams: LinearLayout.LayoutParams? = null

    private var mMoveItemUtil: MoveItemUtil? = null

    /**
     * Last material tapped or sent to download. taskEnd auto-selects a finished download only when
     * its mId matches this entity.
     */
    private var currentEntity: FilterMaterialEntity? = null

    /**
     * For this and the following callbacks, the Boolean is mAllState.isFull and the Int is the
     * current clip index (videoPosition).
     */
    private var liveFilterCallback: ((Boolean, Int, FilterStateBean) -> Unit)? = null

    private var addFilterCallback: ((Boolean, Int, FilterStateBean) -> Unit)? = null

    private var removeCallback: ((Boolean, Int) -> Unit)? = null

    private var confirmBtnCallback: ((FilterAllStateBean) -> Unit)? = null

    private var editCallback: ((String, Boolean, Int) -> Unit)? = null

    /**
     * Index of the current clip. Every read of mAllState.list with it is guarded by a size check.
     */
    private var videoPosition = 0

    private var clipsAndFullView: ClipsAndFullView? = null

    private var seekToPosition: ((Boolean, Int) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate means taskEnd and progress can arrive before the views exist;
        // both only touch mCompleteData and the nullable adapter.
        Downloader.registerObserver(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.pop_edit_filter, container, false)
        return mRootView
    }

    override fun onClick(v: View?) {
        // Only a view whose id equals this literal acts. It marks shown red-dot materials, hands
        // the whole state to the host, and resets oldPosition.
        if (v?.id == 2131231249) {
            updateMaterialRedStatus()
            confirmBtnCallback?.invoke(mAllState)
            oldPosition = 0
        }
    }

    override fun initView() {
        // The adapter is built over mCompleteData itself, so the in-place progress changes made by
        // taskEnd and progress show after notifyItemChanged.
        mMaterialAdapter = FilterAdapter(mCompleteData)
        val rootView = mRootView ?: return

        // RecycleView
        val rvEditFilter = rootView.findViewById<RecyclerView>(R.id.vRcvEditFilter)
        mMoveItemUtil = MoveItemUtil(rvEditFilter)
        rvEditFilter.run {
            layoutManager = mLinearLayoutManager
            adapter = mMaterialAdapter
        }
        mMaterialAdapter?.setListener(this)
        rvEditFilter.addItemDecoration(HorizontalEdgeDecoration(DensityUtil.dp2px(9.0F), DensityUtil.dp2px(9.0F)))
        // Zero durations plus disabled change animations make the frequent notifyItemChanged calls
        // during downloads redraw items without cross-fade animations.
        rvEditFilter.itemAnimator?.run {
            changeDuration = 0
            moveDuration = 0
            addDuration = 0
            removeDuration = 0
            if (this is SimpleItemAnimator) {
                supportsChangeAnimations = false
            }
        }

        rootView.run {
            findViewById<ImageView>(R.id.vIvEditFilterCancel).setOnClickListener(this@FilterFragment)
            findViewById<ImageView>(R.id.vIvEditFilterConfirm).setOnClickListener(this@FilterFragment)
            // setHistoryViewState and setCardViewSize only register layout listeners; their work
            // runs after the next layout pass, once views have sizes.
            initSB()
            initComparison()
            initClipsOrFullView()
            setHistoryViewState()
            setCardViewSize(true)
        }
    }

    override fun bindEvent() {

    }

    /**
     * Restores the saved selection once the clip strip has been laid out, then removes itself so
     * it runs only once.
     */
    private fun setHistoryViewState() {
        view!!.findViewById<View>(R.id.vClipsAndFull).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            @Suppress("TYPE_INFERENCE_ONLY_INPUT_TYPES_WARNING")
            override fun onGlobalLayout() {
                // In per-clip mode the saved clip index is restored, the player seeks there and
                // the strip is initialised. In whole mode videoPosition stays 0, so clip 0's state
                // is shown.
                if (!mAllState.isFull) {
                    videoPosition = mAllState.videoPosition
                    seekToPosition?.invoke(true, videoPosition)
                    clipsAndFullView?.initState(videoPosition)
                }
                if (mAllState.list.size > videoPosition) {
                    val state = mAllState.list[videoPosition]
                    oldPosition = state.selectPosition
                    mMaterialAdapter?.setSelectPosition(state.selectPosition)
                    updateView(state)
                }
                view!!.findViewById<View>(R.id.vClipsAndFull).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun initClipsOrFullView() {
        val ctx = context ?: return
        val model = editViewModel ?: return
        // Builds the clip strip from the view model's timeline list; it is skipped if either the
        // context or the view model is missing.
        clipsAndFullView = ClipsAndFullView(ctx, view!!.findViewById(R.id.vClipsAndFull), model.getTimelineEntityList()).also {
            // Switches to per-clip editing. With isFull false, setFilterData writes only one
            // state; the player is told to seek to the tapped clip.
            it.setOnFullClickListener { position ->
                videoPosition = position
                mAllState.isFull = false
                seekToPosition?.invoke(true, videoPosition)
                postFullClipsChange(false)
            }
            // Switches to whole-video editing. getFilterStateBean first spreads the current clip's
            // state to the others, then that state is re-sent to the host. An empty path means
            // removal; otherwise the live or normal callback is used by its flag. Finally the clip
            // index returns to 0.
            it.setOnSubClipsClickListener {
                mAllState.isFull = true

                getFilterStateBean(videoPosition)?.let { state ->
                    if (state.filterPath.isEmpty()) {
                        removeShader()
                    } else {
                        if (state.isLiveFilter) {
                            liveFilterCallback?.invoke(mAllState.isFull, videoPosition, state)
                        } else {
                            addFilterCallback?.invoke(mAllState.isFull, videoPosition, state)
                        }
                    }

                }

                videoPosition = 0
                seekToPosition?.invoke(false, videoPosition)
                postFullClipsChange(true)
            }
            // Changing the clip under per-clip editing restores that clip's selection and seeks to
            // it; out-of-range indexes are ignored.
            it.setOnSubClipsChangeListener { position ->
                videoPosition = position
                if (videoPosition < mAllState.list.size) {
                    updateView(mAllState.list[videoPosition])
                    seekToPosition?.invoke(true, videoPosition)
                }
            }
        }
    }

    private fun initComparison() {
        val rootView = mRootView ?: return
        val vComparison = rootView.findViewById<ImageView>(R.id.vIvEditFilterComparison)
        vComparison.setOnTouchListener(ComparisonTouchListener(vComparison))
    }

    /**
     * While the comparison image is held, the host is sent comparisonPress; on release or cancel
     * it is sent comparisonRelease. Returning true consumes the down event, so the later up and
     * cancel events keep arriving.
     */
    inner class ComparisonTouchListener(private val imageView: ImageView) : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            when (event?.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    comparisonPress?.invoke(mAllState.isFull, videoPosition)
                    imageView.setImageResource(R.drawable.edit_filter_comparison_selected)
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    comparisonRelease?.invoke(mAllState.isFull, videoPosition)
                    imageView.setImageResource(R.drawable.edit_filter_comparison)
                }
            }

            return true
        }
    }

    private fun initSB() {
        val rootView = mRootView ?: return
        val vSb = rootView.findViewById<IndicatorSeekBar>(R.id.vSbEditFilter)
        // Default intensity is 80 out of 100 until setFilter or SelectedLayoutListener sets a
        // saved value.
        vSb.max = 100
        vSb.progress = 80
        vSb.onIndicatorSeekBarChangeListener = SeekBarChangeListener(rootView)
    }

    /**
     * Returns the state at position, or null when out of range. As a side effect it calls copy
     * with that state on every other state in the list. With three clips and position 1, states 0
     * and 2 each get copy(list[1]). States equal to the chosen one by == are skipped.
     */
    private fun getFilterStateBean(position: Int): FilterStateBean? {
        var filterStateBean: FilterStateBean? = null
        val stateList = mAllState.list
        if (position < stateList.size) {
            filterStateBean = stateList[position]
            for (state in stateList) {
                // 初始化之后的位置需要拷贝
                if (state == filterStateBean) {
                    continue
                }

                state.copy(filterStateBean)
            }
        }
        return filterStateBean
    }

    private fun showSB() {
        mRootView?.let {
            it.findViewById<SeekBar>(R.id.vSbEditFilter).visibility = View.VISIBLE
            it.findViewById<TextView>(R.id.vTvEditFilterPercent).visibility = View.VISIBLE
        }
    }

    private fun hideSB() {
        mRootView?.let {
            it.findViewById<SeekBar>(R.id.vSbEditFilter).visibility = View.GONE
            // The seek bar collapses while the label keeps its space.
            it.findViewById<TextView>(R.id.vTvEditFilterPercent).visibility = View.INVISIBLE
        }
    }

    private fun removeShader() {
        // Clearing the path here does not touch the state list; callers record the removal
        // separately, as the ORI001 branch does with setFilterData.
        mFilterPath = ""

        removeCallback?.invoke(mAllState.isFull, videoPosition)
    }

    /**
     * 已展示过的红点素材标记为已读并保存
     */
    private fun updateMaterialRedStatus() {
        // Marks every red-dot material as shown, saves the whole list through FilterDataManager
        // and refreshes the adapter.
        var changed = false
        for (entity in mCompleteData) {
            if (entity.isRed == 1) {
                entity.isRedShowed = 1
                changed = true
            }
            if (changed) {
                FilterDataManager.getInstance().updateMaterials(mCompleteData)
                mMaterialAdapter?.notifyDataSetChanged()
            }
        }
    }

    fun setLiveFilter(liveFilter: (Boolean, Int, FilterStateBean) -> Unit) {
        liveFilterCallback = liveFilter
    }

    fun setAddFilter(addFilter: (Boolean, Int, FilterStateBean) -> Unit) {
        addFilterCallback = addFilter
    }

    fun setRemoveFilter(remove: (Boolean, Int) -> Unit) {
        removeCallback = remove
    }

    fun setConfirmBtn(confirmBtn: (FilterAllStateBean) -> Unit) {
        confirmBtnCallback = confirmBtn
    }

    fun setEdit(edit: (String, Boolean, Int) -> Unit) {
        editCallback = edit
    }

    fun seekToPosition(seekToPosition: (Boolean, Int) -> Unit) {
        this.seekToPosition = seekToPosition
    }

    override fun onLazyLoad() {

    }

    /**
     * Lazy, so context is read on first use in initView rather than at construction.
     */
    private val mLinearLayoutManager by lazy { LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) }
    /**
     * Half the screen width in pixels, the x target for centring a tapped item; on a 1080 px wide
     * screen it is 540.
     */
    private val middlePosition by lazy { resources.displayMetrics.widthPixels / 2 }

    /**
     * Activity-scoped view model shared with the host screen; it is null when the fragment has no
     * activity.
     */
    private val editViewModel: EditViewModel? by lazy {
        activity?.let { ViewModelProviders.of(it).get(EditViewModel::class.java) }
    }


    /**
     * 完整数据列表（adapter的数据）
     */
    private val mCompleteData = ArrayList<FilterMaterialEntity>()

    private var mFilterId = ""
    private var mFilterPath = ""
    private var mIsBW = false
    private var mIsLiveFilterSelected = false
    /**
     * Placeholder with an empty list, so every bounds check fails until setData replaces it.
     */
    private var mAllState = FilterAllStateBean(true, ArrayList())

    /**
     * 设置数据源
     */
    private fun setData(allState: FilterAllStateBean, data: ArrayList<FilterMaterialEntity>) {
        // Keeps the caller's reference, so every state change made here is visible to whoever else
        // holds this FilterAllStateBean.
        mAllState = allState

        /* 完整数据先清空，再重新插入 */
        mCompleteData.apply {
            // Cleared and refilled in place so the adapter, which holds this same list, sees the
            // new data.
            clear()
            addAll(data)
        }
    }

    override fun onDownload(materialEntity: FilterMaterialEntity) {
        // Remembered so that taskEnd can select this material once its download completes.
        currentEntity = materialEntity
        Downloader.start(materialEntity)
    }

    private fun setFilter(materialEntity: FilterMaterialEntity, itemPosition: Int? = null) {
        // Materials that are not unzipped or have no config are ignored, with no state change and
        // no callback.
        if (TextUtils.isEmpty(materialEntity.upZipPath) || materialEntity.configEntity == null) {
            return
        }
        // The path is the unzip folder plus the config file name, for example "/m/f1" + separator
        // + "f.cfg" giving "/m/f1/f.cfg".
        mFilterPath = "${materialEntity.upZipPath}${File.separator}${materialEntity.configEntity.filename}"
        mIsBW = "F000" == materialEntity.categoryId
        var intensity = 0

        mRootView?.apply {
            if (videoPosition < mAllState.list.size) {
                val stateBean = mAllState.list[videoPosition]
                // Intensity comes first from the alpha saved for this material in the clip's
                // filterMap. Otherwise it is 100 for category F000, and otherwise the config's
                // default alpha.
                val config: FilterConfigBean? = stateBean.filterMap[materialEntity.mId] as? FilterConfigBean
                config?.let {
                    intensity = config.alpha
                    findViewById<IndicatorSeekBar>(R.id.vSbEditFilter).setProgress(it.alpha)
                } ?: run {
                    if (mIsBW) {
                        intensity = 100
                        findViewById<IndicatorSeekBar>(R.id.vSbEditFilter).setProgress(100)
                    } else {
                        intensity = materialEntity.configEntity.alpha
                        findViewById<IndicatorSeekBar>(R.id.vSbEditFilter).setProgress(materialEntity.configEntity.alpha)
                    }
                }
                // A null itemPosition skips the state write, so only the seek bar and the host are
                // updated.
                itemPosition?.let {
                    setFilterData(it, intensity, materialEntity.mId, false, mFilterPath, mIsBW)
                }
                addFilterCallback?.invoke(mAllState.isFull, videoPosition, mAllState.list[videoPosition])
            }
        }
    }

    override fun onItemClick(view: View, position: Int, materialEntity: FilterMaterialEntity) {
        currentEntity = materialEntity
        selectMaterial(position, materialEntity)
        // Scrolls the tapped item towards the middle of the screen.
        mMoveItemUtil?.moveItemToMiddle(view, middlePosition)
    }

    override fun onShowUpgradeDialog(view: View, position: Int) {
        activity?.let {
            it.showUpgradeDialog()
        }
    }

    /**
     * The ORI001 original removes the shader, hides the seek bar and stores the selection with an
     * empty path; tapping it again when already selected returns early, leaving oldPosition and
     * mFilterId unchanged. Re-tapping any other selected item opens editing. A new live item
     * stores its path with progress 0 and the live flag. A normal item goes through setFilter.
     * Every path except that early return updates oldPosition and mFilterId.
     */
    private fun selectMaterial(position: Int, materialEntity: FilterMaterialEntity) {
        if ("ORI001" == materialEntity.mId) {
            if (oldPosition == position) {
                return
            }
            if (STATE_LIVE != currentMode) {
                setCardViewSize(false)
            }
            currentMode = STATE_LIVE

            hideSB()

            LEUtil.logEventWithKey("videoedit_sucai_click", "filter_id", "original")
            removeShader()
            setFilterData(position, null, "ORI001", false, "", null)

        } else if (oldPosition == position) {
            editCallback?.invoke(materialEntity.mId, mAllState.isFull, videoPosition)
            editClick?.invoke()
        } else {
            if ("live" == materialEntity.configEntity?.type) {
                mIsLiveFilterSelected = true
                hideSB()

                mFilterPath = "${materialEntity.upZipPath}${File.separator}${materialEntity.configEntity.filename}"
                // Live filters store progress 0 and no black-and-white flag; the seek bar is
                // hidden for them.
                setFilterData(position, 0, materialEntity.mId, true, mFilterPath, null)

                if (videoPosition < mAllState.list.size) {
                    liveFilterCallback?.invoke(mAllState.isFull, videoPosition, mAllState.list[videoPosition])
                }

                if (STATE_LIVE != currentMode) {
                    setCardViewSize(false)
                }
                currentMode = STATE_LIVE
            } else {
                showSB()
                mIsLiveFilterSelected = false
                setFilter(materialEntity, position)

                if (STATE_NORMAL != currentMode) {
                    setCardViewSize(false)
                }
                currentMode = STATE_NORMAL
            }
            LEUtil.logEventWithKey("videoedit_sucai_click", "filter_id", "FL${materialEntity.mId}")
        }
        oldPosition = position
        mFilterId = mCompleteData[position].mId
    }

    /**
     * Null arguments leave the matching field unchanged. In whole mode every state is written.
     * Otherwise only list[mAllState.videoPosition] is written, and only if in range.
     */
    private fun setFilterData(position: Int?, progress: Int?, id: String, isLive: Boolean?, filterPath: String?, isBW: Boolean?) {
        val stateList = mAllState.list
        if (mAllState.isFull) {
            stateList.forEach {
                setSingleFilterState(it, position, progress, id, isLive, filterPath, isBW)
            }
        } else {
            if (mAllState.videoPosition < stateList.size) {
                val stateBean = stateList[mAllState.videoPosition]
                setSingleFilterState(stateBean, position, progress, id, isLive, filterPath, isBW)
            }
        }
    }

    private fun updateView(filterState: FilterStateBean) {
        // oldPosition changes at once; the seek bar, mode and list scroll follow on the next
        // layout.
        oldPosition = filterState.selectPosition
        mRootView?.let {
            it.viewTreeObserver.addOnGlobalLayoutListener(SelectedLayoutListener(it, filterState))
        }
    }

    private fun setCardViewSize(isInit: Boolean) {
        mRootView?.let {
            it.viewTreeObserver.addOnGlobalLayoutListener(ComparisonLayoutListener(it, isInit))
        }
    }

    /**
     * Selection 0 or a live filter counts as live mode with the seek bar hidden; anything else
     * shows it. It then scrolls to the saved item and restores the saved alpha for the selected
     * id.
     */
    inner class SelectedLayoutListener(var view0: View, var bean: FilterStateBean) : ViewTreeObserver.OnGlobalLayoutListener {
        @Suppress("TYPE_INFERENCE_ONLY_INPUT_TYPES_WARNING")
        override fun onGlobalLayout() {
            if (bean.selectPosition == 0 || bean.isLiveFilter) {
                hideSB()
                if (STATE_LIVE != currentMode) {
                    setCardViewSize(false)
                }
                currentMode = STATE_LIVE
            } else {
                showSB()
                if (STATE_NORMAL != currentMode) {
                    setCardViewSize(false)
                }
                currentMode = STATE_NORMAL
            }
            mMaterialAdapter?.setSelectPosition(bean.selectPosition)
            view0.findViewById<RecyclerView>(R.id.vRcvEditFilter).scrollToPosition(bean.selectPosition)

            val config: FilterConfigBean? = bean.filterMap[bean.selectedId] as? FilterConfigBean
            config?.let {
                view0.findViewById<IndicatorSeekBar>(R.id.vSbEditFilter).progress = it.alpha
            }
            view0.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    /**
     * Reports the root height minus the comparison image height minus 18 dp. For a 600 px root, a
     * 120 px image and a density of 3 (54 px), the result is 426 px.
     */
    inner class ComparisonLayoutListener(var view0: View, var isInit: Boolean) : ViewTreeObserver.OnGlobalLayoutListener {
        @Suppress("TYPE_INFERENCE_ONLY_INPUT_TYPES_WARNING")
        override fun onGlobalLayout() {
            val measuredHeight = view0.measuredHeight
            val measuredComparisonWidth = view0.findViewById<ImageView>(R.id.vIvEditFilterComparison).measuredHeight

            val result = measuredHeight - measuredComparisonWidth - DensityUtil.dp2px(18.0F)
            cardViewSizeChange?.invoke(isInit, result)
            view0.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    inner class SeekBarChangeListener(var view0: View) : IndicatorSeekBar.OnIndicatorSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, progressFloat: Float) {
            if (videoPosition < mAllState.list.size) {
                val state = mAllState.list[videoPosition]
                // With no filter applied the method returns here, so neither the state nor the
                // percent label is updated.
                if (state.filterPath.isEmpty()) {
                    return
                }
                // Only the alpha under the current selected id is written; position, path and the
                // live flag stay as they are.
                setFilterData(null, seekBar.progress, state.selectedId, null, null, null)
                addFilterCallback?.invoke(mAllState.isFull, videoPosition, state)
            }
            val v = view0.findViewById<TextView>(R.id.vTvEditFilterPercent)
            if (null == sbIndicatorParams) {
                sbIndicatorParams = v.layoutParams as LinearLayout.LayoutParams
            }
            v.text = progress.toString()
            // "0" to "99" get a 48 dp offset and "100" gets 44 dp, each added to the thumb offset
            // progressFloat.
            if (v.text.length < 3) {
                sbIndicatorParams!!.leftMargin = progressFloat.toInt() + DensityUtil.dp2px(48.0F)
            } else {
                sbIndicatorParams!!.leftMargin = progressFloat.toInt() + DensityUtil.dp2px(44.0F)
            }
            v.layoutParams = sbIndicatorParams
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        /**
         * On release, the final progress is written again under the current clip's selected id.
         */
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // Writes the final progress once more under the current clip's selected id, without
            // calling the host.
            if (videoPosition < mAllState.list.size) {
                setFilterData(null, seekBar.progress, mAllState.list[videoPosition].selectedId, null, null, null)
            }
        }
    }

    /**
     * An existing config gets the new alpha only when progress is non-null. A missing one is
     * created, keeping FilterConfigBean's default alpha if progress is null. So a live selection
     * creates {alpha = 0}, and a later seek to 70 changes it to 70.
     */
    private fun setSingleFilterState(stateBean: FilterStateBean, position: Int?, progress: Int?, id: String, isLive: Boolean?, filterPath: String?, isBW: Boolean?) {
        position?.let {
            stateBean.selectPosition = it
        }

        stateBean.selectedId = id
        val filterConfigBean: FilterConfigBean? = stateBean.filterMap[id] as? FilterConfigBean

        filterConfigBean?.run {
            progress?.let {
                this.alpha = it
            }
        } ?: run {
            stateBean.filterMap[id] = FilterConfigBean().apply {
                progress?.let {
                    this.alpha = it
                }
            }
        }

        isLive?.let {
            stateBean.isLiveFilter = it
        }
        filterPath?.let {
            stateBean.filterPath = it
        }

        isBW?.let {
            stateBean.isBW = it
        }
    }

    private fun postFullClipsChange(isFull: Boolean) {
        // Logs the edit range as one of two fixed labels chosen by isFull.
        LEUtil.logEventWithKey(
                "filter_adj", "filter_effect_range",
                if (isFull) {
                    "全片"
                } else {
                    "分段"
                }
        )
    }

    /**
     * On the UI thread, the first item with the same uniqueId gets progress -1. A toast is shown
     * unless the download completed. On completion, the item is selected at
     * currentEntity.indexInList if it matches currentEntity. Only that row is refreshed.
     */
    override fun taskEnd(tag: BaseDownloadEntity, cause: EndCause) {
        this.activity?.runOnUiThread {
            if (mCompleteData.isNotEmpty()) {
                mCompleteData.forEachIndexed { index, item ->
                    if (tag.uniqueId == item.uniqueId) {
                        item.progress = -1
                        if (EndCause.COMPLETED != cause) {
                            ToastUtil.showToastRes(R.string.net_error)
                        } else {
                            currentEntity?.let {
                                if (item.mId == it.mId) {
                                    mMaterialAdapter?.setSelectPosition(index)
                                    selectMaterial(it.indexInList, it)
                                }
                            }
                        }
                        mMaterialAdapter?.notifyItemChanged(index)
                        return@runOnUiThread
                    }
                }
            }

        }
    }

    /**
     * Stores the reported progress on the first item whose uniqueId matches and refreshes only
     * that row.
     */
    override fun progress(tag: BaseDownloadEntity, progress: Int) {
        this.activity?.runOnUiThread {
            if (mCompleteData.isNotEmpty()) {
                mCompleteData.forEachIndexed { index, item ->
                    if (tag.uniqueId == item.uniqueId) {
                        mCompleteData[index].progress = progress
                        mMaterialAdapter?.notifyItemChanged(index)
                        return@runOnUiThread
                    }
                }
            }

        }
    }
}
