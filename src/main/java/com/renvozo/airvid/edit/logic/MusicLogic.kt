/*
 * Shows a music-picker panel inside a container view on the edit screen, and shrinks and moves the
 * video card so it fits in the space above the panel. init inflates the panel, wires its listeners
 * and category pager, then animates it in; initAll re-attaches the view that init inflated for
 * each later showing. On each showing, a one-shot layout listener measures the container, slides
 * the panel up and records the video's start and end geometry. close slides the panel down and
 * plays the video animation back to the recorded start values. Mute toggles are saved to
 * EditConfig and reported through MusicLogicCallback.
 */
package com.renvozo.airvid.edit.logic

import android.content.Context
import android.databinding.DataBindingUtil
import android.support.v4.app.FragmentManager
import android.support.v7.widget.CardView
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.TranslateAnimation
import android.widget.CompoundButton
import com.renvozo.airvid.R
import com.renvozo.airvid.databinding.PopEditMusicBinding
import com.renvozo.airvid.edit.EditActivity
import com.renvozo.airvid.edit.adapter.MusicPagerAdapter
import com.renvozo.airvid.edit.bean.SimpleMusicEntity
import com.renvozo.airvid.entity.music.MusicCategoryEntity
import com.renvozo.airvid.entity.music.MusicEntity
import com.renvozo.airvid.utils.FileUtil
import com.renvozo.airvid.utils.ViewAnimator
import com.renvozo.airvid.utils.sp.EditConfig
import com.renvozo.airvid.widget.indicator.ColorTransitionPagerTitleView
import com.renvozo.airvid.widget.indicator.CommonNavigator
import com.renvozo.airvid.widget.indicator.CommonNavigatorAdapter
import com.renvozo.airvid.widget.indicator.IPagerIndicator
import com.renvozo.airvid.widget.indicator.IPagerTitleView
import com.renvozo.airvid.widget.indicator.SimpleDotPagerIndicator
import com.renvozo.airvid.widget.indicator.ViewPagerHelper
import com.renvozo.library.util.display.DensityUtil

/**
 * init must run before initAll, because initAll reads the lateinit mView and would throw
 * UninitializedPropertyAccessException otherwise.
 */
