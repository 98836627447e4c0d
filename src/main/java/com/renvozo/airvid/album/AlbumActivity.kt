/*
 * Lets the user pick photos or videos from the device in a tabbed album pager once media read
 * permission is granted, then turns the picks into timeline entities through AlbumViewModel.
 * onCreate binds the layout, registers the view model observers and checks permissions, and init
 * then reads the mode and builds the pager, indicator and selector panel. Selection callbacks keep
 * remainDuration against a 600000 ms limit and drive a fly-in animation. On low and mid devices
 * the media are checked first, which may bring up a compress dialog that sets MediaUtil.maxSize
 * before conversion. The converted list is returned to the caller or opened in EditActivity.
 */
package com.renvozo.airvid.album

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.databinding.DataBindingUtil
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.util.TypedValue
import android.view.View
import android.view.animation.AlphaAnimation

import com.bumptech.glide.Glide
import com.renvozo.airvid.R
import com.renvozo.airvid.album.animation.BezierPointEvaluator
import com.renvozo.airvid.album.fragment.AlbumSelectorFragment
import com.renvozo.airvid.album.provider.MediaModel
import com.renvozo.airvid.album.tabs.AlbumPagerAdapter
import com.renvozo.airvid.album.viewmodel.AlbumViewModel
import com.renvozo.airvid.base.BaseActivity
import com.renvozo.airvid.databinding.ActivityAlbumBinding
import com.renvozo.airvid.db.draft.ProjectManager
import com.renvozo.airvid.edit.EditActivity
import com.renvozo.airvid.entity.ResolutionEnum
import com.renvozo.airvid.entity.TimelineEntity
import com.renvozo.airvid.entity.TimelineEntityListWrapper
import com.renvozo.airvid.event.LEUtil
import com.renvozo.airvid.utils.ActivityTransitionUtil
import com.renvozo.airvid.utils.DeviceLevelUtil
import com.renvozo.airvid.utils.FragmentUtil
import com.renvozo.airvid.utils.MediaUtil
import com.renvozo.airvid.utils.PermissionUtil
import com.renvozo.airvid.utils.TimeFormatter
import com.renvozo.airvid.utils.sp.EditConfig
import com.renvozo.airvid.utils.thread.ThreadExecutor
import com.renvozo.airvid.widget.dialog.CommonAlertDialog
import com.renvozo.airvid.widget.indicator.ColorTransitionPagerTitleView
import com.renvozo.airvid.widget.indicator.CommonNavigator
import com.renvozo.airvid.widget.indicator.CommonNavigatorAdapter
import com.renvozo.airvid.widget.indicator.IPagerIndicator
import com.renvozo.airvid.widget.indicator.IPagerTitleView
import com.renvozo.airvid.widget.indicator.SimpleDotPagerIndicator
import com.renvozo.airvid.widget.indicator.ViewPagerHelper

