/*
 * Edits the color and strength of six text-style layers (text, hollow, shadow, outline,
 * background, transparency) for the subtitle being edited, and posts each edit as a TexStyleEvent
 * on EventBus so the preview redraws. Each layer keeps its own TextStyleStateEntity in stateMap.
 * switchView copies the chosen layer's entry into the shared rgba and ratio fields and syncs the
 * palette, seek bar and picker swatch to it. The palette loads from an asset in onCreate;
 * GetMainColorFinishEvent then adds the extracted main colors to its front and loads layer states
 * from the current content or template. The handlers call requireView(), so registration lasts
 * from onCreate or onCreateView until onDestroyView.
 */
package com.renvozo.airvid.edit.fragment

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.renvozo.airvid.R
import com.renvozo.airvid.edit.EditViewModel
import com.renvozo.airvid.edit.adapter.RgbColorAdapter
import com.renvozo.airvid.edit.bean.RGBBean
import com.renvozo.airvid.edit.bean.TextStyleStateEntity
import com.renvozo.airvid.edit.bean.event.CurrentEditObjChangeEvent
import com.renvozo.airvid.edit.bean.event.GetMainColorEvent
import com.renvozo.airvid.edit.bean.event.GetMainColorFinishEvent
import com.renvozo.airvid.edit.bean.event.ShowColorPickerEvent
import com.renvozo.airvid.edit.bean.event.ShowColorPickerFinishEvent
import com.renvozo.airvid.edit.bean.event.TexStyleEvent
import com.renvozo.airvid.entity.text.template.TextTemplateEntity
import com.renvozo.airvid.event.LEUtil
import com.renvozo.airvid.kotlinx.gone
import com.renvozo.airvid.kotlinx.logError
import com.renvozo.airvid.kotlinx.visible
import com.renvozo.airvid.utils.ColorUtil
import com.renvozo.airvid.utils.FileUtil
import com.renvozo.airvid.widget.IndicatorSeekBar
import com.renvozo.airvid.widget.RGBCircleView
import com.renvozo.airvid.widget.indicator.ColorTransitionPagerTitleView
import com.renvozo.airvid.widget.indicator.CommonNavigator
import com.renvozo.airvid.widget.indicator.CommonNavigatorAdapter
import com.renvozo.airvid.widget.indicator.IPagerIndicator
import com.renvozo.airvid.widget.indicator.IPagerTitleView
import com.renvozo.airvid.widget.indicator.MagicIndicator
import com.renvozo.airvid.widget.indicator.SimpleDotPagerIndicator
import com.renvozo.airvid.widget.recyclerview.MoveItemUtil
import com.renvozo.airvid.widget.recyclerview.decoration.HorizontalEdgeDecoration
import com.renvozo.library.util.ui.DensityUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own click listener for the "none" button and the picker swatch, and as the palette
 * adapter's item listener.
 */
class TextStyleFragment : LazyBaseFragment(), View.OnClickListener, RgbColorAdapter.OnItemClickListener {

    /* 文字类型 */
    enum class FragmentTypeEnum(var index: Int) {
        /**
         * index equals the tab position in titles; switchView matches a tapped tab index against
         * these values, so titles and this enum must stay in the same order.
         */
        TEXT(0),// 文字
        HOLLOW(1),// 镂空
        SHADOW(2),// 阴影
        OUTLINE(3),// 描边
        BACKGROUND(4),// 背景
        TRANSPARENCY(5), //透明度
    }

    // 属性初始化
    private var moveItemUtil: MoveItemUtil? = null
    /**
     * Palette shared by reference with colorAdapter. Asset colors are loaded first, then main
     * colors are inserted at index 0. Every stored colorPosition indexes into this list.
     */
    private var rgbList = ArrayList<RGBBean>()
    private var colorAdapter: RgbColorAdapter? = null
    private var oldColorPosition: Int = NO_POSITION
    /**
     * True only between bindEvent and onDestroyView; the sticky track handler skips setViewState
     * while it is false, because no bound view exists then.
     */
    private var isInit = false
    /**
     * Color of the layer being edited. null means "none", and the seek bar then sends no effect
     * for the color layers.
     */
    private var rgba: Int? = null
    /**
     * Strength of the current layer in percent, 0..MAX_RATIO, taken from the seek bar or from
     * stateMap on a tab switch.
     */
    private var ratio: Int = 0
    /**
     * Per-layer color, palette index, RGB bean and ratio. switchView reads it, and the handlers
     * and setUnselectedState write it.
     */
    private var stateMap = HashMap<FragmentTypeEnum, TextStyleStateEntity>()
    private var currentFragmentId = FragmentTypeEnum.TEXT

