/*
 * Hosts the frame panel. It waits once for the frame categories, then inflates the panel into the
 * container and wires FramePagerAdapter, a page indicator and a clip strip. Each adapter callback
 * schedules apply on the main handler. apply asks the adapter for default template or frame paths
 * when they are empty, pushes the whole state to EditEffectManager and saves it in the current
 * project. Full mode targets every clip and clip mode only the selected one. close unregisters
 * from EventBus and removes the frame fragments.
 */
package com.renvozo.airvid.edit.logic

import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renvozo.airvid.R
import com.renvozo.airvid.databinding.PopEditFrameBinding
import com.renvozo.airvid.db.draft.ProjectManager
import com.renvozo.airvid.edit.EditActivity
import com.renvozo.airvid.edit.adapter.FramePagerAdapter
import com.renvozo.airvid.edit.adapter.FrameVideoImgAdapter
import com.renvozo.airvid.edit.bean.FrameAllStateBean
import com.renvozo.airvid.edit.bean.FrameStateBean
import com.renvozo.airvid.edit.bean.RGBBean
import com.renvozo.airvid.edit.bean.event.ShowColorPickerFinishEvent
import com.renvozo.airvid.edit.fragment.BaseFrameFragment
import com.renvozo.airvid.edit.manager.EditEffectManager
import com.renvozo.airvid.entity.frame.FrameCategoryEntity
import com.renvozo.airvid.entity.frame.FrameConst
import com.renvozo.airvid.widget.indicator.ColorTransitionPagerTitleView
import com.renvozo.airvid.widget.indicator.CommonNavigator
import com.renvozo.airvid.widget.indicator.CommonNavigatorAdapter
import com.renvozo.airvid.widget.indicator.IPagerIndicator
import com.renvozo.airvid.widget.indicator.IPagerTitleView
import com.renvozo.airvid.widget.indicator.ViewPagerHelper
import com.renvozo.media.libmveffect.MveBorderEffectFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The frame panel (templates, frames, background): the host of FramePagerAdapter, applying its state through EditEffectManager and keeping it in the project. */
class FrameLogic(private val activity: EditActivity, private val container: ViewGroup) : FramePagerAdapter.FramePagerCallback {
    private val clips = activity.viewModel.getTimelineEntityList()
    /**
     * Taken from the current project's frame when there is one, else a new full-mode state with no
     * entries.
     */
    private val state = ProjectManager.instance.curProject?.frame ?: FrameAllStateBean(true, ArrayList())
    private val handler = Handler()
    /**
     * One shared runnable lets schedule cancel a pending apply before posting, so a burst of
     * callbacks leads to a single apply.
     */
    private val applyTask = Runnable { apply() }
    private lateinit var binding: PopEditFrameBinding
    private lateinit var adapter: FramePagerAdapter
    private var position = 0

    init {
        // Pads the state so every clip index has an entry, keeping any extra entries. Three clips
        // and one saved entry add two defaults.
        while (state.frameList.size < clips.size) state.frameList.add(defaultState())
    }

    /**
     * The default entry uses the cancel-material template and no background colour position (-1).
     */
    private fun defaultState() = FrameStateBean(templatesId = FrameConst.B_CANCEL_MATERIAL_ID, bgColorPosition = -1)

    fun show() {
        val data = activity.viewModel.getFrameData()
        data.observe(activity, object : Observer<List<FrameCategoryEntity>> {
            override fun onChanged(categories: List<FrameCategoryEntity>?) {
                // One-shot: the observer is removed on its first delivery, and a null list leaves
                // the panel unopened.
                data.removeObserver(this)
                open(categories ?: return)
            }
        })
        activity.viewModel.loadFrameData()
    }

