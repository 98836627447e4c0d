/*
 * Builds the background panel of the frame editor, with three RecyclerViews: solid colors, a blur
 * row and a texture grid. Each choice is reported to the host through a BackgroundListener. The
 * colors come from an asset JSON, and four or so colors taken from the first timeline clip are
 * placed in front of them later on a worker thread, so the saved color index has to be shifted
 * once they arrive. A SparseArray keyed by storyboard index holds the album image or video used
 * for each clip's blur. It is filled from the saved project, from the album result, or by copying
 * one clip's entry to all. Call newInstance or setData before the view is created, and setListener
 * before any user action, or choices are not reported.
 */
package com.renvozo.airvid.edit.fragment

import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.google.gson.reflect.TypeToken
import com.renvozo.airvid.R
import com.renvozo.airvid.album.AlbumActivity
import com.renvozo.airvid.album.provider.MediaModel
import com.renvozo.airvid.databinding.BackgroundBinding
import com.renvozo.airvid.db.draft.ProjectManager
import com.renvozo.airvid.edit.adapter.BaseFrameAdapter
import com.renvozo.airvid.edit.adapter.BlurAdapter
import com.renvozo.airvid.edit.adapter.RgbColorAdapter
import com.renvozo.airvid.edit.adapter.TextureFrameAdapter
import com.renvozo.airvid.edit.bean.RGBBean
import com.renvozo.airvid.edit.bean.event.ShowColorPickerEvent
import com.renvozo.airvid.entity.TimelineEntity
import com.renvozo.airvid.entity.frame.FrameMaterialEntity
import com.renvozo.airvid.event.LEUtil
import com.renvozo.airvid.utils.ActivityTransitionUtil
import com.renvozo.airvid.utils.ColorUtil
import com.renvozo.airvid.utils.DeviceLevelUtil
import com.renvozo.airvid.utils.DeviceUtil
import com.renvozo.airvid.utils.FileUtil
import com.renvozo.airvid.utils.ObjectAnimatorUtil
import com.renvozo.airvid.utils.thread.AbsNamedRunnable
import com.renvozo.airvid.utils.thread.ThreadExecutor
import com.renvozo.airvid.widget.recyclerview.MoveItemUtil
import com.renvozo.airvid.widget.recyclerview.decoration.HorizontalEdgeDecoration
import com.renvozo.airvid.widget.recyclerview.decoration.RectOffsetDecoration
import com.renvozo.library.ui.display.DensityUtil
import com.renvozo.library.util.Debug.Debug
import org.greenrobot.eventbus.EventBus
import java.lang.reflect.Type

class BackgroundFragment : BaseFrameFragment() {
    /**
     * Palette shown by the color row. Items from frame_bg_color.json are appended in getData, and
     * extracted main colors are inserted at index 0 later, which shifts the earlier indexes.
     */
    private val mRGBList = ArrayList<RGBBean>()
    private val mTimelineList: ArrayList<TimelineEntity> by lazy {
        ArrayList<TimelineEntity>()
    }
    private val mTextureList: ArrayList<FrameMaterialEntity> by lazy {
        ArrayList<FrameMaterialEntity>()
    }
    private var mColorAdapter: RgbColorAdapter? = null
    private var mColorLinearLayoutManager: LinearLayoutManager? = null
    private var mColorOldPosition = -1
    private var mBlurAdapter: BlurAdapter? = null
    private var mBlurLinearLayoutManager: LinearLayoutManager? = null
    private var mBlurOldPosition = -1
    private var mTextureAdapter: TextureFrameAdapter? = null
    private var mTextureOldPosition = -1
    private var mListener: BackgroundListener? = null
    private var mIsAlbumSelected = false
    /**
     * Blur mode sent to the listener. Blur row positions 2, 3 and 4 set 0, 1 and 2. The "full"
     * branch of the album toggle sets -1.
     */
    private var mBlurType: Int = 1
    /**
     * Album media per storyboard index. The height field carries the width, rotation carries the
     * height and dateModified carries the duration, both in showHistory and when the values are
     * passed to onBlurChanged.
     */
    private var mMediaMap = SparseArray<MediaModel>()
    private var mVideoPosition = 0
    private var mIsNeedAssociationSeltected = true
    private var mIsHaveCacheData = false
    private var mColorCanSeleted = true
    private var mIsColorSeleted = true
    var isColorPositionNeedAdd = true
    private var mIsColorPick = false
    private var mColorPickerRGB: RGBBean? = null
    private var mViewBinding: BackgroundBinding? = null
    private var mView: View? = null
    /**
     * Target width passed to moveItemToMiddle when a tapped color is scrolled. It is a third of
     * the device's raw height, computed once on first use.
     */
    private val middleWidth by lazy {
        (DeviceUtil.getRawHeight()) / 3
    }
    /**
     * True while a solid color, rather than a blur, is the active background. Removing the album
     * image uses it to choose between falling back to local blur (false) and clearing everything
     * (true).
     */
    private var mIsFull = true