    /**
     * One third of the screen width, used as the x target when a tapped palette item is scrolled
     * toward the middle.
     */
    private val middlePosition: Int by lazy {
        DensityUtil.getScreenWidth() / 3
    }
    /**
     * Layout params of the percent label, created once on first use; the progress listener shifts
     * their leftMargin and assigns them back to the label.
     */
    private val sbIndicatorParams by lazy {
        requireView().findViewById<TextView>(R.id.vTVRatio).layoutParams as LinearLayout.LayoutParams
    }
    /**
     * Remembers the last text color chosen, so recoverTextRgb can put it back into the TEXT state
     * after choosing hollow has cleared that state.
     */
    private val textSelectBean by lazy {
        TextStyleStateEntity()
    }
    /* 标题 */
    private val titles by lazy {
        // String ids of the tab titles, in the same order as FragmentTypeEnum.index.
        arrayOf(
            R.string.edit_text_text, R.string.edit_text_hollowt, R.string.edit_text_shadow,
            R.string.edit_text_outline, R.string.edit_text_background, R.string.edit_text_transparency
        )
    }

    companion object {

        private const val TAG = "TextStyleFragment"
        /**
         * A template ratio equal to this value (0) means "not set", so setViewState derives the
         * ratio from the alpha string instead.
         */
        private const val DEFAULT_INDEX = 0
        const val PERCENT_SUFFIX = "%"
        const val MAX_RATIO = 100

        const val NO_POSITION = -1

        fun newInstance(): TextStyleFragment {
            return TextStyleFragment()
        }
    }

    /**
     * Activity-scoped view model; it is null when the fragment has no activity, and every call
     * through it is then skipped by the safe calls.
     */
    private val editViewModel: EditViewModel? by lazy {
        ViewModelProviders.of(activity ?: return@lazy null).get(EditViewModel::class.java)
    }