    private fun open(categories: List<FrameCategoryEntity>) {
        // FramePagerAdapter reads the categories as templates, frames, background (association index 1 = frames, 2 = textures).
        val ordered = ArrayList(listOf(FrameConst.B_CATEGORY_ID, FrameConst.S_CATEGORY_ID, FrameConst.BG_CATEGORY_ID).map { id ->
            categories.firstOrNull { it.categoryId == id } ?: FrameCategoryEntity().apply { categoryId = id }
        })
        // Copies the category's frames, or gives an empty list when it has none.
        fun list(i: Int) = ArrayList(ordered[i].frameList ?: emptyList())
        container.removeAllViews()
        binding = PopEditFrameBinding.inflate(LayoutInflater.from(activity), container, true)
        // Lists are passed in the adapter's order: templates from index 0, frames from index 1 and
        // backgrounds from index 2, plus the clips and the per-clip state.
        adapter = FramePagerAdapter(activity, activity.supportFragmentManager, ordered, list(0), list(1), clips, list(2), state.frameList)
        adapter.setCallback(this)
        adapter.setIsFull(state.isFull)
        binding.apply {
            // With three pages, a limit of 2 keeps every page loaded.
            framePager.offscreenPageLimit = 2
            framePager.adapter = adapter
            indicator.navigator = CommonNavigator(activity).apply {
                adapter = object : CommonNavigatorAdapter() {
                    override fun getCount() = this@FrameLogic.adapter.count
                    override fun getIndicator(context: Context): IPagerIndicator? = null
                    override fun getTitleView(context: Context, index: Int): IPagerTitleView = ColorTransitionPagerTitleView(context).apply {
                        text = this@FrameLogic.adapter.getPageTitle(index)
                        normalColor = activity.resources.getColor(R.color.color_424456)
                        selectedColor = activity.resources.getColor(R.color.color_7171f0)
                        setPadding(24, 0, 24, 0)
                        setOnClickListener { framePager.currentItem = index }
                    }
                }
            }
            // Page changes are passed on so the adapter knows which page is visible.
            ViewPagerHelper.bind(indicator, framePager) { this@FrameLogic.adapter.setCurrentPosition(it) }
            val strip = FrameVideoImgAdapter(clips, activity.resources.getDimensionPixelSize(R.dimen.edit_tool_width)).apply {
                setIsFull(false)
                setOnItemClick(object : FrameVideoImgAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) = selectClip(position)
                })
            }
            videoCropList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            videoCropList.adapter = strip
            fullText.setOnClickListener { setFull(true) }
            clipsText.setOnClickListener { setFull(false) }
            closeButton.setOnClickListener { close() }
            confirmButton.setOnClickListener { close() }
        }
        // Stays registered for colour picker events until close.
        EventBus.getDefault().register(this)
        showFull()
        // Posted so the pager has laid out before the adapter learns the current page and restores
        // the saved state of clip position, which is 0 at open.
        framePager.post { adapter.setCurrentPosition(binding.framePager.currentItem); adapter.showHistoryState(position) }
    }

    private val framePager get() = binding.framePager

    private fun setFull(full: Boolean) {
        state.isFull = full
        adapter.setIsFullAndPosition(full, position)
        showFull()
        // Switching to full mode re-applies the state to every clip; clip mode waits for the next
        // change.
        if (full) schedule()
    }

    private fun selectClip(clip: Int) {
        position = clip
        adapter.setIsFullAndPosition(false, clip)
        (binding.videoCropList.adapter as FrameVideoImgAdapter).apply { setSelectedId(clip); notifyDataSetChanged() }
        // Seeks to the clip's start, the sum of the realDuration of the clips before it. With
        // clips of 3000 and 2000 ms, selecting index 2 seeks to 5000.
        activity.seekTo(clips.take(clip).fold(0L) { t, e -> t + e.realDuration })
    }

    private fun showFull() {
        binding.apply {
            fullText.setTextColor(activity.resources.getColor(if (state.isFull) R.color.color_7171f0 else R.color.color_424456))
            clipsText.setTextColor(activity.resources.getColor(if (state.isFull) R.color.color_424456 else R.color.color_7171f0))
            videoCropList.visibility = if (state.isFull) View.GONE else View.VISIBLE
        }
    }

    private fun close() {
        // A pending apply is dropped so it cannot run after the panel is gone.
        handler.removeCallbacks(applyTask)
        EventBus.getDefault().unregister(this)
        adapter.hideAll()
        // Removes every BaseFrameFragment in one transaction, committed at once even after the
        // state has been saved.
        activity.supportFragmentManager.run { beginTransaction().apply { fragments.filter { it is BaseFrameFragment }.forEach { remove(it) } }.commitNowAllowingStateLoss() }
        container.removeAllViews()
    }

    /** The colour-picker overlay picked a background colour. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPickerColor(event: ShowColorPickerFinishEvent) {
        adapter.setBGPickerColor(event.color, RGBBean(Color.red(event.color), Color.green(event.color), Color.blue(event.color)))
        schedule()
    }

    /**
     * Full mode covers every entry index; clip mode covers only the selected clip.
     */
    private fun targets() = if (state.isFull) state.frameList.indices.toList() else listOf(position)

    /** The adapter saves its state after some callbacks, so the engine is updated once the click is done. */
    private fun schedule() {
        handler.removeCallbacks(applyTask)
        handler.post(applyTask)
    }

    private fun apply() {
        // The first target decides whether defaults are needed. An empty frame list ends apply
        // without saving.
        val current = state.frameList.getOrNull(targets().first()) ?: return
        // A frame or background needs a template to draw on: the first local one stands in.
        if (current.templatePath.isEmpty()) {
            // The colour is read before getDefaultTemplatePath runs.
            val r = current.r
            val g = current.g
            val b = current.b
            adapter.getDefaultTemplatePath()
            // The colour chosen before the template came keeps its place over the template's own.
            if (r != -1) targets().forEach { state.frameList[it].apply { this.r = r; this.g = g; this.b = b } }
        }
        if (current.framesPath.isEmpty()) adapter.getDefaultFramePath()
        // The whole state goes to the tracks, not only the targets.
        EditEffectManager.setFrameEffect(activity.trackList, activity.sizeList, state)
        save()
    }

    private fun save() {
        // Stores the state as the project's frame, then refreshes the player to show it.
        ProjectManager.instance.modifyProject { frame = state }
        activity.refreshPlayer()
    }

    override fun onOriginalSelected() {
        handler.removeCallbacks(applyTask)
        // Each target goes back to the default entry and its track loses the border effect;
        // indexes with no track are skipped.
        for (i in targets()) {
            state.frameList[i] = defaultState()
            activity.trackList.getOrNull(i)?.let { MveBorderEffectFactory().apply { removeTrackAnimation(it, 0, 0); release() } }
        }
        save()
    }

    /**
     * Every adapter change goes through schedule, so only the last of a burst reaches apply.
     */
    override fun onBlurChanged(lua: String?, position: Int?, width: Int?, height: Int?, playTime: Int?, blurType: Int) = schedule()

    override fun onFrameChanged(style: String) = schedule()

    override fun onColorChanged(r: Int, g: Int, b: Int) = schedule()

    override fun onTextureChanged(path: String) = schedule()

    /**
     * Only the play type is kept here; the other arguments are not used.
     */
    override fun onTemplateChanged(template: String, style: String, texture: String, rgbBean: RGBBean?, playType: Int) {
        state.playType = playType
        schedule()
    }

    override fun onReset() {}

    override fun onBackgroundCleared() {}
}
