/*
 * Shows the video that has just been exported, lets the user preview it and share it, and offers
 * saving the project as a draft or going back home. onCreate reads the video path from the intent;
 * only if it is non-empty does it build the views, bind the share buttons and wait for the
 * TextureView surface. Once the surface exists, a looping player is prepared and left paused, and
 * a Timer task copies the playback position into the seek bar every 100 ms. The seek bar, the tap
 * overlay and SaveHandler share the mIsPlaying, mIsTimerPlaying and mIsNotPlayed flags so user
 * seeks and timer updates do not overwrite each other.
 */
package com.renvozo.airvid.save

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.bumptech.glide.Priority
import com.renvozo.airvid.HomeActivity
import com.renvozo.airvid.R
import com.renvozo.airvid.base.BaseActivity
import com.renvozo.airvid.db.draft.ProjectManager
import com.renvozo.airvid.event.LEUtil
import com.renvozo.airvid.kotlinx.disable
import com.renvozo.airvid.kotlinx.isNotChina
import com.renvozo.airvid.kotlinx.onClick4
import com.renvozo.airvid.save.entity.ShareTypeEnum
import com.renvozo.airvid.utils.DeviceUtil
import com.renvozo.airvid.utils.TimeFormatter
import com.renvozo.airvid.utils.ToastUtil
import com.renvozo.airvid.utils.VideoFrameLoader
import com.renvozo.airvid.utils.sp.ApplicationConfig
import com.renvozo.airvid.widget.AVMediaPlayer
import com.renvozo.airvid.widget.dialog.PraiseDialog
import com.renvozo.airvid.widget.dialog.ShareHelpDialog
import com.renvozo.library.util.Debug.Debug
import java.io.File
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

class SaveAndShareActivity : BaseActivity(), View.OnClickListener {

    companion object {
        private const val TAG = "SaveAndShareActivity"
        private const val EXTRA_VIDEO_PATH = "videoPath"
        /**
         * Message codes for SaveHandler: MSG_RESUME_PLAY lets the timer drive the seek bar again
         * after a drag, and MSG_HIDE_FIRST_IMAGE hides the cover frame once playback has been
         * started by a tap.
         */
        private const val MSG_RESUME_PLAY = 0x01
        private const val MSG_HIDE_FIRST_IMAGE = 0x02
        private const val TIMER_PERIOD_MILLIS = 100L
        private const val SEEK_DELAY_MILLIS = 100L
        private const val MSG_DELAY_MILLIS = 100L
        private const val MODE_IDLE = 0
        private const val MODE_ACTIVE = 1
        /**
         * 60 days × 24 h × 60 min × 60 s × 1000 = 5,184,000,000 ms; the Long literal keeps the
         * product from overflowing Int.
         */
        private const val PRAISE_INTERVAL_MILLIS = 60L * 24 * 60 * 60 * 1000
        private const val SHARE_FRAGMENT_TAG = "share_fragment"
        /**
         * Callers must use this to open the screen, because getData finishes the activity when the
         * path extra is missing or empty.
         */
        fun start(context: Context, videoPath: String) {
            val intent = Intent(context, SaveAndShareActivity::class.java)
            intent.putExtra(EXTRA_VIDEO_PATH, videoPath)
            context.startActivity(intent)
        }
    }

    private var mMediaPlayer: AVMediaPlayer? = null
    lateinit var mTxvVideoView: TextureView
    lateinit var mIvPlay: ImageView
    lateinit var mIvFirImg: ImageView
    lateinit var mTvCurrentTime: TextView
    lateinit var mTvTotalTime: TextView
    lateinit var mSBPlay: SeekBar

    lateinit var mViewModel: SaveViewModel
    /**
     * Stays "" until getData runs; every later step reads this path for the player, the cover
     * frame and sharing.
     */
    var mVideoPath: String = ""
    private var mIsPlaying = false
    private var mHandler: SaveHandler? = null
    /**
     * 更多分享弹框
     */
    private var mShareFragmentDialog: ShareFragment? = null

    /**
     * The view setup and the player only run when getData finds a path; the praise dialog check
     * runs either way.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showStatusBar(resources.getColor(R.color.color_eff0f4))
        setContentView(R.layout.activity_save)
        initViewModel()
        if (getData()) {
            getShareApps()
            initView()
            bindEvent()
            initVideoPlay()
        }
        showPraiseDialog()
    }

    /**
     * The timer is cancelled first so SeekBarTask stops reading the player before it is stopped
     * and released.
     */
    override fun onDestroy() {
        super.onDestroy()
        mTimer.cancel()
        mMediaPlayer?.stop()
        mMediaPlayer?.release()
        if (!isFinishing) {
            mShareFragmentDialog?.dismissAllowingStateLoss()
        }
    }

