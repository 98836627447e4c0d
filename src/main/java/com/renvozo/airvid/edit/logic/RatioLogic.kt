/*
 * Builds the canvas-ratio panel: a row of ratio buttons from RATIOS and a horizontal list of
 * background swatches, both editing one RatioStateBean. A ratio tap or a swatch tap changes that
 * state in place, then apply() passes it to the activity, stores it in the current project and
 * repaints the selection. The swatch list starts as the first clip's row plus the preset colours.
 * The first frame's main colours arrive later through mainColorData and are inserted after row 0,
 * so preset positions shift. show() must run before any repaint, because it creates the button row
 * that showSelected walks.
 */
package com.renvozo.airvid.edit.logic

import android.arch.lifecycle.Observer
import android.graphics.Point
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.renvozo.airvid.R
import com.renvozo.airvid.db.draft.ProjectManager
import com.renvozo.airvid.edit.EditActivity
import com.renvozo.airvid.edit.adapter.RatioAdapter
import com.renvozo.airvid.edit.bean.RGBBean
import com.renvozo.airvid.edit.bean.RatioStateBean
import com.renvozo.airvid.utils.FileUtil

/** The ratio panel: each canvas ratio and background (row 0 blur, then the first frame's main colours and the preset colours) is applied through EditEffectManager and kept in the project. */
class RatioLogic(private val activity: EditActivity, private val container: ViewGroup) : RatioAdapter.OnItemClickListener {
    companion object {
        const val ORIGINAL = "original"
        /**
         * Insertion order sets the button order. The original entry's Point(0, 0) is stored as is
         * as currentRatioPoint when picked.
         */
        val RATIOS = linkedMapOf(ORIGINAL to Point(0, 0), "1:1" to Point(1, 1), "9:16" to Point(9, 16), "16:9" to Point(16, 9), "3:4" to Point(3, 4), "4:3" to Point(4, 3))
    }

    /**
     * A project with no saved ratio state gets a fresh bean naming the original ratio. The same
     * object is edited by every tap and written back on each apply().
     */
    private val state = ProjectManager.instance.curProject?.ratio
            ?: RatioStateBean(ORIGINAL, 0, null, Point(0, 0), null, 1f, true, false, ORIGINAL)
    /**
     * Set in show(). showSelected() reads it, so nothing may repaint before show() has run.
     */
    private lateinit var list: LinearLayout
    /**
     * Index 0 is read without a check, so the timeline needs at least one clip. Its trim start,
     * rotation and flip go to the adapter's bitmap config.
     */
    private val first = activity.viewModel.getTimelineEntityList()[0]
    /**
     * Row 0 holds only the first clip's path, and onItemClick treats position 0 as the blur row
     * rather than a colour. Preset colours from the assets config follow; if the config yields
     * null, none are added.
     */
    private val colors = arrayListOf(RGBBean(path = first.path)).apply {
        FileUtil.getConfigFromAssets<ArrayList<RGBBean>>(FileUtil.FRAME_BG_COLOR_CONFIG_FILE_NAME, RgbBeanListToken.type)?.let { addAll(it) }
    }
    private val adapter = RatioAdapter(colors).apply {
        setBitmapConfig(first.cutStart, first.rotateAngle.toFloat(), first.flip)
        setOnItemClick(this@RatioLogic)
    }

    fun show() {
        val view = LayoutInflater.from(activity).inflate(R.layout.pop_edit_ratio, container, false)
        list = view.findViewById(R.id.ll_edit_ratio_list)
        for ((id, point) in RATIOS) {
            // Each button is tagged with its ratio id, which showSelected compares with
            // state.selectedId. Each button is edit_tool_width wide and as tall as the row.
            list.addView(TextView(activity, null, 0, R.style.EditTool).apply {
                text = if (id == ORIGINAL) activity.getString(R.string.edit_ratio_original) else id
                tag = id
                setOnClickListener { select(id, point) }
            }, LinearLayout.LayoutParams(activity.resources.getDimensionPixelSize(R.dimen.edit_tool_width), -1))
        }
        view.findViewById<RecyclerView>(R.id.rv_edit_ratio_bg).let {
            it.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = adapter
        }
        // The observer removes itself on the first value it gets, so main colours are inserted at
        // most once per show(). A null value is skipped but still ends observation.
        activity.viewModel.mainColorData.observe(activity, object : Observer<List<RGBBean>> {
            override fun onChanged(main: List<RGBBean>?) {
                activity.viewModel.mainColorData.removeObserver(this)
                // Inserts after row 0. For example, presets [p1, p2] and main colours [m1, m2]
                // give [clip, m1, m2, p1, p2]; showSelected then finds a saved colour at its new
                // index.
                colors.addAll(1, main ?: return)
                showSelected()
            }
        })
        // Starts the extraction whose result the observer above receives.
        activity.viewModel.getFirstFrameMainColor(activity)
        // Done only detaches the panel; every tap was already applied and saved.
        view.findViewById<TextView>(R.id.tv_edit_ratio_done).setOnClickListener { container.removeAllViews() }
        // Marks the saved selection at once, before the main colours arrive.
        showSelected()
        container.removeAllViews()
        container.addView(view)
    }

    private fun select(id: String, point: Point) {
        // The previous id is copied before it is overwritten, so the state carries both the old
        // and the new ratio into applyRatio.
        state.lastRatioId = state.selectedId
        state.selectedId = id
        state.currentRatioPoint = point
        apply()
    }

    override fun onItemClick(view: View, position: Int) {
        // Position 0 sets the blur flag and clears bgRgb; any other position stores that colour
        // bean and clears the flag.
        state.colorPosition = position
        state.isGaussSeletced = position == 0
        state.bgRgb = if (position == 0) null else colors[position]
        apply()
    }

    private fun apply() {
        activity.applyRatio(state)
        ProjectManager.instance.modifyProject { ratio = state }
        showSelected()
    }

    private fun showSelected() {
        for (i in 0 until list.childCount) {
            val item = list.getChildAt(i) as TextView
            item.isSelected = item.tag == state.selectedId
            item.setTextColor(activity.resources.getColor(if (item.isSelected) R.color.color_7171f0 else R.color.color_424456))
        }
        // Blur maps straight to row 0. A colour is found by value in the current list, because
        // inserting main colours moves indexes; a colour not in the list yields indexOf's -1.
        adapter.setSelectPosition(if (state.colorPosition == 0) 0 else colors.indexOf(state.bgRgb))
        adapter.notifyDataSetChanged()
    }
}