class MusicLogic(
        private val mContext: Context,
        private val mFragmentManager: FragmentManager,
        private val mContainerView: ViewGroup,
        private val mVideoView: CardView,
        private val musicCategoryEntities: List<MusicCategoryEntity>,
        private val mCallback: MusicLogicCallback
) : View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Of these values, this class only ever sends PAUSE, when the panel opens.
     */
    enum class PlayStatus { RESET, PLAY, PAUSE, STOP }

    companion object {
        /**
         * The panel slides in over SHOW_DURATION and out over HIDE_DURATION. The video card moves
         * and resizes over ANIMATION_DURATION in both directions.
         */
        private const val SHOW_DURATION = 300L
        private const val HIDE_DURATION = 200L
        const val ANIMATION_DURATION = 350L
    }

    private lateinit var mView: View
    private var mViewBinding: PopEditMusicBinding? = null
    private var mCategoryPagerAdapter: MusicPagerAdapter? = null
    /**
     * This is set in the layout listener and used as the slide distance both ways. It stays 0
     * until the first layout pass has run.
     */
    private var mContainerViewHeight = 0
    /**
     * The end geometry of the video card is computed when the panel shows and is used as the
     * starting point when it closes.
     */
    private var mEndW = 0
    private var mEndH = 0
    private var mEndY = 0f
    private var mIsShow = false
    /**
     * This flag decides when the category page is picked. On first creation it happens inside the
     * layout listener without selectPage. On a re-show it happens right away, with selectPage.
     */
    private var mIsLogicFirstCreate = true
    /**
     * The video's geometry before the panel opened, restored by closeAnimation.
     */
    private var mStartH = 0
    private var mStartW = 0
    private var mStartY = 0f
    private var mCacheMusicEntity: SimpleMusicEntity? = null

    /**
     * A checked box means the sound is audible, so the mute flag is the inverse. Any button other
     * than cb_original_sound, including null, is handled as BGM (type 1).
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val isMute = !isChecked
        if (buttonView != null && buttonView.id == R.id.cb_original_sound) {
            EditConfig.setOriginalSoundMute(isMute)
            mCallback.onMusicSelected(isMute, 0)
        } else {
            EditConfig.setBGMSoundMute(isMute)
            mCallback.onMusicSelected(isMute, 1)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close -> {
                close()
            }
        }
    }

    /**
     * The listeners were attached in initView before this runs. So if setting isChecked here
     * changes a box's state, onCheckedChanged fires, writes the same value back and notifies the
     * callback.
     */
    private fun startAnimation() {
        mIsShow = true
        mCallback.onPlayStatusChanged(PlayStatus.PAUSE)
        mViewBinding?.let {
            it.cbOriginalSound.isChecked = !EditConfig.isOriginalSoundMute()
            it.cbBgm.isChecked = !EditConfig.isBGMSoundMute()
        }
        mCategoryPagerAdapter?.setCacheMusicEntity(mCacheMusicEntity)
        // On a re-show the pager already exists, so the page can be chosen now rather than after
        // layout.
        if (!mIsLogicFirstCreate) {
            initCategoryCurrentItem(true)
        }
        // The listener waits for a layout pass so that measuredHeight is valid. It removes itself
        // at the end, so it runs once per showing.
        mContainerView.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        mContainerViewHeight = mContainerView.measuredHeight
                        if (mIsLogicFirstCreate) {
                            initCategoryCurrentItem(false)
                        }
                        // Starts the panel one container-height below its place and moves it to
                        // offset 0.
                        val animation = TranslateAnimation(0.0f, 0.0f, mContainerViewHeight.toFloat(), 0.0f)
                        animation.duration = SHOW_DURATION
                        mContainerView.startAnimation(animation)
                        mStartH = mVideoView.height
                        mStartW = mVideoView.width
                        mStartY = mVideoView.y
                        // Space left for the video above the music panel
                        val middleHeight = (mContext as EditActivity).getContentHeight() - mView.measuredHeight - mContext.getVideoMargin() * 2
                        // The scale is capped at 1, so the video only ever shrinks. For example,
                        // middleHeight 600 and mStartH 800 give scale 0.75, so mEndH is 600 and
                        // mEndW is 0.75 of the width. With middleHeight 1000 the size stays
                        // unchanged.
                        var scale = (middleHeight.toFloat()) / mStartH
                        if (scale > 1.0f) {
                            mEndH = mStartH
                            scale = 1.0f
                        } else {
                            mEndH = (mStartH * scale).toInt()
                        }
                        // The video is centred in the free space using integer division, then
                        // shifted by the margin and top offset. With middleHeight 600 and mEndH
                        // 500, it sits 50 px plus the margin plus the offset from the top.
                        mEndY = ((middleHeight - mEndH) / 2 + mContext.getVideoMargin()).toFloat() + mContext.getVideoTopOffset()
                        mEndW = (mStartW * scale).toInt()
                        // The move starts from the card's current y, not from mStartY, so an
                        // unfinished earlier animation is picked up from where it is.
                        ViewAnimator.run { mVideoView.setY(mVideoView.y, mEndY, ANIMATION_DURATION) }
                        ViewAnimator.run { mVideoView.setLayoutSize(mVideoView.width, mVideoView.height, mEndW, mEndH, ANIMATION_DURATION) }
                        mContainerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
    }

    fun init(cacheMusicEntity: SimpleMusicEntity?) {
        mIsLogicFirstCreate = true
        mCacheMusicEntity = cacheMusicEntity
        setContainView()
        initView()
        startAnimation()
    }

    private fun setContainView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.pop_edit_music, null, false)
        mViewBinding = DataBindingUtil.bind<PopEditMusicBinding>(mView)
        mContainerView.addView(mView)
    }

    /**
     * Reuses the view inflated by init. It is detached from any parent first, because addView
     * throws IllegalStateException for a child that already has one.
     */
    fun initAll(cacheMusicEntity: SimpleMusicEntity?) {
        mIsLogicFirstCreate = false
        mCacheMusicEntity = cacheMusicEntity
        val parent = mView.parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(mView)
        }
        mContainerView.removeView(mView)
        mContainerView.addView(mView)
        startAnimation()
    }

    /**
     * Picks the page: the category of the cached music if its file still exists on disk, otherwise
     * the pager's current page, otherwise 0. selectPage is called only when flag is true.
     */
    private fun initCategoryCurrentItem(flag: Boolean) {
        mCategoryPagerAdapter?.let {
            var cacheMusicCategoryIndex = -1
            mCacheMusicEntity?.let {
                if (FileUtil.isExists(it.savePath)) {
                    cacheMusicCategoryIndex = mCategoryPagerAdapter!!.findCategoryPosition(it.categoryId)
                    mCategoryPagerAdapter!!.setCacheMusicEntity(mCacheMusicEntity)
                }
            }

            if (cacheMusicCategoryIndex == -1) {
                cacheMusicCategoryIndex = mViewBinding?.let { it.vpMusic?.currentItem } ?: 0
            }
            mViewBinding?.vpMusic?.setCurrentItem(cacheMusicCategoryIndex)
            if (flag) {
                mCategoryPagerAdapter!!.selectPage(cacheMusicCategoryIndex)
            }
        }
    }

    private fun initView() {
        mViewBinding?.let {
            it.closeButton.setOnClickListener(this)
            it.cbOriginalSound.setOnCheckedChangeListener(this)
            it.cbBgm.setOnCheckedChangeListener(this)
            mCategoryPagerAdapter = MusicPagerAdapter(mFragmentManager, musicCategoryEntities)
            it.vpMusic.adapter = mCategoryPagerAdapter
            val commonNavigator = CommonNavigator(mContext)
            commonNavigator.adapter = CategoryNavigatorAdapter(it)
            commonNavigator.setAdjustMode(false)
            it.musicIndicator.navigator = commonNavigator

            // Page changes are forwarded to the adapter only while the panel is shown, so
            // selections made during setup or after close are ignored.
            ViewPagerHelper.bind(
                    it.musicIndicator, it.vpMusic) { position ->
                if (mIsShow) {
                    mCategoryPagerAdapter?.selectPage(position)
                }
            }
        }
    }

    /**
     * Builds one bold-on-select title tab and a dot indicator for the category pager. The tab
     * count follows the pager adapter and is 0 when no adapter exists.
     */
    inner class CategoryNavigatorAdapter(private val binding: PopEditMusicBinding) : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return (mCategoryPagerAdapter?.count ?: 0)
        }

        override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
            var colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
            colorTransitionPagerTitleView.text = mCategoryPagerAdapter?.getPageTitle(index)
            // 15dp is converted to pixels and applied in pixel units.
            colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(15.toFloat()).toFloat())
            // The normal and selected colours are the same, so only the bold typeface set below
            // marks the selected tab.
            colorTransitionPagerTitleView.setNormalColor(
                    context?.let { context.resources.getColor(R.color.color_424456) }?: Color.BLACK
            )
            colorTransitionPagerTitleView.setSelectedColor(
                    context?.let { context.resources.getColor(R.color.color_424456)} ?: Color.BLACK
            )
            // Tapping a tab changes the pager page, and ViewPagerHelper then moves the indicator
            // to match.
            colorTransitionPagerTitleView.setOnClickListener { binding.vpMusic.currentItem = index }

            colorTransitionPagerTitleView.setOnEnterTypeface(Typeface.DEFAULT_BOLD)
            colorTransitionPagerTitleView.setOnLeaveTypeface(Typeface.DEFAULT)
            return colorTransitionPagerTitleView
        }

        override fun getIndicator(context: Context?): IPagerIndicator {
            val indicator = SimpleDotPagerIndicator(context)
            indicator.setColors(context
                    ?.let { ctx -> ctx.resources.getColor(R.color.color_424456) }
                    ?: Color.BLACK)
            // The dot radius is 2dp, converted to whole pixels.
            val radius = DensityUtil.dpToPxInt(2.toFloat())
            indicator.setCircleRadius(radius)
            return indicator
        }
    }

    /**
     * Plays the opening geometry in reverse, from the stored end values back to the stored start
     * values. The fragments are reset first.
     */
    private fun closeAnimation() {
        mCategoryPagerAdapter?.resetFragments()
        val animation = TranslateAnimation(0.0f, 0.0f, 0.0f, mContainerViewHeight.toFloat())
        animation.duration = HIDE_DURATION
        mContainerView.startAnimation(animation)
        ViewAnimator.run { mVideoView.setY(mEndY, mStartY, ANIMATION_DURATION) }
        ViewAnimator.run { mVideoView.setLayoutSize(mEndW, mEndH, mStartW, mStartH, ANIMATION_DURATION) }
    }

    fun setTryMusic(musicEntity: MusicEntity) {
        mCategoryPagerAdapter?.setMusicEntity(musicEntity)
    }

    fun setBgmButtonCheck(isChecked: Boolean) {
        mViewBinding?.let { it.cbBgm?.isChecked = isChecked }
    }

    /**
     * mIsShow is cleared first, so page changes during closing do not reach selectPage. The close
     * button uses the default of false, and callers get HIDE_DURATION so they can time their own
     * work to the slide-out.
     */
    fun close(isUseMusic: Boolean = false) {
        mIsShow = false
        mCategoryPagerAdapter?.setMusicEntity(null)
        closeAnimation()
        mCallback.onClose(HIDE_DURATION, isUseMusic)
    }

    interface MusicLogicCallback {
        //isMute:是否静音；type:0=原声;1=bgm
        fun onMusicSelected(isMute: Boolean, type: Int)

        fun onClose(duration: Long, isUseMusic: Boolean)

        /**
         * Invoked with PAUSE each time the panel opens.
         */
        fun onPlayStatusChanged(status: PlayStatus)

    }
}