    /**
     * Wires views and listeners. isInit is set last, so a sticky CurrentEditObjChangeEvent
     * delivered before this point does not touch the unbound view.
     */
    override fun bindEvent() {
        initIndicator()
        context?.apply {
            // A white swatch with the gray icon is the "no color" look, the same as
            // setPickerBgColor(null) produces.
            requireView().findViewById<RGBCircleView>(R.id.vRcvTextColorPicker).setRgb(255, 255, 255)
            requireView().findViewById<RGBCircleView>(R.id.vRcvTextColorPicker).setBitmap(BitmapFactory.decodeResource(resources, R.drawable.edit_frame_color_picker_gray))
            requireView().findViewById<RGBCircleView>(R.id.vRcvTextColorPicker).invalidate()
        }

        requireView().findViewById<RGBCircleView>(R.id.vRcvTextColorPicker).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.vTextSytleNull).setOnClickListener(this)
        // Helper that scrolls a tapped palette item toward middlePosition.
        moveItemUtil = MoveItemUtil(requireView().findViewById<RecyclerView>(R.id.vRCVTextStyleColor))
        requireView().findViewById<RecyclerView>(R.id.vRCVTextStyleColor).apply {
            colorAdapter = RgbColorAdapter(rgbList)
            colorAdapter?.setOnItemClick(this@TextStyleFragment)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(HorizontalEdgeDecoration(0, DensityUtil.dp2px(16f)))
            adapter = colorAdapter
            // All item animation times are zeroed so that the selection redraws after
            // notifyDataSetChanged show at once, without fade or move.
            itemAnimator?.apply {
                changeDuration = 0
                moveDuration = 0
                addDuration = 0
                removeDuration = 0
                (this as? SimpleItemAnimator)?.supportsChangeAnimations = false
            }
        }
        initSeekBar()
        isInit = true
    }

    private fun initSeekBar() {
        requireView().findViewById<IndicatorSeekBar>(R.id.vSbEditTextSytle).run {
            // Progress runs 0..100, read directly as a percent.
            max = MAX_RATIO
        }
        requireView().findViewById<IndicatorSeekBar>(R.id.vSbEditTextSytle).setOnIndicatorSeekBarChangeListener(object : IndicatorSeekBar.OnIndicatorSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, position: Int, offset: Float) {
                ratio = position

                // Transparency has no color, so it always posts the new ratio. The other layers
                // post only while a color is set; with "none" active, dragging only records the
                // ratio.
                if (currentFragmentId == FragmentTypeEnum.TRANSPARENCY) {
                    setTextStyleEffect(null, position)
                } else {
                    rgba?.apply {
                        setTextStyleEffect(this, position)
                    }
                }
                // Keeps the layer's ratio so that switching tabs away and back restores the seek
                // bar.
                stateMap[currentFragmentId]?.ratio = position
                requireView().findViewById<TextView>(R.id.vTVRatio).apply {
                    text = "${position}${PERCENT_SUFFIX}"
                    // A label shorter than 3 characters has a single digit, for example "5%".
                    // "50%" and "100%" get the wider 54dp shift so the label stays aligned with
                    // the thumb offset.
                    if (text.length < 3) {
                        sbIndicatorParams.leftMargin = offset.toInt() + DensityUtil.dp2px(50f)
                    } else {
                        sbIndicatorParams.leftMargin = offset.toInt() + DensityUtil.dp2px(54f)
                    }
                    layoutParams = sbIndicatorParams
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}

        })

    }

    /**
     * Handles the "none" button and the picker swatch; palette taps arrive in onItemClick instead.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.vTextSytleNull -> {
                // "None" clears the shared color and posts a null color for the current layer at
                // the current ratio.
                rgba = null
                setTextStyleEffect(null, ratio)

                requireView().findViewById<ImageView>(R.id.vTextSytleNullSeleted).visibility = View.VISIBLE

                colorAdapter?.apply {
                    // NO_POSITION leaves no palette item highlighted.
                    setSelectedIndex(NO_POSITION)
                    notifyDataSetChanged()
                }

                // Clears the stored color of the current layer, so switching back to it shows
                // "none" again.
                setUnselectedState(currentFragmentId)
                setPickerBgColor(null)

                // Selecting hollow had cleared the TEXT state, so clearing hollow puts the
                // remembered text color back into stateMap. It posts no event for the text layer.
                if (FragmentTypeEnum.HOLLOW == currentFragmentId) {
                    recoverTextRgb()
                }
                postLogEvent(null, currentFragmentId)
            }
            // The picker is shown elsewhere; its result comes back as a ShowColorPickerFinishEvent
            // to receivePickerColor.
            R.id.vRcvTextColorPicker -> {
                // 取色
                EventBus.getDefault().post(ShowColorPickerEvent(1f))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before initStyleData posts GetMainColorEvent, so this fragment is already
        // subscribed when the finish event is posted.
        EventBus.getDefault().register(this)
        initStyleData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A recreated view registers again. The sticky handler waits for isInit, which bindEvent
        // sets once the new view is bound.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return inflater.inflate(R.layout.fragment_text_style, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Events are received only while a view exists, from onCreate or onCreateView until the
        // view is destroyed. The handlers call requireView() and need a live view.
        EventBus.getDefault().unregister(this)
        // Blocks the sticky handler from calling setViewState until bindEvent runs for a new view.
        isInit = false
    }
    /***
     * 初始化数据
     */
    private fun initStyleData() {
        // If the asset yields null, rgbList keeps its current contents.
        FileUtil.getConfigFromAssets<ArrayList<RGBBean>>("frame_bg_color.json", object : TypeToken<ArrayList<RGBBean>>() {}.type)?.apply {
            rgbList.clear()
            rgbList.addAll(this)
        }

        // Starting ratios per layer: hollow 20, shadow 50, outline 20, background 100,
        // transparency 100. All start with no color and NO_POSITION.
        stateMap[FragmentTypeEnum.TEXT] = TextStyleStateEntity()
        stateMap[FragmentTypeEnum.HOLLOW] = TextStyleStateEntity(null, NO_POSITION, 20)
        stateMap[FragmentTypeEnum.SHADOW] = TextStyleStateEntity(null, NO_POSITION, 50)
        stateMap[FragmentTypeEnum.OUTLINE] = TextStyleStateEntity(null, NO_POSITION, 20)
        stateMap[FragmentTypeEnum.BACKGROUND] = TextStyleStateEntity(null, NO_POSITION, 100)
        stateMap[FragmentTypeEnum.TRANSPARENCY] = TextStyleStateEntity(null, NO_POSITION, 100)

        // 开始执行主体颜色的算法
        EventBus.getDefault().post(GetMainColorEvent("send get main color msg"))
    }

    /**
     * Init indicator.
     */
    private fun initIndicator() {
        // 初始化 indicator
        context?.apply {
            // Builds the tab strip; its title views come from the adapter below, one per entry in
            // titles.
            CommonNavigator(this).apply commonNavigator@{
                adapter = object : CommonNavigatorAdapter() {

                    override fun getCount(): Int {
                        return titles.size
                    }

                    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                        val view = ColorTransitionPagerTitleView(context).apply {
                            // The title text is set only when a context is passed in.
                            context?.let { text = it.resources.getText(titles[index]) }
                            // 设置大小，设置id对应的设置
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_style_text_size));
                            // 设置选中时加粗
                            setOnEnterTypeface(Typeface.DEFAULT_BOLD)
                            // 设置未选中时取消加粗
                            setOnLeaveTypeface(Typeface.DEFAULT)

                            // ARText 模板下其余标签置灰且不响应点击
                            if (index >= 1) {
                                // Under an "ARText" template, every tab after TEXT is grayed for
                                // both normal and selected states. The non-local return leaves
                                // getTitleView before the click listener is attached, so only the
                                // TEXT tab responds.
                                if ("ARText" == editViewModel?.getCurSubtitle()?.templateConfig?.type) {
                                    setNormalColor(context?.resources?.getColor(R.color.color_d7d8e5)
                                        ?: Color.BLACK)
                                    setSelectedColor(context?.resources?.getColor(R.color.color_d7d8e5)
                                        ?: Color.BLACK)
                                    return this
                                }
                            }

                            setNormalColor(context?.resources?.getColor(R.color.color_424456) ?: Color.BLACK)
                            setSelectedColor(context?.resources?.getColor(R.color.color_424456)
                                ?: Color.BLACK)

                            // A tap moves the dot indicator and rebuilds the titles, which runs
                            // the ARText check again, then loads the tapped layer through
                            // switchView.
                            setOnClickListener {
                                //当切换标签时，Indicator所对应的 indicator需要更改
                                requireView().findViewById<MagicIndicator>(R.id.vTextStyleIndicator).onPageSelected(index)
                                notifyDataSetChanged()
                                switchView(index)
                            }
                        }

                        return view
                    }

                    override fun getIndicator(context: Context?): IPagerIndicator {
                        return SimpleDotPagerIndicator(context).apply {
                            setColors(context?.resources?.getColor(R.color.color_424456)
                                ?: Color.BLACK)
                            // The selected tab is marked by a small dot of 2dp radius in the title
                            // color.
                            circleRadius = DensityUtil.dp2px(2F)
                        }
                    }
                }
                isAdjustMode = false
                setPadding(DensityUtil.dp2px(5F), DensityUtil.dp2px(5F))
                firstLeftMargin = DensityUtil.dp2px(20F)
                // Attaching the navigator to the indicator view is what shows the tabs.
                requireView().findViewById<MagicIndicator>(R.id.vTextStyleIndicator).apply {
                    navigator = this@commonNavigator
                }
            }
        }
    }

    /**
     * 只显示颜色
     */
    private fun onlyShowColor() {
        // Used for TEXT only: the palette shows and the strength row hides.
        requireView().findViewById<LinearLayout>(R.id.vLLTextStyleColor).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.vLLTextStyleRatio).visibility = View.GONE
    }

    /**
     * Only show ratio.
     *只显示透明度
     */
    private fun onlyShowRatio() {
        requireView().findViewById<LinearLayout>(R.id.vLLTextStyleColor).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.vLLTextStyleRatio).visibility = View.VISIBLE
        // Used for TRANSPARENCY only. The ratio row gets fresh params with a 30dp top gap, since
        // the color row above it is gone.
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.setMargins(0, DensityUtil.dp2px(30F), 0, 0)
        requireView().findViewById<LinearLayout>(R.id.vLLTextStyleRatio).layoutParams = lp
    }

    /**
     * 恢复文字颜色为之前选中的颜色
     */
    private fun recoverTextRgb() {
        // NO_POSITION (-1) always passes this check, so a picked color is restored too. With an
        // empty rgbList the limit is -1, so only -1 passes.
        if (textSelectBean.colorPosition <= rgbList.size - 1) {
            stateMap[FragmentTypeEnum.TEXT]?.let {
                it.colorPosition = textSelectBean.colorPosition
                it.rgba = textSelectBean.rgba
                it.rgbBean = textSelectBean.rgbBean
            }
        }
    }

    /**
     * 同时显示颜色和百分比
     */
    private fun showBoth() {
        requireView().findViewById<LinearLayout>(R.id.vLLTextStyleColor).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.vLLTextStyleRatio).visibility = View.VISIBLE
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Same 30dp top gap as in onlyShowRatio, set again because either method may have run
        // last.
        lp.setMargins(0, DensityUtil.dp2px(30F), 0, 0)
        requireView().findViewById<LinearLayout>(R.id.vLLTextStyleRatio).layoutParams = lp
    }

    override fun initView() {
    }

    override fun onLazyLoad() {
    }


    /**
     * Palette tap: hides the "none" mark, tints the swatch, stores the color for the current layer
     * and applies it with the current ratio.
     */
    override fun onItemClick(view: View, position: Int, rgbBean: RGBBean) {
        requireView().findViewById<ImageView>(R.id.vTextSytleNullSeleted).visibility = View.GONE
        setPickerBgColor(rgbBean)
        moveItemUtil?.moveItemToMiddle(view, middlePosition)
        // The color is stored as an int built from the bean's r, g and b.
        val rgba = ColorUtil.toRgbaHexInt(rgbBean.r, rgbBean.g, rgbBean.b)

        // Only TEXT selections are remembered for later restoring by recoverTextRgb.
        if (FragmentTypeEnum.TEXT == currentFragmentId) {
            textSelectBean.colorPosition = position
            textSelectBean.rgba = rgba
            textSelectBean.rgbBean = rgbBean
        }

        stateMap[currentFragmentId]?.let {
            it.colorPosition = position
            it.rgba = rgba
            it.rgbBean = rgbBean
        }

        this.rgba = rgba
        setTextStyleEffect(rgba, ratio)
        oldColorPosition = position

        postLogEvent(rgba, currentFragmentId)
    }

    /**
     * Logs an analytics click with the layer label and the color as a hex string, or "none" when
     * rgba is null.
     */
    private fun postLogEvent(rgba: Int?, fte: FragmentTypeEnum) {
        val eventArgs = Bundle()
        // TEXT falls through to this default label; TRANSPARENCY sets the same label explicitly.
        var textTypeID = "文本"

        when (fte) {
            FragmentTypeEnum.HOLLOW -> {
                textTypeID = "镂空"
            }
            FragmentTypeEnum.SHADOW -> {
                textTypeID = "阴影"
            }
            FragmentTypeEnum.OUTLINE -> {
                textTypeID = "描边"
            }
            FragmentTypeEnum.BACKGROUND -> {
                textTypeID = "背景"
            }
            FragmentTypeEnum.TRANSPARENCY -> {
                textTypeID = "文本"
            }
            else -> {}
        }
        eventArgs.putString("text_style_id", textTypeID)

        if (rgba != null) {
            eventArgs.putString("text_color_id", ColorUtil.hexInt2String(rgba))
        } else {
            eventArgs.putString("text_color_id", "none")
        }

        LEUtil.logEvent("videoedit_sucai_click", eventArgs)
    }

    /**
     * 设置文字样式的变化
     */
    private fun setTextStyleEffect(rgba: Int?, position: Int) {
        // Posts the edit and keeps the layers consistent. Text and hollow exclude each other:
        // choosing one clears the other's state and, for hollow, posts a null text color. Outline
        // clears hollow and restores the remembered text color. Shadow and background post without
        // side effects. Only TEXT posts without a ratio.
        when (currentFragmentId) {
            FragmentTypeEnum.TEXT -> {
                EventBus.getDefault().post(TexStyleEvent(rgba, currentFragmentId))//刷新预览效果
                // 取消镂空高亮
                setUnselectedState(FragmentTypeEnum.HOLLOW)
                EventBus.getDefault().post(TexStyleEvent(null, FragmentTypeEnum.HOLLOW))
            }
            FragmentTypeEnum.HOLLOW -> {
                EventBus.getDefault().post(TexStyleEvent(rgba, currentFragmentId, position))//刷新预览效果
                EventBus.getDefault().post(TexStyleEvent(null, FragmentTypeEnum.TEXT))
                setUnselectedState(FragmentTypeEnum.TEXT)
                setUnselectedState(FragmentTypeEnum.OUTLINE)
            }
            FragmentTypeEnum.SHADOW -> {
                EventBus.getDefault().post(TexStyleEvent(rgba, currentFragmentId, position))//刷新预览效果
            }
            FragmentTypeEnum.OUTLINE -> {
                EventBus.getDefault().post(TexStyleEvent(rgba, currentFragmentId, position))//刷新预览效果
                // 取消镂空高亮
                setUnselectedState(FragmentTypeEnum.HOLLOW)
                recoverTextRgb()
            }
            FragmentTypeEnum.BACKGROUND -> {
                EventBus.getDefault().post(TexStyleEvent(rgba, currentFragmentId, position))//刷新预览效果
            }
            FragmentTypeEnum.TRANSPARENCY -> {
                // Transparency always sends a null color; only the ratio matters for it.
                EventBus.getDefault().post(TexStyleEvent(null, currentFragmentId, position))
            }
        }
    }

    /**
     * 取消模块的选中状态
     */
    private fun setUnselectedState(fte: FragmentTypeEnum) {
        // Clears only the color fields; the layer's ratio is kept.
        stateMap[fte]?.let {
            it.rgba = null
            it.colorPosition = NO_POSITION
            it.rgbBean = null
        }
    }

    /**
     * 设置取色器的背景颜色
     */
    private fun setPickerBgColor(rgbBean: RGBBean?) {
        // With no bean, the swatch goes back to the white "no color" look.
        if (rgbBean == null) {
            requireView().findViewById<RGBCircleView>(R.id.vRcvTextColorPicker).setRgb(255, 255, 255)

            requireView().findViewById<RGBCircleView>(R.id.vRcvTextColorPicker).setBitmap(BitmapFactory.decodeResource(context?.resources, R.drawable.edit_frame_color_picker_gray))
        } else {
            requireView().findViewById<RGBCircleView>(R.id.vRcvTextColorPicker).setRgb(rgbBean.r, rgbBean.g, rgbBean.b)

            // Light colors get the gray icon, so it stays visible. For example (255,255,200) sums
            // to 710, which is over 600, so the icon is gray; (100,150,200) sums to 450, so the
            // icon is white.
            if (rgbBean.r + rgbBean.g + rgbBean.b > 3 * 200) {
                requireView().findViewById<RGBCircleView>(R.id.vRcvTextColorPicker).setBitmap(BitmapFactory.decodeResource(context?.resources, R.drawable.edit_frame_color_picker_gray))
            } else {
                requireView().findViewById<RGBCircleView>(R.id.vRcvTextColorPicker).setBitmap(BitmapFactory.decodeResource(context?.resources, R.drawable.edit_frame_color_picker_white))
            }
        }
    }


    /**
     * 根据模板配置设置各样式的状态
     */
    private fun setViewState(textConfig: TextTemplateEntity.ConfigEntity?) {
        // Loads each layer's color and ratio from a template or content config. A parse error ends
        // the loading at that point: the layers already set keep their new values and the rest
        // keep their old ones. switchView still runs, even for a null config.
        textConfig?.apply {
            try {
                // A null result means the config color could not be read, and the layer is reset
                // to "none".
                val fontColor = ColorUtil.rgba2Int(this.fontColor)
                stateMap[FragmentTypeEnum.TEXT]?.let {
                    if (fontColor != null) {
                        it.rgba = fontColor
                        // findColorPosition also fills it.rgbBean, which the text memory copies
                        // next.
                        val colorPosition = findColorPosition(this.fontColor, it)
                        textSelectBean.let { teb ->
                            teb.colorPosition = colorPosition
                            teb.rgba = fontColor
                            teb.rgbBean = it.rgbBean
                        }
                    } else {
                        it.rgba = null
                        it.colorPosition = NO_POSITION

                        it.rgbBean = null
                    }
                }

                val hollowColor = ColorUtil.rgba2Int(this.hollowColor)
                stateMap[FragmentTypeEnum.HOLLOW]?.let {
                    if (hollowColor != null) {
                        it.rgba = hollowColor
                        findColorPosition(this.hollowColor, it)
                    } else {
                        it.rgba = null
                        it.colorPosition = NO_POSITION

                        it.rgbBean = null
                    }
                }
                // A zero ratio means the ratio is derived from the alpha string. A hollow alpha of
                // "10" gives 10 / 20 * 100 = 50.
                if (this.hollowRatio == DEFAULT_INDEX) {
                    if (this.hollowAlpha.isNotEmpty()) {
                        // toFloat throws on a non-numeric string; the catch below logs it and the
                        // later layers are skipped.
                        stateMap[FragmentTypeEnum.HOLLOW]?.ratio = (this.hollowAlpha.toFloat() / 20 * 100).toInt()
                    }
                } else {
                    stateMap[FragmentTypeEnum.HOLLOW]?.ratio = this.hollowRatio
                }

                val shadowColor = ColorUtil.rgba2Int(this.shadowColor)
                stateMap[FragmentTypeEnum.SHADOW]?.let {
                    if (shadowColor != null) {
                        it.rgba = shadowColor
                        findColorPosition(this.shadowColor, it)
                    } else {
                        it.rgba = null

                        it.rgbBean = null
                        it.colorPosition = NO_POSITION
                    }
                }
                if (this.shadowRatio == DEFAULT_INDEX) {
                    if (this.shadowAlpha.isNotEmpty()) {
                        // Shadow alpha is scaled by 10 instead of 20, so "5" gives 50.
                        stateMap[FragmentTypeEnum.SHADOW]?.ratio = (this.shadowAlpha.toFloat() / 10 * 100).toInt()
                    }
                } else {
                    stateMap[FragmentTypeEnum.SHADOW]?.ratio = this.shadowRatio
                }

                val outlineColor = ColorUtil.rgba2Int(this.outlineColor)
                stateMap[FragmentTypeEnum.OUTLINE]?.let {
                    if (outlineColor != null) {
                        it.rgba = outlineColor
                        findColorPosition(this.outlineColor, it)
                    } else {
                        it.rgba = null

                        it.rgbBean = null
                        it.colorPosition = NO_POSITION
                    }
                }
                if (this.outlineRatio == DEFAULT_INDEX) {
                    if (this.outlineAlpha.isNotEmpty()) {
                        // Outline alpha uses the same scale as hollow: "4" gives 40.
                        stateMap[FragmentTypeEnum.OUTLINE]?.ratio = (this.outlineAlpha.toFloat() / 20 * 100).toInt()
                    }
                } else {
                    stateMap[FragmentTypeEnum.OUTLINE]?.ratio = this.outlineRatio
                }

                val backColor = ColorUtil.rgba2Int(this.backColor)
                stateMap[FragmentTypeEnum.BACKGROUND]?.let {
                    if (backColor != null) {
                        it.rgba = backColor
                        findColorPosition(this.backColor, it)
                        // The background alpha is a fraction, so "0.6" gives 60. It is read only
                        // when a background color exists.
                        it.ratio = (this.backAplpha.toFloat() * 100).toInt()
                    } else {
                        it.rgba = null

                        it.rgbBean = null
                        it.colorPosition = NO_POSITION
                        // With no background color, the background ratio resets to full strength.
                        it.ratio = MAX_RATIO
                    }
                }

            } catch (exception: Exception) {
                logError(TAG, "setViewState（）异常：${exception.message}")
            }
        }
        // Refreshes the visible controls from the state just loaded, keeping the same tab.
        switchView(currentFragmentId.index)
    }

    /**
     * Find color position.
     *  找到对应索引
     * @param hex    the hex
     * @param entity the entity
     * @return the int
     */
    private fun findColorPosition(hex: String, entity: TextStyleStateEntity): Int {
        // 默认是无样式的
        var position: Int = NO_POSITION
        // An empty hex means no style, so the entity is left untouched and NO_POSITION is
        // returned.
        if (hex.isEmpty()) {
            return position
        }
        // rgbBean gets the parsed color whenever rgbList is non-empty, even if nothing matches. A
        // template color outside the palette keeps its swatch, with a position of -1.
        ColorUtil.hex2RGB(hex)?.apply {
            for ((index, item) in rgbList.withIndex()) {
                entity.rgbBean = this
                if (this.r == item.r && this.g == item.g && this.b == item.b) {
                    position = index
                    break
                }
            }
        }
        // Returns the index of the first palette entry with equal r, g and b, or NO_POSITION.
        entity.colorPosition = position
        return position
    }

    /**
     * Switch fragment view.
     *根据位置来转换界面
     * @param index the index
     */
    private fun switchView(index: Int) {
        // TEXT hides the "none" button frame, so the text color can be changed but not removed
        // from here. Every other layer shows it.
        if (index == FragmentTypeEnum.TEXT.index) {
            currentFragmentId = FragmentTypeEnum.TEXT
            gone(requireView().findViewById<FrameLayout>(R.id.vFLSytleNull))
            onlyShowColor()
        } else if (index == FragmentTypeEnum.HOLLOW.index) {
            visible(requireView().findViewById<FrameLayout>(R.id.vFLSytleNull))
            currentFragmentId = FragmentTypeEnum.HOLLOW

            showBoth()
        } else if (index == FragmentTypeEnum.SHADOW.index) {
            visible(requireView().findViewById<FrameLayout>(R.id.vFLSytleNull))
            currentFragmentId = FragmentTypeEnum.SHADOW
            showBoth()

        } else if (index == FragmentTypeEnum.OUTLINE.index) {
            visible(requireView().findViewById<FrameLayout>(R.id.vFLSytleNull))
            currentFragmentId = FragmentTypeEnum.OUTLINE

            showBoth()
        } else if (index == FragmentTypeEnum.BACKGROUND.index) {
            visible(requireView().findViewById<FrameLayout>(R.id.vFLSytleNull))
            currentFragmentId = FragmentTypeEnum.BACKGROUND
            showBoth()
        } else if (index == FragmentTypeEnum.TRANSPARENCY.index) {
            visible(requireView().findViewById<FrameLayout>(R.id.vFLSytleNull))
            currentFragmentId = FragmentTypeEnum.TRANSPARENCY

            onlyShowRatio()
        }

        // Syncs every control to the chosen layer: palette highlight and scroll, the shared rgba
        // and ratio, seek bar progress, the "none" mark and the swatch.
        stateMap[currentFragmentId]?.apply {
            // 更新颜色的选中位置
            colorAdapter?.apply {
                setSelectedIndex(colorPosition)
                notifyDataSetChanged()
            }
            requireView().findViewById<RecyclerView>(R.id.vRCVTextStyleColor).scrollToPosition(colorPosition)

            // Later seek bar moves and "none" taps act on these copied values.
            this@TextStyleFragment.rgba = this.rgba
            this@TextStyleFragment.ratio = this.ratio

            // 更新进度
            requireView().findViewById<SeekBar>(R.id.vSbEditTextSytle).progress = this.ratio

            // 更新无样式的背景
            requireView().findViewById<ImageView>(R.id.vTextSytleNullSeleted).visibility = if (this.rgba != null) View.GONE else View.VISIBLE
            // A null rgbBean gives the white "no color" swatch.
            setPickerBgColor(this.rgbBean)

        }
    }


    /**
     * 主体颜色算法完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveGetMainColorFinish(msg: GetMainColorFinishEvent) {
        // Extracted colors are placed before the asset colors, which moves all older indices.
        // setViewState right after recomputes the positions against the new list. It prefers the
        // current content's config over the subtitle template.
        msg.rgbList?.apply {
            rgbList.addAll(0, this)
            // The content config takes priority; the subtitle template is used only when there is
            // no current content.
            val curContent = editViewModel?.getCurContent()
            if (curContent != null) {
                setViewState(curContent.contentConfig)
            } else {
                setViewState(editViewModel?.getCurSubtitle()?.templateConfig)
            }
            editViewModel?.getCurSubtitle()?.templateConfig?.apply {
                // 根据当前轨道的alpha值，设置透明度
                if (this.trackAlpha.isNotEmpty()) {
                    // Track alpha is a fraction: "0.8" gives a transparency ratio of 80.
                    stateMap[FragmentTypeEnum.TRANSPARENCY]?.ratio = (this.trackAlpha.toFloat() * 100).toInt()
                }
            }

        }
    }

    /**
     * 取色
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receivePickerColor(msg: ShowColorPickerFinishEvent) {
        // Picker result: the color is applied to the current layer and stored with NO_POSITION,
        // since it need not match a palette item.
        requireView().findViewById<ImageView>(R.id.vTextSytleNullSeleted).visibility = View.GONE
        requireView().findViewById<RGBCircleView>(R.id.vRcvTextColorPicker).setColor(msg.color)

        // The int is turned into a hex string, for example 0xFF336699 gives "ff336699", which is
        // passed to ColorUtil.toRGB.
        val hex = Integer.toHexString(msg.color)
        var rgbBean = ColorUtil.toRGB(hex)

        rgbBean?.apply pickedBean@{
            val rgba = ColorUtil.toRgbaHexInt(this.r, this.g, this.b)
            this@TextStyleFragment.rgba = rgba
            setTextStyleEffect(rgba, ratio)

            stateMap[currentFragmentId]?.apply {
                colorPosition = NO_POSITION
                this.rgba = rgba
                this.rgbBean = this@pickedBean
            }

            // 更新我们的颜色adapter
            colorAdapter?.apply {
                // No palette item is highlighted for a picked color.
                setSelectedIndex(NO_POSITION)
                notifyDataSetChanged()
            }

            // As with palette taps, only a TEXT pick is remembered for recoverTextRgb.
            if (FragmentTypeEnum.TEXT == currentFragmentId) {
                textSelectBean.apply {
                    colorPosition = NO_POSITION
                    this.rgba = rgba
                    this.rgbBean = this@pickedBean
                }
            }
        }
        // Logs the raw picked color, even when parsing into a bean failed.
        postLogEvent(msg.color, currentFragmentId)
    }

    /**
     * 根据选中的sticker。更新不用样式的状态
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun recevieTrackChange(msg: CurrentEditObjChangeEvent) {
        // Sticky, so the last event is delivered again on each registration. The config is applied
        // only once bindEvent has run; the transparency ratio below is updated either way.
        msg.configEntity?.apply {
            if (isInit) {
                setViewState(this)
            }
        }
        editViewModel?.getCurSubtitle()?.templateConfig?.apply {
            // 根据当前轨道的alpha值，设置透明度
            if (this.trackAlpha.isNotEmpty()) {
                // Same fraction-to-percent step as in receiveGetMainColorFinish; it changes stored
                // state only, so the seek bar shows it on the next switchView.
                stateMap[FragmentTypeEnum.TRANSPARENCY]?.ratio = (this.trackAlpha.toFloat() * 100).toInt()
            }
        }
    }

}