    /**
     * Pausing shows the cover frame and the play icon again and resets mIsPlaying, so the next tap
     * on the overlay starts playback instead of pausing.
     */
    override fun onPause() {
        super.onPause()
        mIsPlaying = false
        mIvFirImg.visibility = View.VISIBLE
        mIvPlay.visibility = View.VISIBLE
        mMediaPlayer?.pause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // 移除已保存的 Fragment 状态，重建时不再恢复 Fragment
        outState.remove("android:support:fragments")
    }

    private fun initViewModel() {
        mViewModel = ViewModelProviders.of(this).get(SaveViewModel::class.java)
        mHandler = SaveHandler(this)
    }

    /**
     * Returns false and finishes when the extra is absent, because a null extra is turned into ""
     * and then caught by the empty check.
     */
    private fun getData(): Boolean {
        mVideoPath = intent.getStringExtra(EXTRA_VIDEO_PATH) ?: ""
        if (TextUtils.isEmpty(mVideoPath)) {
            Debug.w("SaveAndShareActivity 视频地址为空")
            finish()
            return false
        }
        return true
    }

    private fun initView() {
        // Disables the draft button on entry when the current project was already saved as a
        // draft, the same state the save-draft click sets.
        ProjectManager.instance.curProject?.let {
            if (1 == it.draftSaved) {
                setDraftSaveDisable()
            }
        }
        mTxvVideoView = findViewById(R.id.txv_save_video_view)
        mIvPlay = findViewById(R.id.iv_save_play)
        mTvCurrentTime = findViewById(R.id.tv_save_current_time)
        mTvTotalTime = findViewById(R.id.tv_save_total_time)
        mIvFirImg = findViewById(R.id.iv_save_fir_img)
        mSBPlay = findViewById(R.id.sb_save_play)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.vTvToHome).setOnClickListener(this)
        findViewById<TextView>(R.id.vTvSaveDraft).setOnClickListener(this)
        findViewById<View>(R.id.v_save_transparency).setOnClickListener(this)
        setOnSeekBarChangeListener(mSBPlay)
        // Loads frame 0 of the video into the cover image; it stays visible until playback starts.
        setFirBitmap(0, 0)