    private var moveItemUtil: MoveItemUtil? = null

    interface BackgroundListener {
        /**
         * 选中视频
         */
        fun onBlurChanged(videoPath: String?, width: Int?, height: Int?, duration: Int?, videoType: Int?, blurType: Int, isAlbumSelected: Boolean)

        /**
         * 清除效果
         */
        fun onBlurCleared()

        /**
         * 选中颜色
         */
        fun onColorChanged(selectedPosition: Int, r: Int, g: Int, b: Int)

        /**
         * 背景选中
         */
        fun onTextureSelected(materialEntity: FrameMaterialEntity, assId: Int)

        /**
         * 背景为空
         */
        fun onBackgroundCleared()
    }

    /**
     * Handles the album picker result. A picked MediaModel replaces the color choice and becomes
     * the album source for the blur. It is stored either for every storyboard or only for the
     * current one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ALBUM_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            data?.let { intent ->
                val mediaModel = intent.getParcelableExtra<MediaModel>("SingleMediaPath")
                mediaModel?.let {
                    setColorUnSelected()
                    mIsFull = false
                    mIsAlbumSelected = true
                    mBlurAdapter?.setAlbumSelected(mIsAlbumSelected)
                    // When association is on, each timeline index gets its own copy via
                    // coverMedia, so a later per-index change does not alter the others.
                    if (mIsNeedAssociationSeltected) {
                        if (mTimelineList.isNotEmpty()) {
                            for (index in 0 until mTimelineList.size) {
                                mMediaMap.put(index, coverMedia(it))
                            }
                        }
                    } else {
                        mMediaMap.put(mVideoPosition, it)
                    }
                    // If no real blur was chosen before (none yet, or position 0), the local-blur
                    // cell at position 3 is selected, which matches mBlurType 1 below.
                    if (mBlurOldPosition == -1 || mBlurOldPosition == 0) {
                        mBlurOldPosition = 3
                    }
                    mBlurAdapter?.setSelectPosition(mBlurOldPosition)
                    mBlurType = 1//默认本地模糊选中
                    // The arguments are passed in listener order as path, width, height, duration
                    // and type, taken from the reused fields height, rotation and dateModified.
                    mListener?.onBlurChanged(it.path, it.height, it.rotation, it.dateModified.toInt(), it.mediaType, mBlurType, true)
                }
            }
        }
    }

    companion object {
        private const val DEFAULT_POSITION = 0
        private const val ALBUM_REQUEST_CODE = 0x03
        /**
         * Order defines the blur row positions. 0 is none, 1 is the album entry, and 2 to 4 map to
         * blur types 0 to 2 in the click handler and in setBlurData.
         */
        private val blurIconResIds = arrayOf(R.drawable.edit_frame_blur_null, R.drawable.edit_frame_blur_local,
                R.drawable.frame_blur_1,
                R.drawable.frame_blur_2,
                R.drawable.frame_blur_3)
        private const val NO_POSITION = -1