open class AlbumActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Read in mode 1 as the caller's existing timeline, whose real duration seeds the running
         * totals.
         */
        const val EXTRA_DATA_LIST = "DataList"
        /**
         * Result extra carrying the newly converted entities back to the caller in mode 1.
         */
        const val EXTRA_ADD_LIST = "AddList"
        /**
         * Holds the picked MediaModel as a parcelable in modes 2 and 3, which return after a
         * single pick.
         */
        const val EXTRA_SINGLE_MEDIA_PATH = "SingleMediaPath"
    }

    private lateinit var binding: ActivityAlbumBinding
    private lateinit var viewModel: AlbumViewModel
    /**
     * Running total that onSelectChange adds to and subtracts from; in mode 1 it starts at the
     * existing timeline's duration, and remainDuration is always 600000 minus this value.
     */
    private var originalDuration: Long = 0
    /**
     * Duration of the pre-existing timeline, added to the converted total only for the analytics
     * event.
     */
    private var selectedDuration: Long = 0
    private var originalTimelineList: ArrayList<TimelineEntity>? = null
    /**
     * Read from the "AlbumMode" extra in init; 0 by default.
     */
    private var mode = 0
    private var currentItem = 0
    /**
     * Permissions still denied; the allow button passes them to requestPermissions, and that
     * dialog is shown only when this is non-empty.
     */
    private var lackPermissions: Array<out String>? = null
    private var pagerAdapter: AlbumPagerAdapter? = null
    /**
     * Each dialog is built on its first show and the same instance is reused afterwards.
     */
    private var requestPermissionDialog: CommonAlertDialog? = null
    private var compressedVideoDialog: CommonAlertDialog? = null
    private var alterDialog: CommonAlertDialog? = null
    // 10 minutes in milliseconds
    var remainDuration: Long = 600000L
    /**
     * Passed unchanged to the view model's check and convert calls.
     */
    val selectedList: ArrayList<MediaModel> = arrayListOf()
    /**
     * Screen point stored by setStartLocation, used as the start of the fly-in curve.
     */
    private val startLocation = IntArray(2)
    /**
     * Lazy, so the instance added to the container is the same one that later receives the
     * callbacks.
     */
    private val selectorFragmentDelegate: AlbumSelectorFragment by lazy {
        AlbumSelectorFragment()
    }

    private fun showCompressedVideoDialog() {
        // The check has finished at this point, so the progress dialog gives way to the question.
        dismissProgressDialog()
        if (compressedVideoDialog == null) {
            compressedVideoDialog = CommonAlertDialog.Builder(this)
                    .setTitle(R.string.compress_video)
                    .setMessage(R.string.media_verify_too_large)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(R.string.yes) { dialog, which ->
                        MediaUtil.maxSize = if (DeviceLevelUtil.isLowDevice()) ResolutionEnum.R_640P else ResolutionEnum.R_720P
                        showProgressDialog(false)
                        viewModel.convert2TimelineEntities(selectedList, true)
                    }
                    .setNegativeButton(R.string.no) { dialog, which ->
                        MediaUtil.maxSize = ResolutionEnum.R_1080P
                        showProgressDialog(false)
                        viewModel.convert2TimelineEntities(selectedList, false)
                    }
                    .create()
        }
        compressedVideoDialog!!.show()
    }

    private fun showStoragePermissionErrorDialog() {
        if (alterDialog == null) {
            alterDialog = CommonAlertDialog.Builder(this)
                    .setTitle(R.string.unable_access)
                    .setMessage(R.string.to_setting_when_unable_access_storage)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNeutralButton(R.string.know_it) { _, _ ->
                        close()
                    }
                    .create()
        }
        alterDialog!!.show()
    }

    private fun showStoragePermissionRequestDialog() {
        if (requestPermissionDialog == null) {
            requestPermissionDialog = CommonAlertDialog.Builder(this)
                    .setTitle(R.string.request_storage_permission_title)
                    .setMessage(R.string.request_storage_permission_content)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(R.string.allow) { _, _ ->
                        ActivityCompat.requestPermissions(this,
                                lackPermissions!!, 1)
                    }
                    .setNegativeButton(R.string.not_allow) { _, _ ->
                        showStoragePermissionErrorDialog()
                    }
                    .create()
        }
        requestPermissionDialog!!.show()
    }

    private fun checkStoragePermissions() {
        // Android 13 and above use the media read permissions
        lackPermissions = if (Build.VERSION.SDK_INT >= 33) {
            PermissionUtil.getDeniedPermissions(this, "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
        } else {
            PermissionUtil.getDeniedPermissions(this,
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        }
        // Null or empty means nothing is missing, so the UI is built at once; otherwise the user
        // is asked first.
        if (lackPermissions.isNullOrEmpty()) {
            init()
        } else {
            showStoragePermissionRequestDialog()
        }
    }

    private fun close() {
        // Mode 0 sets no result; every other mode reports cancellation to its caller.
        if (mode != 0) {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
        ActivityTransitionUtil.transitionPushDown(this)
    }

    private fun init() {
        // Must be set before initViews and initData, since the pager, indicator and selector panel
        // all depend on it.
        mode = intent.getIntExtra("AlbumMode", 0)
        initViews()
        initData()
    }

    private fun initData() {
        // Modes 2 and 3 hide the selector panel because a single tap returns straight away.
        if (mode == 2 || mode == 3) {
            binding.flSelector.visibility = View.GONE
        } else {
            initSelectorFragment()
        }
        if (mode == 1) {
            originalTimelineList = intent.getParcelableArrayListExtra(EXTRA_DATA_LIST)
            // Only for mode 1. Example: an existing timeline of 240000 ms leaves remainDuration =
            // 600000 - 240000 = 360000. An empty list returns from initData and keeps the
            // defaults.
            originalTimelineList?.apply {
                if (originalTimelineList.isNullOrEmpty()) {
                    return
                }
                originalDuration = MediaUtil.getRealTotalDuration(originalTimelineList!!)
                selectedDuration = originalDuration
                remainDuration = 600000L - selectedDuration
            }
        }
    }

    private fun initSelectorFragment() {
        binding.flSelector.visibility = View.VISIBLE
        FragmentUtil.showOrAddFragment(selectorFragmentDelegate, R.id.fl_selector, "AlbumSelectorFragment", supportFragmentManager)
        // The mode is handed over after the fragment is shown or added.
        selectorFragmentDelegate.setAlbumMode(mode)
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(AlbumViewModel::class.java)
        // Observers are registered in onCreate, before any permission flow, so results arrive
        // however the conversion was started.
        viewModel.onConvertCompleted.observe(this, Observer<TimelineEntityListWrapper> { timelineEntityListWrapper ->
            onConvertCompleted(timelineEntityListWrapper)
        })
        // Check results go to handleStatus: 2 converts directly and 1 offers compression.
        viewModel.onCheckCompleted.observe(this, Observer<Int> {
            handleStatus(it!!)
        })
        viewModel.onCompressProgressChanged.observe(this, Observer<String> { name ->
            updateDialogProgress(getString(R.string.compressing_video, name))
        })
        // Status 1 makes the progress dialog cancelable, and cancelling it reaches onCancel, which
        // aborts compression; 2 or 3 lock it again.
        viewModel.onCompressStatusChanged.observe(this, Observer<Int> { status ->
            if (status!! == 1) {
                setProgressDialogCancelable(true)
            } else if (status == 2 || status == 3) {
                setProgressDialogCancelable(false)
            }
        })
    }

    private fun initViews() {
        binding.flClose.setOnClickListener(this)

        val fragmentManager = supportFragmentManager
        // Mode 3 puts the adapter in single mode and hides the tab indicator.
        val isSingleMode = mode == 3
        pagerAdapter = AlbumPagerAdapter(fragmentManager, this, isSingleMode)
        binding.vpAlbum.adapter = pagerAdapter
        if (mode == 3) {
            binding.indicator.visibility = View.GONE
        } else {
            binding.indicator.visibility = View.VISIBLE
            val commonNavigator = CommonNavigator(this)
            commonNavigator.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return pagerAdapter?.count ?: 0
                }

                override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                    val view = ColorTransitionPagerTitleView(context)
                    view.text = pagerAdapter?.getPageTitle(index)
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.renvozo.library.util.device.DensityUtil.sp2px(15F))
                    val color = context?.resources?.getColor(R.color.color_424456)
                            ?: Color.BLACK
                    // Normal and selected colors are the same, so only the bold typeface marks the
                    // current tab.
                    view.normalColor = color
                    view.selectedColor = color
                    view.setOnClickListener {
                        binding.vpAlbum.currentItem = index
                    }
                    view.setOnEnterTypeface(Typeface.DEFAULT_BOLD)
                    view.setOnLeaveTypeface(Typeface.DEFAULT)
                    return view
                }

                override fun getIndicator(context: Context?): IPagerIndicator {
                    val indicator = SimpleDotPagerIndicator(context)
                    indicator.setColors(context?.resources?.getColor(R.color.color_424456)
                            ?: Color.BLACK)
                    indicator.setCircleRadius(com.renvozo.library.util.device.DensityUtil.dp2px(2F))
                    return indicator
                }
            }
            commonNavigator.isAdjustMode = true
            binding.indicator.navigator = commonNavigator
            // Keeps the indicator and the pager scrolling together.
            ViewPagerHelper.bind(binding.indicator, binding.vpAlbum)
        }
        if (binding.vpAlbum.currentItem != currentItem) {
            // Posted so the page change runs after the pager has been laid out.
            binding.vpAlbum.post {
                binding.vpAlbum.currentItem = currentItem
            }
        }
    }

    override fun onBackPressed() {
        // close runs after the default back handling so it can set the cancelled result and play
        // the push-down transition.
        super.onBackPressed()
        close()
    }

    override fun onCancel(dialog: DialogInterface?) {
        super.onCancel(dialog)
        // Reached when the cancelable progress dialog is dismissed during compression; stops it
        // and clears the progress text.
        viewModel.abortCompress()
        updateDialogProgress(null)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_close -> {
                close()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showStatusBar(Color.WHITE)
        // Binding must exist before checkStoragePermissions, because a granted check calls init,
        // which uses it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_album)
        initViewModel()
        checkStoragePermissions()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> {
                // A single denied permission is enough to show the error dialog and skip init.
                for (grantResult in grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        showStoragePermissionErrorDialog()
                        return
                    }
                }
                // Assets are copied on a background thread only after a fresh grant; init runs
                // without waiting for it.
                ThreadExecutor.executeFast(CopyAssetsTask("CopyAssetsResourceTask"))
                init()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LEUtil.logEvent("ablum_appr")
        // In mode 0 the current project is cleared on every resume, so a new one is built when
        // editing starts.
        if (mode == 0) {
            ProjectManager.instance.curProject = null
        }
    }

    /**
     * Called when the user confirms the selection.
     */
    open fun onSelectComplete() {
        showProgressDialog(false)
        // Resets any size cap left over from an earlier compress dialog choice.
        MediaUtil.resetMaxSize()
        // Only low and mid devices go through the size check and possible compress prompt; others
        // convert directly.
        if (DeviceLevelUtil.isLowDevice() || DeviceLevelUtil.isMidDevice()) {
            viewModel.checkMedias(selectedList)
        } else {
            viewModel.convert2TimelineEntities(selectedList)
        }
    }

    private fun handleStatus(status: Int) {
        when (status) {
            2 -> viewModel.convert2TimelineEntities(selectedList)
            1 -> showCompressedVideoDialog()
        }
    }

    open fun onSelectChange(mediaModel: MediaModel, isAdd: Boolean) {
        // In modes 2 and 3 an added item ends the activity with RESULT_OK and that single media;
        // in other modes it updates the running total.
        if (isAdd) {
            if (mode == 2 || mode == 3) {
                val intent = Intent()
                val bundle = Bundle()
                bundle.putParcelable(EXTRA_SINGLE_MEDIA_PATH, mediaModel)
                intent.putExtras(bundle)
                setResult(Activity.RESULT_OK, intent)
                finish()
                ActivityTransitionUtil.transitionPushDown(this)
            } else {
                // Example: a total of 550000 ms plus 80000 gives 630000, so remainDuration becomes
                // -30000.
                originalDuration += mediaModel.dateModified
                remainDuration = 600000L - originalDuration
                selectorFragmentDelegate.onMediaAdded()
            }
        } else {
            // Removal subtracts in every mode and recomputes remainDuration the same way.
            originalDuration -= mediaModel.dateModified
            remainDuration = 600000L - originalDuration
        }
    }

    private fun onConvertCompleted(timelineWrapper: TimelineEntityListWrapper?) {
        dismissProgressDialog()
        // A null wrapper is treated as a failed conversion and reported to the selector fragment.
        if (timelineWrapper == null) {
            selectorFragmentDelegate.onConvertFailed()
            return
        }
        val timelineEntities = timelineWrapper.entites
        if (timelineEntities.isEmpty()) return
        // Only the last entity is trimmed, because it is the one that crosses the limit.
        handleExceedTime(timelineEntities.last())
        // Mode 1 hands the new entities back to the caller; any other mode opens the editor with
        // them.
        if (mode == 1) {
            if (timelineEntities.isEmpty()) {
                setResult(Activity.RESULT_CANCELED)
            } else {
                val intent = Intent()
                intent.putParcelableArrayListExtra(EXTRA_ADD_LIST, timelineEntities)
                setResult(Activity.RESULT_OK, intent)
            }
            finish()
            ActivityTransitionUtil.transitionPushDown(this)
        } else {
            go2Edit(timelineEntities)
            ActivityTransitionUtil.transitionSlideRight(this)
        }
        // Both the logged duration and the logged count include the pre-existing timeline.
        val totalDuration = timelineWrapper.totalDuration + selectedDuration
        val count = timelineEntities.size + (originalTimelineList?.size ?: 0)
        val bundle = Bundle()
        bundle.putString("video_cnt", count.toString())
        bundle.putString("video_dur", TimeFormatter.durationRangeLabel(totalDuration))
        LEUtil.logEvent("ablum_next", bundle)
    }

    private fun handleExceedTime(timelineEntity: TimelineEntity): Boolean {
        // Example: remainDuration -30000 and a last clip of 80000 ms give 50000 > 1, so cutEnd =
        // 50000 and the total lands on the limit. A clip that would keep at most 1 ms is left as
        // it is.
        if (remainDuration < 0 && (remainDuration + timelineEntity.duration) > 1) {
            timelineEntity.cutEnd = remainDuration + timelineEntity.duration
            return true
        }
        return false
    }

    private fun go2Edit(timelineEntities: ArrayList<TimelineEntity>) {
        // The project is set up with the entities before EditActivity starts.
        ProjectManager.instance.initProject {
            this.timelineEntities = timelineEntities
        }
        EditConfig.setTranIsShowDefault(true)
        MediaUtil.resetMusicCache()
        EditActivity.start(this, timelineEntities)
    }

    open fun setStartLocation(x: Int, y: Int, videoUrl: Uri) {
        startLocation[0] = x
        startLocation[1] = y
        // Skipped when the layout has no ivAddAni view.
        binding.ivAddAni?.apply {
            Glide.with(this@AlbumActivity).load(videoUrl).into(binding.ivAddAni!!)
        }
    }

    open fun startAddAnimation(endArray: IntArray) {
        // The control point sits halfway between start and end in x and 100 dp above the start.
        // Example: start (100, 800), end (500, 200) at 480 dpi gives (300, 500).
        val point2x = (startLocation[0] + endArray[0]) / 2
        val point2y = startLocation[1] - convertDpToPixel(100f, this)
        var p2 = Point(point2x, point2y.toInt())

        val mPath = ValueAnimator.ofObject(BezierPointEvaluator(p2),
                Point(startLocation[0], startLocation[1]),
                Point(endArray[0], endArray[1]))
        // Uses the same 500 ms as the fade below, so the image fades out while it flies.
        mPath.duration = 500
        mPath.addUpdateListener { valueAnimator ->
            val point = valueAnimator.animatedValue as Point
            binding.ivAddAni?.x = point.x.toFloat()
            binding.ivAddAni?.y = point.y.toFloat()
        }
        mPath.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // At the end the image is hidden and the fragment is told the animation is done.
            override fun onAnimationEnd(animation: Animator) {
                binding.ivAddAni?.visibility = View.GONE
                selectorFragmentDelegate.onAddAnimationEnd()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {
                binding.ivAddAni?.visibility = View.VISIBLE
            }
        })
        mPath.start()
        val anim = AlphaAnimation(1F, 0F)
        anim.duration = 500
        binding.ivAddAni?.animation = anim
        anim.start()
    }

    /**
     * dp转px
     */
    private fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        // 160 dpi is the baseline density; at 320 dpi, 100 dp becomes 200 px.
        return dp * (metrics.densityDpi / 160f)
    }

}