        initShareBtn()
    }

    private fun initShareBtn() {
        // Outside China the two fixed share buttons show Instagram and Facebook icons; bindEvent
        // makes the same check to pick the matching share action.
        if (isNotChina) {
            findViewById<ImageView>(R.id.mFirstShareBtn).setImageResource(R.drawable.ic_share_instagram)
            findViewById<ImageView>(R.id.mSecondShareBtn).setImageResource(R.drawable.ic_share_facebook)
        }
    }

    private fun initVideoPlay() {
        mTxvVideoView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {

            // The player is built only when the surface exists, because setSurface needs this
            // SurfaceTexture wrapped in a Surface.
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                try {
                    mMediaPlayer = AVMediaPlayer.newInstance()
                    mMediaPlayer?.let {
                        try {
                            // Closes the screen when the path does not point to a regular file,
                            // before any data source is set.
                            if (!File(mVideoPath).isFile) {
                                finish()
                                return
                            }
                            it.setDataSource(mVideoPath)
                            it.setSurface(Surface(surface))
                            it.setAudioStreamType(AudioManager.STREAM_MUSIC)
                            it.isLooping = true
                            // Once prepared, the seek bar range and the total-time label are set
                            // from the duration in milliseconds, and the card is resized to the
                            // video's aspect ratio. Then the player is started and paused at once,
                            // so it stays paused until the user taps.
                            it.setOnPreparedListener {
                                mMediaPlayer?.setState(3)
                                mSBPlay.max = mMediaPlayer?.duration!!
                                mTvTotalTime.text = mViewModel.formatTime(mMediaPlayer?.duration!!)
                                setCardViewSize()
                                mMediaPlayer?.start()
                                mMediaPlayer?.pause()
                            }
                            it.prepareAsync()
                            it.setVolume(1.0f, 1.0f)
                        } catch (e: Exception) {
                            Debug.w("saveAndShare init player error:" + e.message)
                        }
                    }
                    // The seek bar task starts at once with a 100 ms period; it runs on the Timer
                    // thread and reads the player only while it is non-null.
                    mTimer.schedule(SeekBarTask(), 0, TIMER_PERIOD_MILLIS)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            // Returning true tells TextureView to release the SurfaceTexture itself. The player is
            // released and cleared here, so later calls through mMediaPlayer?. do nothing.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                mMediaPlayer?.release()
                mMediaPlayer = null
                return true
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }
    }

    /**
     * Toggles between start and pause based on mIsPlaying and updates the play icon to match; the
     * flag is flipped only after the call.
     */
    private fun playVideo() {
        if (!mIsPlaying) {
            mMediaPlayer?.start()
            mIvPlay.visibility = View.GONE
        } else {
            mMediaPlayer?.pause()
            mIvPlay.visibility = View.VISIBLE
        }
        mIsPlaying = !mIsPlaying
    }

    @SuppressLint("CommitTransaction")
    private fun showMoreShare() {
        // The share sheet is created once and reused. The tag lookup keeps a second show from
        // adding a duplicate while one is already attached.
        if (isFinishing) {
            return
        }
        if (mShareFragmentDialog == null) {
            mShareFragmentDialog = ShareFragment.newInstance(mVideoPath)
        }

        if (supportFragmentManager.findFragmentByTag(SHARE_FRAGMENT_TAG) == null) {
            var fragment = mShareFragmentDialog
            fragment?.let {
                it.show(supportFragmentManager, SHARE_FRAGMENT_TAG)
            }
        }
    }

    /**
     * Counts visits to this screen in ApplicationConfig and shows the rating dialog only when
     * online. With no show time recorded (-1), the dialog appears when the stored count is 2, and
     * the count then moves to 3. Once a time is recorded, a count of 3 or more waits until 60 days
     * have passed and then resets to 1. The next visit raises it to 2, and the visit after that
     * shows the dialog again.
     */
    private fun showPraiseDialog() {
        if (!com.renvozo.library.util.net.NetUtils.canNetworking(this)) {
            return
        }
        val praiseDialogShowTime: Long = ApplicationConfig.getPraiseDialogShowTime()
        var savedTimesForPraise: Int = ApplicationConfig.getSavedTimesForPraise()
        //第一次，保存两次时，弹窗
        if (praiseDialogShowTime == -1L) {
            if (savedTimesForPraise == 2) {
                PraiseDialog(this).show()
                ApplicationConfig.setPraiseDialogShowTime(System.currentTimeMillis())
            }
            ApplicationConfig.setSavedTimesForPraise(++savedTimesForPraise)
        } else if (savedTimesForPraise >= 3) { // 第二次,保存3次后隔一段时间再次出现，默认：2个月
            if (System.currentTimeMillis() - praiseDialogShowTime >= PRAISE_INTERVAL_MILLIS) {
                ApplicationConfig.setSavedTimesForPraise(1)
            }
        } else if (savedTimesForPraise == 2) {//第三次
            PraiseDialog(this).show()
            ApplicationConfig.setPraiseDialogShowTime(System.currentTimeMillis())
            ApplicationConfig.setSavedTimesForPraise(++savedTimesForPraise)
        } else {
            ApplicationConfig.setSavedTimesForPraise(++savedTimesForPraise)
        }
    }

    /**
     * Scales the preview card to the video's aspect ratio within the screen. For example, a
     * 1920×1080 video on a 1080 px wide screen at density 3 gives maxWidth 1080 − 150 = 930 and
     * height 1080 × 930 / 1920 = 523 with integer division.
     */
    private fun setCardViewSize() {
        // Returns early when either dimension is 0, which also keeps the divisions below from
        // dividing by zero.
        if (mMediaPlayer?.videoWidth == 0 || mMediaPlayer?.videoHeight == 0) {
            return
        }
        val containerWidth: Int = mMediaPlayer!!.videoWidth
        val containerHeight: Int = mMediaPlayer!!.videoHeight
        val widthPixels: Int = com.renvozo.library.util.device.DensityUtil.getScreenWidth();
        var maxWidth: Int = widthPixels
        //分别为长和竖屏的边距
        if (containerWidth > containerHeight) {
            maxWidth -= com.renvozo.library.util.device.DensityUtil.dp2px(50f);
        } else {
            maxWidth -= com.renvozo.library.util.device.DensityUtil.dp2px(80f);
        }
        val maxHeight: Int = containerHeight * maxWidth / containerWidth;

        // Height left for the card: the content height minus the 44 dp and 193 dp reserved in the
        // layout.
        val statusBarHeight: Int = DeviceUtil.getContentHeight() - com.renvozo.library.util.device.DensityUtil.dp2px(44f) - com.renvozo.library.util.device.DensityUtil.dp2px(193f);  //193是另外部分的高度，包含其顶部边距
        var flMaxHeight: Int = maxHeight;

        // When the scaled height does not fit, the height is clamped to the space left and the
        // width is recomputed from the video's aspect ratio, so the card keeps its proportions.
        if (flMaxHeight >= statusBarHeight) {
            flMaxHeight = statusBarHeight;
            maxWidth = flMaxHeight * mMediaPlayer!!.videoWidth / mMediaPlayer!!.videoHeight
        }

        val cardViewLayoutParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(maxWidth,
                flMaxHeight);
        cardViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)

        val container: FrameLayout = findViewById(R.id.vFlSaveContainer);
        container.layoutParams = cardViewLayoutParams

        val relativeLayout = findViewById<RelativeLayout>(R.id.vRlSaveTitle);
        // After the next layout pass, the views are stacked by hand: the card goes 15 dp below the
        // title, the share row 15 dp below the card, and the draft row 20 dp below the share row.
        // The listener then removes itself so this runs once per resize.
        relativeLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                var titleMarginY: Float = findViewById<RelativeLayout>(R.id.vRlSaveTitle).y
                val titleHeight: Int = findViewById<RelativeLayout>(R.id.vRlSaveTitle).measuredHeight
                titleMarginY += titleHeight.toFloat()
                titleMarginY += com.renvozo.library.util.device.DensityUtil.dp2px(15f);

                findViewById<FrameLayout>(R.id.vFlSaveContainer).y = titleMarginY;

                // Uses the computed flMaxHeight instead of the card's measured height, because the
                // new layout params may not be measured yet when this runs.
                val flContainerMarginY: Float = titleMarginY + com.renvozo.library.util.device.DensityUtil.dp2px(15f) + flMaxHeight
                findViewById<LinearLayout>(R.id.vLlShare).y = flContainerMarginY;

                val lvShareMarginY: Float = flContainerMarginY + findViewById<LinearLayout>(R.id.vLlShare).measuredHeight + com.renvozo.library.util.device.DensityUtil.dp2px(20f);

                findViewById<LinearLayout>(R.id.vLlSaveDraft).y = lvShareMarginY;

                findViewById<RelativeLayout>(R.id.vRlSaveTitle).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun setDraftSaveDisable() {
        findViewById<TextView>(R.id.vTvSaveDraft).isClickable = false
        findViewById<TextView>(R.id.vTvSaveDraft).text = resources.getString(R.string.draft_saved)
        findViewById<TextView>(R.id.vTvSaveDraft).disable()
        findViewById<TextView>(R.id.vTvSaveDraft).setTextColor(resources.getColor(R.color.color_d7d8e5))
    }

    private fun bindEvent() {
        // onClick4 is this project's click helper; the first two buttons share to
        // Instagram/Facebook outside China, and otherwise show a help dialog whose callback shares
        // to Moments or WeChat.
        findViewById<ImageView>(R.id.mShareMoreBtn).onClick4 {
            showMoreShare()
        }
        findViewById<ImageView>(R.id.mFirstShareBtn).onClick4 {
            if (isNotChina) {
                share2Instagram(mVideoPath)
            } else {
                ShareHelpDialog(this, ShareTypeEnum.MOMENTS) {
                    share2Moments()
                }.show()
            }
        }
        findViewById<ImageView>(R.id.mSecondShareBtn).onClick4 {
            if (isNotChina) {
                share2Facebook(mVideoPath)
            } else {
                ShareHelpDialog(this, ShareTypeEnum.WECHAT) {
                    share2Wechat(mVideoPath)
                }.show()
            }
        }
    }

    /**
     * Releases the player before finishing so playback stops at once; onDestroy's later
     * stop/release calls then find a null player and do nothing.
     */
    private fun close() {
        mMediaPlayer?.stop()
        mMediaPlayer?.release()
        mMediaPlayer = null
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                close()
            }
            R.id.vTvToHome -> {
                val intent = Intent(this, HomeActivity::class.java)
                // CLEAR_TOP with SINGLE_TOP returns to an existing HomeActivity in the task and
                // drops the screens above it, instead of stacking a new home screen.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP;
                startActivity(intent)
                val project = ProjectManager.instance.curProject
                // Leaving for home deletes the current project unless it was saved as a draft
                // (draftSaved == 1); a missing project also leads to the delete call.
                if (project == null || 1 != project.draftSaved) {
                    ProjectManager.instance.deleteCurrentProjectAsync();
                }
                close()
            }
            R.id.v_save_transparency -> {
                //点击播放/暂停
                mTxvVideoView.alpha = 1f
                // The first tap marks the video as played, so a later seek does not call start
                // again before seeking.
                mIsNotPlayed = false
                playVideo()
                // The cover frame is hidden 100 ms after the tap instead of at once, through
                // SaveHandler.
                if (mIvFirImg.visibility == View.VISIBLE) {
                    mHandler?.sendEmptyMessageDelayed(MSG_HIDE_FIRST_IMAGE, MSG_DELAY_MILLIS)
                }
            }
            R.id.vTvSaveDraft -> {
                //保存草稿
                ProjectManager.instance.curProject?.let { it ->
                    it.duration = 0
                    // Recomputes the project duration as the sum of every timeline's realDuration
                    // before logging it, so the reported range matches the current timelines.
                    it.timelineEntities.forEach { timeline ->
                        it.duration += timeline.realDuration
                    }
                    var publishMap: Bundle = Bundle()
                    publishMap.putString("sources", "保存分享页")
                    publishMap.putString("dur", TimeFormatter.durationRangeLabel(it.duration))
                    publishMap.putString("video_id", it.id.toString())
                    LEUtil.logEvent("draft_save", publishMap)
                }
                // Marks the project as saved, which both disables this button and keeps the home
                // button from deleting the project.
                ProjectManager.instance.modifyProject { draftSaved = 1 }
                setDraftSaveDisable()
                ToastUtil.showToastRes(R.string.draft_saved_to_draft, R.drawable.toast_save_complete)
            }
        }
    }

    private fun setOnSeekBarChangeListener(seekBar: SeekBar) {
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // During a user drag the timer updates are paused (mIsTimerPlaying = false) so
                // they cannot move the thumb back. Each step seeks and pauses, and the player is
                // started once first if it has never played.
                if (fromUser) {
                    mMediaPlayer?.let {
                        if (mIsNotPlayed) {
                            it.start()
                        }
                        mIsTimerPlaying = false
                        mIsNotPlayed = false
                        it.seekTo(progress)
                        it.pause()
                        mTvCurrentTime.text = mViewModel.formatTime(progress)
                    }
                } else {
                    // Progress set by SeekBarTask only updates the current-time label.
                    mTvCurrentTime.text = mViewModel.formatTime(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                mIvFirImg.visibility = View.GONE
            }

            // Toggles playback through playVideo when the drag ends; timer updates resume 100 ms
            // later through MSG_RESUME_PLAY, which gives the seek time to settle.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                playVideo()
                mHandler?.sendEmptyMessageDelayed(MSG_RESUME_PLAY, SEEK_DELAY_MILLIS)
            }
        })
    }

    private fun dispatchMessage(msg: Message) {
        when (msg.what) {
            MSG_RESUME_PLAY -> {
                mIsTimerPlaying = true
            }
            MSG_HIDE_FIRST_IMAGE -> {
                mIvFirImg.visibility = View.GONE
            }
        }
    }

    private fun setFirBitmap(width: Int, height: Int) {
        try {
            val videoFrameDrawable = VideoFrameLoader.loadVideoFrameDrawable(this, mVideoPath, 0)
            videoFrameDrawable.priority(Priority.IMMEDIATE).into(mIvFirImg)
        } catch (e: Exception) {
            Debug.i(TAG, "get fir bitmap failed")
            finish()
        }

    }

    /**
     * Holds the activity weakly so a pending delayed message does not keep a destroyed activity
     * reachable. Messages that arrive once the activity is finishing are dropped.
     */
    private class SaveHandler(activity: SaveAndShareActivity) : Handler() {

        private val activityRef = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            activityRef.get()?.let {
                if (!it.isFinishing) {
                    it.dispatchMessage(msg)
                }
            }
        }
    }

    /**
     * Declared after the class body but still set up when the activity is constructed, because
     * Kotlin runs property initializers then, so they exist before onCreate.
     */
    private var mTimer = Timer()
    private var mIsTimerPlaying = true
    private var mIsNotPlayed = true

    inner class SeekBarTask : TimerTask() {
        override fun run() {
            // Writes the player position in milliseconds into the seek bar, whose max is the
            // duration; a null position falls back to 0.
            if (mMediaPlayer != null && mIsTimerPlaying) {
                mSBPlay.progress = mMediaPlayer?.currentPosition ?: 0
            }
        }
    }

}