        /**
         * Passes the lists in through setData, so they are already in place when onCreateView runs
         * getData and initView.
         */
        fun newInstance(timelineEntities: ArrayList<TimelineEntity>, frameMaterialEntities: ArrayList<FrameMaterialEntity>): BackgroundFragment {
            val backgroundFragment = BackgroundFragment()
            backgroundFragment.setData(timelineEntities, frameMaterialEntities)
            return backgroundFragment
        }
    }


    /**
     * The inflated view is cached in mView. If the view is created again, getData and initView are
     * skipped, so the adapters, the listeners and the palette are not built twice.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_background, container, false)
            mView?.let {
                mViewBinding = DataBindingUtil.bind(it)
            }
            getData()
            initView()
        }
        return mView
    }

    /**
     * Must run before initView. showHistory sets mIsHaveCacheData first, and the palette has to be
     * filled before RgbColorAdapter wraps mRGBList.
     */
    private fun getData() {
        //获取Project中存储的每个分镜的背景图片或视频
        showHistory()

        if (!mIsHaveCacheData) { //如果无选择历史，则背景模糊清空选中
            // mBlurAdapter is still null at this point, so the call only records the index, the
            // association flag, the album flag and the blur state, with blurType -1, which maps to
            // position 0.
            setBlurData(0, false, -1, mIsNeedAssociationSeltected)
        }
        var type: Type = object : TypeToken<ArrayList<RGBBean>>() {}.type
        var bgColorList: ArrayList<RGBBean>? = FileUtil.getConfigFromAssets("frame_bg_color.json", type)
        bgColorList?.let {
            mRGBList.addAll(it)
        }
    }

    /**
     * 获取原视频提取的主要颜色
     */
    private fun getMainColor() {
        // Stops when the list is empty. Only the first clip is sampled, at its cut start.
        if (mTimelineList.isEmpty() || mTimelineList.size < 1) {
            return
        }
        val timelineEntity = mTimelineList[0]
        val context = context ?: return
        // Extraction runs on a worker. The result is posted to the main looper because it changes
        // mRGBList and the adapter, which the RecyclerView reads on the UI thread.
        ThreadExecutor.executeFast(object : AbsNamedRunnable("GetMainColorTask") {
            override fun execute() {
                ColorUtil.getMainColorByPath(context, timelineEntity.getPath(), timelineEntity.getCutStart(),
                        { rgbList ->
                            if (rgbList.isNotEmpty()) {
                                Handler(Looper.getMainLooper()).post {
                                    // Prepending moves every existing palette index up by the
                                    // number of extracted colors.
                                    mRGBList.addAll(0, rgbList)
                                    if (mIsColorSeleted) {
                                        // Adds a fixed 4 to an index that was recorded before the
                                        // extracted colors arrived. isColorPositionNeedAdd is then
                                        // cleared, so the shift happens once per fragment unless
                                        // setColorUnSelected sets the flag again.
                                        if (isColorPositionNeedAdd && mColorOldPosition != NO_POSITION) {
                                            mColorOldPosition += 4
                                        }
                                        mColorAdapter?.selectPosition = mColorOldPosition
                                    } else {
                                        // When the host reported that no color is applied
                                        // (setBGColor with isUpdate false), nothing in the row is
                                        // highlighted, even though an old index may be stored.
                                        mColorAdapter?.selectPosition = NO_POSITION
                                    }
                                    mColorAdapter?.notifyDataSetChanged()
                                    if (isColorPositionNeedAdd) {
                                        isColorPositionNeedAdd = false
                                    }
                                }
                            }
                        })
            }
        })

    }

    /**
     * Wires the three rows. Color and blur choices clear each other: a color tap resets the blur
     * to position 0, and any blur from 2 to 4 clears the color selection.
     */
    private fun initView() {
        mColorAdapter = RgbColorAdapter(mRGBList)
        mViewBinding?.apply {
            // Starting swatch value. 246+246+246 = 738.
            colorPicker.setRgb(246, 246, 246)
            mColorLinearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            rcvEditFrameColor.layoutManager = mColorLinearLayoutManager
            rcvEditFrameColor.adapter = mColorAdapter
            rcvEditFrameColor.addItemDecoration(HorizontalEdgeDecoration(0, DensityUtil.dpToPx(16F)))
            // The picker button drops the blur through the listener, removes the row highlight and
            // the blur selection, and then asks the host by EventBus to show the color picker.
            pickerIcon.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mListener?.onBlurCleared()
                    mColorAdapter?.selectPosition = NO_POSITION
                    mColorAdapter?.notifyItemChanged(mColorOldPosition)
                    setBlurUnSelected()
                    EventBus.getDefault().post(ShowColorPickerEvent(1f))
                }

            })
            moveItemUtil = MoveItemUtil(rcvEditFrameColor)
            // All item animation durations are set to zero, and change animations are turned off,
            // so the notifyItemChanged calls used to move the highlight repaint at once without a
            // crossfade. The blur and texture rows repeat this.
            rcvEditFrameColor.itemAnimator?.apply {
                changeDuration = 0
                moveDuration = 0
                addDuration = 0
                removeDuration = 0
                if (this is SimpleItemAnimator) {
                    supportsChangeAnimations = false
                }
            }
            mColorAdapter?.setOnItemClick(object : RgbColorAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int, bean: RGBBean) {
                    mIsColorPick = false
                    mIsFull = true
                    // Blocks later highlighting from setAssociationColor until the background is
                    // cleared (blur position 0) or setIsNeedAssociationSeltected allows it again.
                    mColorCanSeleted = false
                    moveItemUtil?.moveItemToMiddle(view, middleWidth)
                    mColorAdapter?.selectPosition = position
                    val rgbBean = mRGBList[position]
                    setPickerBgColor(rgbBean)
                    // Redraws the previous swatch without its highlight. The tapped view's
                    // selection marks are shown right here instead of waiting for a rebind.
                    mColorAdapter?.notifyItemChanged(mColorOldPosition)
                    view.findViewById<ImageView>(R.id.iv_edit_frame_color_selected).visibility = View.VISIBLE
                    val viewAni = view.findViewById<View>(R.id.iv_edit_frame_color_selected_ani)
                    ObjectAnimatorUtil.setSelectedScaleAnimation(viewAni)
                    mColorOldPosition = position
                    setBlurUnSelected()
                    val rgb = mRGBList[position]
                    // The palette index is passed as it stands, so it already includes any
                    // extracted colors placed in front.
                    mListener?.onColorChanged(position, rgb.r, rgb.g, rgb.b)
                    mColorOldPosition = position
                }
            })

            mBlurAdapter = BlurAdapter(blurIconResIds)
            // The blur row always starts on "none". Saved state applied through setBlurData before
            // this point is replaced here.
            mBlurOldPosition = DEFAULT_POSITION
            mBlurAdapter?.setSelectPosition(mBlurOldPosition)
            mBlurLinearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            rcvEditFrameBlur.layoutManager = mBlurLinearLayoutManager
            rcvEditFrameBlur.adapter = mBlurAdapter
            rcvEditFrameBlur.itemAnimator?.apply {
                changeDuration = 0
                moveDuration = 0
                addDuration = 0
                removeDuration = 0
                if (this is SimpleItemAnimator) {
                    supportsChangeAnimations = false
                }
            }
            rcvEditFrameBlur.addItemDecoration(HorizontalEdgeDecoration(0, DensityUtil.dpToPx(16F)))
            mBlurAdapter?.setOnItemClick(object : BlurAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // Taps on the current position are ignored, except position 1, which acts as a
                    // toggle: the first tap opens the album and the next removes the picked media.
                    if (position == 1 || position != mBlurOldPosition) {
                        if (position != 1) {
                            var select = view.findViewById<ImageView>(R.id.iv_edit_frame_color_selected)
                            select.visibility = View.VISIBLE
                            var viewAni = view.findViewById<View>(R.id.iv_edit_frame_color_selected_ani)
                            ObjectAnimatorUtil.setSelectedScaleAnimation(viewAni)
                        }
                        when (position) {
                            // Clearing the blur brings back the last color, so the background is
                            // never left empty. The picker color wins if it was the last choice.
                            // Otherwise the palette entry at mColorOldPosition is used, if it is
                            // still in range. If no color was ever chosen, -1 values tell the
                            // listener there is none.
                            DEFAULT_POSITION -> {
                                mListener?.onBackgroundCleared()
                                mColorCanSeleted = true
                                if (mColorOldPosition != -1) {
                                    if (mIsColorPick) {
                                        mColorPickerRGB?.let {
                                            mColorAdapter?.selectPosition = NO_POSITION
                                            setPickerBgColor(it)
                                            mListener?.onColorChanged(mColorOldPosition, it.r, it.g, it.b)
                                        }
                                    } else {
                                        if (mColorOldPosition < mRGBList.size) {
                                            var rgbBean = mRGBList[mColorOldPosition]
                                            mColorAdapter?.selectPosition = mColorOldPosition
                                            mColorAdapter?.notifyItemChanged(mColorOldPosition)
                                            mListener?.onColorChanged(mColorOldPosition, rgbBean.r, rgbBean.g, rgbBean.b)
                                            setPickerBgColor(mRGBList[mColorOldPosition])
                                        }
                                    }
                                } else {
                                    mListener?.onColorChanged(NO_POSITION, -1, -1, -1) //当颜色选框没有选中时，向listener传值
                                }
                            }
                            1 -> { // 相册
                                if (!mIsAlbumSelected) {
                                    if (activity == null) {
                                        return
                                    }
                                    startActivityForResult(Intent(activity, AlbumActivity::class.java).apply {
                                        val bundle = Bundle()
                                        // AlbumMode is 3 on devices that DeviceLevelUtil reports
                                        // as low-end, and 2 otherwise. The result returns in
                                        // onActivityResult with ALBUM_REQUEST_CODE.
                                        bundle.putInt("AlbumMode", if (DeviceLevelUtil.isLowDevice()) {
                                            3
                                        } else {
                                            2
                                        })
                                        putExtras(bundle)
                                    }, ALBUM_REQUEST_CODE)
                                    ActivityTransitionUtil.transitionPushUp(activity!!)
                                } else {
                                    // Removing the album media: if a blur was active, the panel
                                    // drops to local blur at position 3 with type 1. If a color
                                    // was active, the blur is cleared with type -1 at position 0.
                                    if (!mIsFull) {
                                        setColorUnSelected()
                                        mBlurAdapter?.setSelectPosition(3)
                                        mBlurType = 1
                                        mListener?.onBlurChanged(null, null, null, null, null, mBlurType, false)
                                        mBlurOldPosition = 3
                                        Debug.d("BackgroundFragment 清除背景效果")
                                        mBlurAdapter?.setAlbumSelected(false)
                                        mBlurAdapter?.setSelectPosition(3)
                                    } else {
                                        mBlurType = -1
                                        Debug.d("BackgroundFragment 清除状态")
                                        mListener?.onBlurChanged(null, null, null, null, null, -1, false)
                                        mBlurAdapter?.setAlbumSelected(false)
                                        mBlurAdapter?.setSelectPosition(0)
                                    }
                                    // Only the current storyboard's entry is cleared, even when
                                    // the media had been copied to every index.
                                    mMediaMap.put(mVideoPosition, null)
                                    mIsAlbumSelected = false
                                }
                            }
                            // Positions 2, 3 and 4 pick blur types 0, 1 and 2. setBG decides
                            // whether the album media for the current clip goes with them.
                            2 -> {
                                mIsFull = false
                                setColorUnSelected()
                                mColorCanSeleted = false
                                mBlurType = 0
                                setBG(mIsAlbumSelected, mBlurType)
                            }
                            3 -> {
                                mIsFull = false
                                setColorUnSelected()
                                mColorCanSeleted = false
                                mBlurType = 1
                                setBG(mIsAlbumSelected, mBlurType)
                            }
                            4 -> {
                                mIsFull = false
                                setColorUnSelected()
                                mColorCanSeleted = false
                                mBlurType = 2
                                setBG(mIsAlbumSelected, mBlurType)
                            }
                        }
                        // Position 1 is a toggle and never becomes mBlurOldPosition, so a later
                        // tap on the same blur cell still counts as unchanged.
                        if (position != 1) {
                            mBlurOldPosition = position
                        }
                        // The analytics id comes from the tapped position. For example, position 3
                        // logs FRVG3.
                        LEUtil.logEventWithKey("videoedit_sucai_click", "frame_vague_id", "FRVG$position")
                    }
                }
            })
        }

        // The texture grid is built only when materials were supplied. Otherwise mTextureAdapter
        // stays null, and every texture setter below does nothing.
        if (!mTextureList.isNullOrEmpty()) {
            mTextureAdapter = TextureFrameAdapter(mTextureList)
            mTextureOldPosition = DEFAULT_POSITION
            mTextureAdapter?.setSelectedId(mTextureOldPosition)
            mTextureAdapter?.setFrameAdapterListener(object : BaseFrameAdapter.FrameAdapterListener {
                override fun onFrameDownload(materialEntity: FrameMaterialEntity) {
                    startDownload(materialEntity)
                }

                // Items the adapter reports as unavailable open the upgrade dialog from the base
                // class instead of being selected.
                override fun onFrameUnavailable(view: View, position: Int) {
                    showUpgradeDialog()
                }

                override fun onFrameSelected(view: View, position: Int) {
                    mTextureAdapter?.setSelectedId(position)
                    view.findViewById<ImageView>(R.id.iv_frame_item_selected_bg).visibility = View.VISIBLE
                    val selectedMask = view.findViewById<View>(R.id.iv_frame_item_selected_mask)
                    ObjectAnimatorUtil.setSelectedScaleAnimation(selectedMask)
                    // The previous cell is redrawn first, and then the index moves. The listener
                    // receives the entity and its grid position.
                    mTextureAdapter?.notifyItemChanged(mTextureOldPosition)
                    mTextureOldPosition = position
                    mListener?.onTextureSelected(mTextureList[position], position)
                }
            })
            mViewBinding?.apply {
                // Five columns. Nested scrolling is off so the grid scrolls together with its
                // parent.
                rcvEditFrameTexture.layoutManager = GridLayoutManager(context, 5)
                rcvEditFrameTexture.adapter = mTextureAdapter
                rcvEditFrameTexture.addItemDecoration(RectOffsetDecoration(0, 0, DensityUtil.dpToPx(8F), DensityUtil.dpToPx(8F)))
                rcvEditFrameTexture.isNestedScrollingEnabled = false
                rcvEditFrameTexture.itemAnimator?.apply {
                    changeDuration = 0
                    moveDuration = 0
                    addDuration = 0
                    removeDuration = 0
                    if (this is SimpleItemAnimator) {
                        supportsChangeAnimations = false
                    }
                }
            }
        }
        // Started last, so the extracted colors are placed into a list that the color adapter
        // already wraps.
        getMainColor()
    }

    override fun getRvAdapter(): RecyclerView.Adapter<*>? {
        return mTextureAdapter
    }

    override fun getFrameMaterialEntities(): ArrayList<FrameMaterialEntity> {
        return mTextureList
    }

    /**
     * Moves the blur highlight to position 0 without calling the listener. The caller reports the
     * change itself.
     */
    private fun setBlurUnSelected() {
        mBlurOldPosition = DEFAULT_POSITION
        mBlurAdapter?.setSelectPosition(mBlurOldPosition)
    }

    /**
     * Rebuilds mMediaMap from the saved project. Any saved frame entry marks the fragment as
     * having history, and entries with an image or video path are stored at their index. An image
     * path takes precedence and gives mediaType 0, while a video path gives 1.
     */
    private fun showHistory() {
        var nowProjectEntity = ProjectManager.instance.curProject
        nowProjectEntity?.let {
            var frameAllStateBean = nowProjectEntity.frame
            frameAllStateBean?.let {
                if (frameAllStateBean.frameList.size >= 1) {
                    mIsHaveCacheData = true
                }

                for (i in 0 until frameAllStateBean.frameList.size) {
                    if (!frameAllStateBean.frameList[i].imgBGPath.isNullOrEmpty() || !frameAllStateBean.frameList[i].videoBGPath.isNullOrEmpty()) {
                        val mediaModel = MediaModel()
                        if (!frameAllStateBean.frameList[i].imgBGPath.isNullOrEmpty()) {
                            mediaModel.path = frameAllStateBean.frameList[i].imgBGPath
                            mediaModel.mediaType = 0
                        } else if (!frameAllStateBean.frameList[i].videoBGPath.isNullOrEmpty()) {
                            mediaModel.path = frameAllStateBean.frameList[i].videoBGPath
                            mediaModel.mediaType = 1
                        }
                        mediaModel.height = frameAllStateBean.frameList[i].bgWidth
                        mediaModel.rotation = frameAllStateBean.frameList[i].bgHeight
                        mediaModel.dateModified = frameAllStateBean.frameList[i].durationTime.toLong()
                        mMediaMap.put(i, mediaModel)
                    }
                }
            }
        }
    }

    /**
     * Despite its name, this sets mColorCanSeleted, which controls whether setAssociationColor
     * moves the row highlight.
     */
    fun setIsNeedAssociationSeltected(isNeedAssociationSeltected: Boolean) {
        this.mColorCanSeleted = isNeedAssociationSeltected
    }

    /**
     * @param isColorPositionNeedAdd 是否要+4了，针对于首次取出数据的时候
     */
    fun setColorUnSelected(isColorPositionNeedAdd: Boolean = true) {
        // The flag and the picker reset are applied even when nothing is highlighted. Only the
        // adapter update is skipped by the early return.
        this.isColorPositionNeedAdd = isColorPositionNeedAdd
        setPickerBgColor(null)
        mColorAdapter?.apply {
            if (selectPosition == NO_POSITION) {
                return
            }
            selectPosition = NO_POSITION
            notifyItemChanged(mColorOldPosition)
        }
    }

    fun setIsColorPick(isColorPick: Boolean) {
        mIsColorPick = isColorPick
    }

    /**
     * 准备选定的颜色 联想选中
     * @param associationColor 准备选定的颜色
     */
    fun setAssociationColor(associationColor: String): Int? {
        // A pending picker choice absorbs one association call. The flag is cleared and null is
        // returned without touching the row.
        if (mIsColorPick) {
            mIsColorPick = false
            return null
        }

        var rgbBean = ColorUtil.toRGB(associationColor)
        // If parsing yields null, the search and the swatch use (-1,-1,-1).
        var rgbValue = RGBBean(-1, -1, -1)
        rgbBean?.let {
            rgbValue.r = it.r
            rgbValue.g = it.g
            rgbValue.b = it.b
        }
        setPickerBgColor(rgbValue)
        for (i in 0 until mRGBList.size) {
            // The first exact RGB match wins. mColorOldPosition is always updated, but the visible
            // highlight moves only when mColorCanSeleted is true.
            if (rgbValue.r == mRGBList[i].r && rgbValue.g == mRGBList[i].g && rgbValue.b == mRGBList[i].b) {
                if (mColorCanSeleted) {
                    mColorAdapter?.selectPosition = i
                }
                mColorOldPosition = i
                mColorAdapter?.notifyDataSetChanged()
                // Until the extracted colors are inserted, the returned index is shifted by 4 to
                // the position the color will have. For example, a match at 2 returns 6 while
                // isColorPositionNeedAdd is true.
                return if (isColorPositionNeedAdd) {
                    i + 4
                } else {
                    i
                }
            }
        }
        mColorOldPosition = -1
        if (mColorCanSeleted) {
            mColorAdapter?.selectPosition = NO_POSITION
        }
        mColorOldPosition = -1
        mColorAdapter?.notifyDataSetChanged()
        return null
    }

    /**
     * Copies the media stored at videoPosition into every timeline index as separate objects. If
     * that index has no media, nothing changes.
     */
    fun coverPositionBGImg2All(videoPosition: Int) {
        var timelineSize = mTimelineList.size
        var frameSize = mMediaMap.get(videoPosition)
        frameSize?.let {
            for (i in 0 until timelineSize) {
                mMediaMap.put(i, coverMedia(it))
            }
        }
    }

    fun setSelectedById(id: String) {
        var newMaterialId = id
        // An empty id selects the material whose mId is "BG0000".
        if (id.isEmpty()) {
            newMaterialId = "BG0000";
        }
        val iterator = mTextureList.iterator()
        var index = 0
        // The loop does not stop at a match. If several entries share the id, the last one ends up
        // selected.
        while (iterator.hasNext()) {
            if (iterator.next().mId == newMaterialId) {
                mTextureAdapter?.setSelectedId(index)
                mTextureAdapter?.notifyItemChanged(mTextureOldPosition)
                mTextureAdapter?.notifyItemChanged(index)
                mTextureOldPosition = index
            }
            index++
        }
    }

    /**
     * Selects a grid cell by index, redraws the old and new cells, and scrolls to it. The index is
     * not checked against the list size.
     */
    fun setTexturePosition(position: Int) {
        mTextureAdapter?.setSelectedId(position)
        mTextureAdapter?.notifyItemChanged(mTextureOldPosition)
        mTextureAdapter?.notifyItemChanged(position)
        mViewBinding?.rcvEditFrameTexture?.scrollToPosition(position)
        mTextureOldPosition = position
    }

    fun setData(timelineEntities: ArrayList<TimelineEntity>, frameMaterialEntities: ArrayList<FrameMaterialEntity>) {
        mTimelineList.clear()
        mTimelineList.addAll(timelineEntities)
        mTextureList.clear()
        mTextureList.addAll(frameMaterialEntities)
    }

    /**
     * The stored album media for the current storyboard is sent only when the album flag is set
     * and an entry exists. Otherwise only the blur type and flag are sent, with null media fields.
     */
    private fun setBG(isAlbumSelected: Boolean, blurType: Int) {
        var mediaModel = mMediaMap.get(mVideoPosition)
        if (isAlbumSelected && mediaModel != null) {
            mListener?.onBlurChanged(mediaModel.path, mediaModel.height, mediaModel.rotation, mediaModel.dateModified.toInt(), mediaModel.mediaType, blurType, isAlbumSelected)
        } else {
            mListener?.onBlurChanged(null, null, null, null, null, blurType, isAlbumSelected)
        }
    }

    /**
     * Copies seven fields into a new MediaModel, so each storyboard entry can be changed or
     * cleared without affecting the source.
     */
    private fun coverMedia(sourceMedia: MediaModel): MediaModel {
        val mediaModel = MediaModel()
        mediaModel.mimeType = sourceMedia.mimeType
        mediaModel.path = sourceMedia.path
        mediaModel.uri = sourceMedia.uri
        mediaModel.dateModified = sourceMedia.dateModified
        mediaModel.height = sourceMedia.height
        mediaModel.rotation = sourceMedia.rotation
        mediaModel.mediaType = sourceMedia.mediaType
        return mediaModel
    }

    /**
     * Null selects cell 0. A matching material that is already unzipped is selected and its index
     * returned. A match without upZipPath starts a download, and the search goes on. If nothing is
     * selected, 0 is returned even though the grid is left as it was.
     */
    fun setAssociation(associationId: String?): Int {
        if (associationId == null) {
            mTextureAdapter?.setSelectedId(0)
            mTextureAdapter?.notifyItemChanged(mTextureOldPosition)
            mTextureAdapter?.notifyItemChanged(0)
            mTextureOldPosition = 0
            mViewBinding?.apply {
                rcvEditFrameTexture.scrollToPosition(0)
            }
            return 0
        }
        if (mTextureList.isNotEmpty()) {
            for (index in 0 until mTextureList.size) {
                if (associationId == mTextureList[index].mId) {
                    if (!TextUtils.isEmpty(mTextureList[index].upZipPath)) {
                        mTextureAdapter?.setSelectedId(index)
                        mTextureAdapter?.notifyItemChanged(mTextureOldPosition)
                        mTextureAdapter?.notifyItemChanged(index)
                        mTextureOldPosition = index
                        mViewBinding?.apply {
                            rcvEditFrameTexture.scrollToPosition(index)
                        }
                        return index
                    } else {
                        startDownload(mTextureList[index])
                    }
                }
            }
        }
        return 0
    }

    /**
     * Applies one storyboard's saved blur state. blurType 0, 1 and 2 become row positions 2, 3 and
     * 4, and any other value, such as -1, becomes 0. This does not update mBlurOldPosition or
     * mBlurType.
     */
    fun setBlurData(position: Int, isAlbumSelected: Boolean, blurType: Int, isFull: Boolean) {
        mVideoPosition = position
        mIsNeedAssociationSeltected = isFull
        mBlurAdapter?.notifyDataSetChanged()
        mIsAlbumSelected = isAlbumSelected
        mBlurAdapter?.setAlbumSelected(mIsAlbumSelected)
        var positionBg: Int = when (blurType) {
            0 -> {
                2
            }
            1 -> {
                3
            }
            2 -> {
                4
            }
            else -> {
                DEFAULT_POSITION
            }
        }
        mBlurAdapter?.setSelectPosition(positionBg)
        if (mIsAlbumSelected) {
            mViewBinding?.apply {
                // The album cell may not be laid out yet. So after the next layout pass, the icon
                // at position 1 is swapped for the remove icon, and the listener removes itself so
                // this runs only once.
                rcvEditFrameBlur.getViewTreeObserver()?.addOnGlobalLayoutListener(
                        object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                mBlurLinearLayoutManager?.findViewByPosition(1)?.let {
                                    it.findViewById<ImageView>(R.id.iv_edit_frame_color)?.setImageResource(R.drawable.edit_frame_bg_blur_remove)
                                }
                                mViewBinding?.rcvEditFrameBlur?.getViewTreeObserver()?.removeOnGlobalLayoutListener(this)
                            }
                        })
            }
        }
    }

    /**
     * 更新颜色
     */
    fun setBGColor(rgbBean: RGBBean, position: Int, isUpdate: Boolean, isPickerSelected: Boolean) {
        // The host reports the color that is actually applied. isColorPositionNeedAdd is cleared
        // because the given position is taken as already counting the extracted colors.
        mIsColorPick = isPickerSelected
        isColorPositionNeedAdd = false
        mIsColorSeleted = isUpdate
        if (isUpdate) {
            // Any -1 channel means there is no real color, so the picker swatch is reset.
            if (rgbBean.r != -1 && rgbBean.g != -1 && rgbBean.b != -1) {
                setPickerBgColor(rgbBean)
            } else {
                setPickerBgColor(null)
            }
            if (NO_POSITION == position) {
                mColorAdapter?.selectPosition = NO_POSITION
                mColorAdapter?.notifyItemChanged(mColorOldPosition)
                mColorOldPosition = position
                return
            }
            mColorAdapter?.selectPosition = position
            mColorAdapter?.notifyItemChanged(position)
            // Both the new and the old cells are redrawn. The old one is skipped when it was
            // NO_POSITION.
            if (mColorOldPosition != NO_POSITION) {
                mColorAdapter?.notifyItemChanged(mColorOldPosition)
            }
        } else {
            // When isUpdate is false, the position is still stored, but the row is not redrawn.
            // getMainColor later shows no highlight because mIsColorSeleted is false.
            setPickerBgColor(null)
        }
        mColorOldPosition = position
    }

    /**
     * Stores the picker color, so that clearing the blur at position 0 can restore it instead of a
     * palette entry.
     */
    fun setBGPickerColor(color: Int, rgbBean: RGBBean) {
        mColorPickerRGB = rgbBean
        mIsColorPick = true
        setPickerBgColor(rgbBean)
    }

    /**
     * 按颜色亮度切换取色按钮图标并更新取色背景
     */
    private fun setPickerBgColor(rgbBean: RGBBean?) {
        mViewBinding?.apply {
            if (rgbBean == null) {
                pickerIcon.setImageResource(R.drawable.edit_frame_color_picker_gray)
                colorPickerBg.setRgb(255, 255, 255)
            } else {
                // If the channel sum is over 600, the swatch counts as light and gets the gray
                // icon. For example, (246,246,246) sums to 738 and gets gray, while (200,200,199)
                // sums to 599 and gets white. null resets to gray on white.
                if (rgbBean.r + rgbBean.g + rgbBean.b > 600) {
                    pickerIcon.setImageResource(R.drawable.edit_frame_color_picker_gray)
                } else {
                    pickerIcon.setImageResource(R.drawable.edit_frame_color_picker_white)
                }
                colorPickerBg.setRgb(rgbBean.r, rgbBean.g, rgbBean.b)
            }
        }
    }

    /**
     * Stores the single receiver of all panel callbacks. Until it is set, user choices change only
     * the local state.
     */
    fun setListener(listener: BackgroundListener) {
        this.mListener = listener
    }


}
